/*
 * A settings screen with toggles for the voice button, immediate refresh, more control, remote
 * mode and voice, each saved in ConfigStore. The voice row is shown only for a Chinese locale.
 * resetGroupsForMac switches the phone into mode 1 under another phone's MAC: it copies scene
 * names to keys for that MAC, deletes and rebuilds the groups, then reloads. refreshModeView shows
 * the share-mode button only in mode 1. modeTapCount is reset to 0 whenever the activity restarts,
 * pauses or resumes.
 */
package cn.jaldano.simpleblesdk.activity.share;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.activity.base.SimBaseActivityTranslucent;
import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.Logger;
import cn.jaldano.simpleblesdk.pair.HexConverter;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class ShareSettingActivity2 extends SimBaseActivityTranslucent {

    CheckBox voiceBtnCheck;
    private CheckBox refreshCheck;
    private CheckBox moreControlCheck;
    CheckBox remoteModeCheck;
    private LinearLayout shareBtnVoiceLayout;
    private LinearLayout shareVoiceLayout;
    private Button shareModeButton;
    private TextView modeIdText;
    private String phoneMac;

    int modeTapCount;

    boolean voiceShown;
    CheckBox voiceCheck;

    private PermissionListener permissionListener = new Share2PermissionListener(this);

    @Override
    public View createContentView() {
        return View.inflate(this, R.layout.simble_activity_setting, null);
    }

    @Override
    public String getActivityTitle() {
        return this.getString(R.string.sim_setting_txt);
    }

    /**
     * KEY_IS_CLOES_VOICE is saved as true when voice ends up off and false when it is on. With
     * flag false, nothing is changed except that save.
     */
    void showVoiceControlView(boolean flag, String s) {
        Logger.info("[showVoiceControlView]" + s);
        if (flag) {
            boolean hasPermisson = AndPermission.hasPermission(this, new String[]{"android.permission.RECORD_AUDIO"});
            if (hasPermisson) {
                voiceCheck.setChecked(true);
                ConfigStore.getInstance().put("KEY_IS_CLOES_VOICE", false);
                return;
            }
            voiceCheck.setChecked(false);
            // Request code 200 is answered through onRequestPermissionsResult to
            // permissionListener. Meanwhile the flag below records voice as off.
            AndPermission.with(this).requestCode(200)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .send();
        }
        ConfigStore.getInstance().put("KEY_IS_CLOES_VOICE", true);
    }


    /**
     * Returns true when the locale's language code contains "zh" in any case, as in "zh".
     */
    public static boolean isChineseLocale(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        Logger.info("语言:" + language);
        if (language.toLowerCase().contains("zh")) {
            return true;
        }
        return false;
    }

    /**
     * Snapshots the current groups and copies their scene names to keys for the given MAC. It
     * deletes the groups from the database, enters mode 1 with KEY_OTHER_MAC set, clears the
     * store, adds group 0 named "all control", then re-adds the snapshot and reloads.
     */
    final void resetGroupsForMac(String mac) {
        List<BaseGroup> newGroups = new ArrayList();
        int size = SimbleManager.getInstance().getGroupStore().size();
        for (int i = 0; i < size; i++) {
            BaseGroup tempGroup = SimbleManager.getInstance().getGroupStore().valueAt(i);
            String key2;
            newGroups.add(tempGroup);
            //重置前，先保存名
            if (tempGroup != null && tempGroup instanceof SimpleGroup) {
                //先读取旧mac下的名字。。。 统一批量保存。。
                int groupCount = 4;
                if (i == 0) {
                    groupCount = 8;
                }
                for (int ck = 0; ck < groupCount; ck++) {
                    // Names are read from keys of the form "SName:<this phone's MAC
                    // hex>:<groupId>:<slot>" and written under the same form with the given MAC.
                    String key = "SName:" + HexUtil
                            .bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice(), "")
                            + ":" + tempGroup.getGroupId() + ":" + ck;
                    String sname = "";
                    if (ConfigStore.getInstance().contains(key)) {
                        sname = ConfigStore.getInstance().getString(key);
                    } else {
                        // Defaults when no saved name exists. At position 0, slots 0–3 get
                        // "<scene>00" and slots 4–7 get "<scene> 1" to "<scene> 4". Elsewhere slot
                        // 2 gives "<scene> 3".
                        if (i == 0) {
                            if (ck < 4)
                                sname = getString(R.string.sim_scene_txt) + "00";
                            else
                                sname = getString(R.string.sim_scene_txt) + " " + (ck - 3);
                        } else {
                            sname = getString(R.string.sim_scene_txt) + " " + (ck + 1);
                        }
                    }
                    key2 = "SName:" + mac + ":" + tempGroup.getGroupId() + ":" + ck;
                    Logger.info("情景设置 " + key2 + " name " + sname);
                    ConfigStore.getInstance().put(key2, sname);
                }
            }

            SimpleGroup tempSimpleGroup = new SimpleGroup();
            // The database delete uses the loop position as the group id, not the group's own id.
            tempSimpleGroup.setGroupId(i);
            SimpleBleSdk.getInstance().deleteGroupDb(tempSimpleGroup);
        }
        ConfigStore.getInstance().put("KEY_OTHER_MAC", mac);
        SimpleBleSdk.getInstance().changeMode(1);
        SimbleManager.getInstance().getGroupStore().removeAll();
        SimpleGroup newGroup = new SimpleGroup();
        newGroup.setGroupId(0);
        newGroup.setName(getString(R.string.sim_all_control));
        SimpleBleSdk.insertOrReplaceGroup(newGroup);
        // Group 0 is added before the snapshot groups are put back.
        SimbleManager.getInstance().getGroupStore().addOrUpdate(newGroup.getGroupId(), newGroup);

        for (BaseGroup gp : newGroups) {
            SimpleBleSdk.insertOrReplaceGroup(gp);
            SimbleManager.getInstance().getGroupStore().addOrUpdate(gp.getGroupId(), gp);
        }
        SimpleBleSdk.getInstance().changeModeAndData();
        refreshModeView();
    }

    /**
     * Mode 1 shows the share-mode button and gives it a ChangeModeClickListener. Other modes hide
     * it.
     */
    final void refreshModeView() {

        int mode = ConfigStore.getInstance().getInt("KEY_CURRENT_MODE");
        byte[] myMac = SimpleBleSdk.getInstance().getPhoneMacDevice();
        phoneMac = HexConverter.bytesToHex(myMac);
        if (phoneMac != null) {
            phoneMac = phoneMac.toUpperCase();
            modeIdText.setText(phoneMac);
        }
        if (mode == 1) {
            shareModeButton.setVisibility(View.VISIBLE);
            shareModeButton.setOnClickListener(new ChangeModeClickListener(this));
        } else {
            shareModeButton.setVisibility(View.GONE);
        }
    }

    /**
     * 销毁
     */
    @Override
    public void finish() {
        super.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView reads mRootView, so it runs only after super.onCreate.
        initView();
    }

    protected void initView() {

        modeIdText = mRootView.findViewById(R.id.sim_tv_mode_id);

        shareBtnVoiceLayout = mRootView.findViewById(R.id.sim_llayout_share_btn_voice);
        shareVoiceLayout = mRootView.findViewById(R.id.sim_llayout_share_voice);
        voiceBtnCheck = mRootView.findViewById(R.id.cb_btn_voice);
        refreshCheck = mRootView.findViewById(R.id.cb_refresh_right_now);
        voiceCheck = mRootView.findViewById(R.id.cb_voice);
        moreControlCheck = mRootView.findViewById(R.id.cb_btn_more_control);
        remoteModeCheck = mRootView.findViewById(R.id.cb_btn_remote_mode);
        shareModeButton = mRootView.findViewById(R.id.btn_share_mode);

        shareVoiceLayout.setVisibility(isChineseLocale(this) ? View.VISIBLE
                : View.GONE);

        // The voice-button and refresh values are stored inverted, so they are negated on load.
        // The more-control and remote-mode values are read as stored.
        voiceBtnCheck.setChecked(!ConfigStore.getInstance().getBoolean("KEY_VOICE_BTN"));
        voiceBtnCheck.setOnCheckedChangeListener(new VoiceButtonListener(this));
        refreshCheck.setChecked(!ConfigStore.getInstance().getBoolean("KEY_REFRESH_RIGHT_NOW"));
        moreControlCheck.setChecked(ConfigStore.getInstance().getBoolean("KEY_MORE_CONTROL"));
        moreControlCheck.setOnCheckedChangeListener(new MoreControlListener(this));
        mRootView.findViewById(R.id.sim_llayout_remote_mode).setVisibility(View.VISIBLE);
        remoteModeCheck.setChecked(ConfigStore.getInstance().getBoolean("KEY_REMOTE_MODE"));
        remoteModeCheck.setOnClickListener(new ModeSwitchClickListener(this));
        refreshCheck.setOnCheckedChangeListener(new RefreshNowListener(this));

        // The voice box shows the inverse of the stored "closed" flag.
        voiceCheck.setChecked(!ConfigStore.getInstance().getBoolean("KEY_IS_CLOES_VOICE"));
        voiceCheck.setOnClickListener(new VoiceCheck2Listener(this));

        mRootView.findViewById(R.id.sim_tv_mode).setOnClickListener(new HiddenMacClickListener(this));
        refreshModeView();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The tap counter starts from zero each time the screen returns to the foreground or
        // leaves it.
        this.modeTapCount = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();

        this.modeTapCount = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.modeTapCount = 0;
    }
}
