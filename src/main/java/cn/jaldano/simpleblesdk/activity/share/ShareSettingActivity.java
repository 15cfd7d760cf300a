/*
 * Settings screen that shares this phone's device and group list as a QR code and imports another
 * phone's list by scanning one. Creating a code serializes each SimpleBleDevice and SimpleGroup in
 * the stores to JSON and posts it, with CreateCodeCallback handling the reply. Scanning launches
 * CaptureActivity, and its result is sent to the getShareData endpoint through ShareDataCallback.
 * The stored code and its creation time in ConfigStore let restoreShareCode redraw a code that is
 * still live, and CountdownHandler counts down the rest of its three-minute lifetime. Turning
 * voice on needs both RECORD_AUDIO and float-window permission, and waitingVoiceResult carries a
 * pending float-window request over to onRestart.
 */
package cn.jaldano.simpleblesdk.activity.share;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.jaldano.simpleblesdk.bean.UpdateDataBean;
import cn.jaldano.simpleblesdk.bean.UpdateDeviceBean;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.simble.BaseApplication;
import cn.calvito.simble.base.BaseAppCompatActivity;
import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.Logger;
import cn.jaldano.simpleblesdk.pair.HexConverter;
import cn.calvito.tools.floatwindow.FloatPermissionHelper;

import app.net.http.RequestManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.IFloatWindow;

import java.util.ArrayList;

public class ShareSettingActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private Button shareButton;
    MaterialDialog progressDialog;
    ImageView codeImageView;
    TextView timeText;
    private CheckBox voiceBtnCheck, refreshCheck;
    private LinearLayout shareModeLayout;
    private LinearLayout shareBtnVoiceLayout;
    private LinearLayout shareVoiceLayout;
    private TextView modeIdText;
    private String phoneMac;
    private TextView createCodeText;
    private TextView versionText;
    /**
     * 1000 × 60 × 3 = 180000 ms, which is three minutes. restoreShareCode uses it to decide
     * whether a stored code is still valid and how many seconds remain.
     */
    int codeLifetimeMillis = 1000 * 60 * 3;
    @SuppressLint("HandlerLeak")
    Handler timerHandler = new CountdownHandler(this);
    /**
     * Set to true while the float-window permission request is away from this screen. onRestart
     * reads it and clears it, and VoiceErrorCallback also clears it.
     */
    boolean waitingVoiceResult = false;
    boolean voiceShown;
    /**
     * Seconds left on the current code. restoreShareCode sets it and CountdownHandler decrements
     * it to zero.
     */
    long countdownSeconds;
    CheckBox voiceCheck;
    private FloatPermissionHelper voiceHelper;
    /**
     * Cached by refreshModeView from KEY_CURRENT_MODE. A value of 1 turns the share button into an
     * exit-share-mode button in onClick.
     */
    private int currentMode;


    private PermissionListener permissionListener = new SharePermissionListener(this);

    /**
     * Only a 32-character scan result is sent. A null result or one of any other length shows a
     * retry toast and makes no request.
     */
    private void fetchShareData(String shareCode) {
        if (shareCode != null && shareCode.length() == 32) {
            showProgressDialog(getString(R.string.sim_hint_getting_share));
            // The country code from getCountryCode goes along as the language parameter.
            String url = "https://app.share-server.example/native/app/simble/getShareData.php?language=" + getCountryCode() + "&shareCode=" + shareCode;
            Request simpleRequest = new Request(url, Request.RequestMethod.GET);
            simpleRequest.setCallback(new ShareDataCallback(this));
            RequestManager.getInstance().submit(simpleRequest);
        } else {
            showToast(getString(R.string.sim_hint_code_error_try_once));
        }

    }

    /**
     * When flag is true, voice is turned on only if both RECORD_AUDIO and float-window permission
     * are held. When flag is false, any attached "voice" float window is destroyed. The label s is
     * only logged.
     */
    final void showVoiceControlView(boolean flag, String s) {
        Logger.info("[showVoiceControlView]" + s);
        if (flag) {
            boolean hasPermisson = AndPermission.hasPermission(this, new String[]{"android.permission.RECORD_AUDIO"});
            // Unchecks the box first, so it ends up checked only on the path where both
            // permissions are present.
            voiceCheck.setChecked(false);
            if (hasPermisson) {
                if (voiceHelper.hasPermission(this)) {
                    waitingVoiceResult = false;
                    voiceCheck.setChecked(true);
                    SimpleBleSdk.getInstance().createFloatView();
                    ConfigStore.getInstance().put("KEY_VOICE", true);
                    return;
                } else {
                    // The float-window grant happens away from this screen. The flag set next lets
                    // onRestart finish turning voice on when the user comes back.
                    voiceHelper.requestPermission(this);
                    waitingVoiceResult = true;
                    return;
                }
            } else {
                voiceCheck.setChecked(false);
                // Request code 200 comes back through onRequestPermissionsResult to
                // permissionListener. This path falls through and saves KEY_VOICE as false.
                AndPermission.with(this).requestCode(200)
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .send();
            }
        } else {
            IFloatWindow floatWindow = FloatWindow.get("voice");
            // Destroys the window only when it exists and its view is still attached.
            if (null != floatWindow && floatWindow.getView().isAttachedToWindow()) {
                FloatWindow.destroy("voice");
            }

        }

        // Reached whenever voice is not turned on, including while audio permission is being
        // requested.
        ConfigStore.getInstance().put("KEY_VOICE", false);
    }

    /**
     * Any stored content other than "unKown" is treated as a code. Its creation time decides
     * whether it is redrawn and the countdown started.
     */
    private void restoreShareCode() {
        String token = ConfigStore.getInstance().getString("KEY_CODE_CREATE_CONTENT");
        if (!token.equals("unKown")) {
            try {
                String sDate = ConfigStore.getInstance().getString("KEY_CODE_CREATETIME");
                // A creation time that is not numeric throws here. The catch then falls through to
                // removing both keys.
                long timeDate = Long.parseLong(sDate);
                if (System.currentTimeMillis() - timeDate < codeLifetimeMillis) {
                    // Worked example: a code created 60 s ago gives (180000 − 60000) / 1000 = 120
                    // seconds left.
                    countdownSeconds = (codeLifetimeMillis - (System.currentTimeMillis() - timeDate)) / 1000;
                    Bitmap mBitmap = CodeUtils.createImage(token, 400, 400, null);
                    codeImageView.setImageBitmap(mBitmap);
                    // Starts the tick chain at once, which shows the first count right away.
                    timerHandler.sendEmptyMessage(1);
                }
                // A creation time that parses returns here whether or not the code is still live,
                // so the removal below runs only for "unKown" content or an unreadable time.
                return;
            } catch (Exception exp) {
                exp.printStackTrace();
            }

        }
        // No stored code, or the stored one could not be read
        ConfigStore.getInstance().remove("KEY_CODE_CREATE_CONTENT");
        ConfigStore.getInstance().remove("KEY_CODE_CREATETIME");
    }

    /**
     * Builds the non-cancelable spinner dialog on first use, then reuses the same dialog with new
     * text.
     */
    private void showProgressDialog(String s) {
        if (progressDialog == null) {
            MaterialDialog.Builder progressDialog = new MaterialDialog.Builder(this);
            progressDialog.progress(true, 0);
            progressDialog.cancelable(false);
            progressDialog.content(s);
            this.progressDialog = progressDialog.show();
        } else {
            progressDialog.setContent(s);
            progressDialog.show();
        }
    }

    /**
     * Loads the mode and this phone's MAC as upper-case hex. phoneMac later becomes the owner
     * field of a created code. Mode 1 hides the create-code text and shows the exit button.
     */
    final void refreshModeView() {
        currentMode = ConfigStore.getInstance().getInt("KEY_CURRENT_MODE");
        byte[] myMac = SimpleBleSdk.getInstance().getPhoneMacDevice();
        phoneMac = HexConverter.bytesToHex(myMac);
        if (phoneMac != null) {
            phoneMac = phoneMac.toUpperCase();
            modeIdText.setText(phoneMac);
        }
        if (currentMode == 1) {
            shareButton.setBackgroundResource(R.drawable.base_shape_bg_delete);
            createCodeText.setVisibility(View.GONE);
            shareButton.setText(R.string.sim_exit_share_mode);

        } else {
            shareButton.setBackgroundResource(R.drawable.base_shape_bg_blue);
            createCodeText.setVisibility(View.VISIBLE);
            shareButton.setText(R.string.sim_scan_to_get_share);
        }
    }

    /**
     * Posts to the UI thread, so network callbacks can call it from any thread.
     */
    final void showToast(String s) {
        runOnUiThread(new MessageRunnable(this, s));
    }

    /**
     * Returns the upper-case country code of the application's current locale.
     *
     * @return the country code
     */
    public String getCountryCode() {

        return BaseApplication.getInstance()
                .getResources()
                .getConfiguration()
                .locale
                .getCountry()
                .toUpperCase();
    }


    /**
     * 销毁
     */
    @Override
    public void finish() {
        super.finish();
        // Drops pending ticks and dismiss messages so CountdownHandler does not update views after
        // the activity finishes.
        timerHandler.removeCallbacksAndMessages(null);
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simble_activity_share;
    }

    @Override
    protected void initView() {
        initByBaseToolbar(getString(R.string.sim_setting_txt));
        codeImageView = mRootView.findViewById(R.id.sim_iv_code);
        timeText = mRootView.findViewById(R.id.sim_tv_time);

        shareModeLayout = mRootView.findViewById(R.id.sim_llayout_share_mode);
        modeIdText = mRootView.findViewById(R.id.sim_tv_mode_id);

        shareBtnVoiceLayout = mRootView.findViewById(R.id.sim_llayout_share_btn_voice);
        shareVoiceLayout = mRootView.findViewById(R.id.sim_llayout_share_voice);
        voiceBtnCheck = mRootView.findViewById(R.id.cb_btn_voice);
        refreshCheck = mRootView.findViewById(R.id.cb_refresh_right_now);
        voiceCheck = mRootView.findViewById(R.id.cb_voice);
        createCodeText = mRootView.findViewById(R.id.sim_tv_create_code);
        shareButton = mRootView.findViewById(R.id.sim_btn_get_share);
        versionText = mRootView.findViewById(R.id.tv_sim_version);
        createCodeText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            // Shows the package version name followed by a fixed build label.
            versionText.setText("V " + version + "\n[Build] 20220426#1848");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        // refreshModeView runs before any code can be created, so phoneMac is already set when
        // onClick reads it.
        refreshModeView();
        restoreShareCode();
        // KEY_VOICE_BTN and KEY_REFRESH_RIGHT_NOW are stored inverted, so they are negated here.
        // Each box is set before its listener is attached, so restoring a state does not write it
        // back or trigger a group update.
        voiceBtnCheck.setChecked(!ConfigStore.getInstance().getBoolean("KEY_VOICE_BTN"));
        voiceBtnCheck.setOnCheckedChangeListener(new VoiceBtnCheckListener(this));
        refreshCheck.setChecked(!ConfigStore.getInstance().getBoolean("KEY_REFRESH_RIGHT_NOW"));
        voiceCheck.setChecked(ConfigStore.getInstance().getBoolean("KEY_VOICE"));
        refreshCheck.setOnCheckedChangeListener(new RefreshCheckListener(this));
        voiceHelper = new FloatPermissionHelper();
        voiceHelper.setErrorCallback(new VoiceErrorCallback(this));
        // A click listener is used rather than a checked-change listener, so the setChecked calls
        // in showVoiceControlView and onRestart do not re-enter the voice handling.
        voiceCheck.setOnClickListener(new VoiceCheckListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the scan request. Result type 1 carries the scanned string, and type 2 shows a
        // toast. Any other request code, or a missing intent or bundle, is ignored.
        if (requestCode == 1000) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String shareCode = bundle.getString("result_string");
                fetchShareData(shareCode);
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(this, R.string.sim_hint_code_unusel, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Builds an UpdateDataBean whose content is a JSON array of name/mac pairs for devices and
        // groups, then posts it with a spinner showing.
        if (id == R.id.sim_tv_create_code) {
            showProgressDialog(getString(R.string.sim_hint_create_code));
            UpdateDataBean updateDataBean = new UpdateDataBean();
            updateDataBean.setOwer(phoneMac);
            updateDataBean.setContentdesc("test");
            ArrayList<UpdateDeviceBean> deviceBeanList = new ArrayList<>();
            for (int i = 0; i < SimbleManager.getInstance().getDeviceStore().size(); i++) {
                BaseDevice tempDevice = SimbleManager.getInstance().getDeviceStore().valueAt(i);
                // Null entries and devices that are not SimpleBleDevice are skipped.
                if (tempDevice == null)
                    continue;
                if (!(tempDevice instanceof SimpleBleDevice))
                    continue;
                SimpleBleDevice bleDevice = (SimpleBleDevice) tempDevice;
                UpdateDeviceBean deviceBean = new UpdateDeviceBean();
                byte[] macByte = HexUtil.hexToBytes(bleDevice.get_macAddress());
                // Reverses the MAC's byte order before hex-encoding it with no separator; bytes 01
                // 02 03 become 03 02 01.
                deviceBean.setMac(HexUtil.bytesToHex(HexUtil.reverseBytes(macByte), ""));
                deviceBean.setName(bleDevice.get_name());
                deviceBeanList.add(deviceBean);
            }

            for (int i = 0; i < SimbleManager.getInstance().getGroupStore().size(); i++) {
                BaseGroup tempGroup = SimbleManager.getInstance().getGroupStore().valueAt(i);
                if (tempGroup == null)
                    continue;
                if (!(tempGroup instanceof SimpleGroup))
                    continue;
                SimpleGroup bleGroup = (SimpleGroup) tempGroup;
                UpdateDeviceBean deviceBean = new UpdateDeviceBean();
                // The group id is formatted as at least two hex digits, for example 5 becomes
                // "05", and goes through the same reversal as device MACs.
                byte[] macByte = HexUtil.hexToBytes(String.format("%02x", bleGroup.getGroupId()));
                deviceBean.setMac(HexUtil.bytesToHex(HexUtil.reverseBytes(macByte), ""));
                deviceBean.setName(bleGroup.getName());
                deviceBeanList.add(deviceBean);
            }
            updateDataBean.setContent(new Gson().toJson(deviceBeanList));
            // The creation time is sent as a string of epoch milliseconds.
            updateDataBean.setCreatetime(System.currentTimeMillis() + "");
            String postString = new Gson().toJson(updateDataBean);
            Logger.info(postString);
            String url = "https://app.share-server.example/native/app/simble/createCode.php?language=" + getCountryCode();
            Request simpleRequest = new Request(url, Request.RequestMethod.POST);
            Logger.info("PostData: " + postString);
            if (postString.equals("")) {
                simpleRequest.body = "";
            } else {
                // The JSON is URI-encoded and sent as the "data" form field.
                simpleRequest.body = "data=" + Uri.encode(postString);
            }

            // The callback also receives the bean it is given here.
            simpleRequest.setCallback(new CreateCodeCallback(this, updateDataBean));
            RequestManager.getInstance().submit(simpleRequest);
        } else if (id == R.id.sim_btn_get_share) {
            // In share mode (1), the button returns to mode 0, reloads the data and redraws the
            // buttons instead of scanning.
            if (currentMode == 1) {
                SimpleBleSdk.getInstance().changeMode(0);
                SimpleBleSdk.getInstance().changeModeAndData();
                refreshModeView();
            } else {
                Intent intent;
                // Camera permission is checked at runtime only on API 23 and above. Older versions
                // launch the scanner directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    boolean hasPermisson = AndPermission.hasPermission(this, new String[]{"android.permission.CAMERA"});
                    if (hasPermisson) {
                        intent = new Intent(this, CaptureActivity.class);
                        startActivityForResult(intent, 1000);
                    } else {
                        // Request code 4000 goes back to permissionListener through
                        // onRequestPermissionsResult.
                        AndPermission.with(this).requestCode(4000)
                                .permission(Manifest.permission.CAMERA)
                                .send();
                    }
                } else {
                    intent = new Intent(this, CaptureActivity.class);
                    startActivityForResult(intent, 1000);
                }

            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands every permission result to AndPermission, which reports it to permissionListener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Runs only after a float-window request from showVoiceControlView. The permission is
        // checked again, and voice is turned on or KEY_VOICE is saved as false.
        if (this.waitingVoiceResult) {
            Logger.info("onRestart 1 " + this.waitingVoiceResult);
            this.waitingVoiceResult = false;
            boolean bVoice = voiceHelper.hasPermission(this);
            if (bVoice) {
                Logger.info("onRestart 2 " + this.waitingVoiceResult);
                voiceCheck.setChecked(true);
                SimpleBleSdk.getInstance().createFloatView();
                ConfigStore.getInstance().put("KEY_VOICE", true);
            } else {
                ConfigStore.getInstance().put("KEY_VOICE", false);
            }
        }

    }
}
