/*
 * Shows an available app update with its version title, description, an update button and, unless
 * the update is forced, a close control. Pressing update deletes any earlier APK of the same name,
 * builds the download URL from the update result and starts UpdateHelper.downloadFile with a
 * DialogDownloadListener and this dialog's handler, so progress and completion come back to the
 * progress bar and the installer. The button is hidden while downloading; the listener shows it
 * again on error.
 */
package cn.jaldano.simpleblesdk.pair.update;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.net.http.ServerUrl;
import cn.jaldano.simpleblesdk.bean.SimBleAppUpdateBean;
import cn.calvito.simble.BaseApplication;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.DensityUtil;
import cn.calvito.tools.Logger;

import com.daimajia.numberprogressbar.NumberProgressBar;

import java.io.File;

/**
 * @表述：升级的弹框
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private TextView tvUpdateInfo, tvTitle;
    /**
     * Package-visible so DialogDownloadListener can show it again after a failed download or
     * install.
     */
    Button btnOk;
    /**
     * Package-visible so DialogDownloadListener can update and hide it.
     */
    NumberProgressBar progressBar;
    private ImageView ivClose, ivTop;
    private LinearLayout llClose;
    private TextView tvIgnore;

    /**
     * Created during field initialisation, so it binds to the looper of the thread that builds the
     * dialog; all download runnables are posted here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new DialogHandler(this);
    private SimBleAppUpdateBean.ResultBean result;

    public UpdateDialog(Context context, SimBleAppUpdateBean.ResultBean result) {
        this(context, 0, result);
    }

    /**
     * themeResId is not used; the dialog always takes R.style.BaseCustomDialog. Views are built at
     * once, so result must be non-null.
     */
    public UpdateDialog(Context context, int themeResId,
                        SimBleAppUpdateBean.ResultBean result) {
        super(context, R.style.BaseCustomDialog);
        this.result = result;
        initViews();
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        btnOk.setOnClickListener(this);
        ivClose.setOnClickListener(this);

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        setContentView(R.layout.base_update_dialog);
        //设置dialog宽度
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Sizes the window to seven eighths of the screen in each dimension, e.g. a width of 1080
        // gives 945.
        lp.width = (int) (DensityUtil.getScreenWidth(getContext()) * 7.0F / 8.0F);
        lp.height = (int) (DensityUtil.getScreenHeight(getContext()) * 7.0F / 8.0F);
        getWindow().setAttributes(lp);
        //textview更新信息控件
        tvUpdateInfo = findViewById(R.id.tv_update_info);
        tvTitle = findViewById(R.id.tv_title);
        btnOk = findViewById(R.id.btn_ok);
        progressBar = findViewById(R.id.npb);
        ivClose = findViewById(R.id.iv_close);
        llClose = findViewById(R.id.ll_close);
        ivTop = findViewById(R.id.iv_top);
        tvIgnore = findViewById(R.id.tv_ignore);

        // A force flag of "1" hides the close row and shows the update-or-exit hint instead;
        // getForceUpdate must not return null here.
        if (result.getForceUpdate().equals("1")) {
            llClose.setVisibility(View.GONE);
            tvIgnore.setVisibility(View.VISIBLE);
            tvIgnore.setText(R.string.base_update_or_exit);
        }


        tvUpdateInfo.setText(result.getUpdateDesc());
        tvTitle.setText(String.format(getContext().getString(R.string.base_update_dialog_1), result.getVersion()));
        bindListeners();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            //开始下载更新
            String version = result.getVersion().replaceAll("[^0-9]", "");
            String filesPath = getContext().getFilesDir() + "/";
            String path = filesPath + "download";
            // Dots are removed from the package name, e.g. com.example.app with version 123 gives
            // comexampleapp_update_123.apk.
            String fileName = BaseApplication.getInstance().getPackageName().replaceAll("\\.", "") + "_update_" + version + ".apk";
            File target = new File(path, fileName);
            // Deletes a leftover APK of the same name before downloading again.
            if (target.exists()) {
                target.delete();
            }
            // Without a host in the result, the relative URL is appended to the resolved default
            // files address; otherwise it is appended to that host.
            String url = result.getHost() == null ? ServerUrl.resolve("https://app.update-server.example/native/app/SoftwareUpdate/files/") + result.getUrl() : result.getHost() + result.getUrl();
            Logger.log("Url:" + url);
            Logger.log("SavePathe:" + path + "_" + fileName);
            // downloadFile calls the listener's onStart at once, which makes the dialog
            // non-cancellable before any data arrives.
            UpdateHelper.downloadFile(url, path, fileName, new DialogDownloadListener(this), handler);
            // Swaps the button for the progress bar; DialogDownloadListener.onError hides the bar
            // and shows the button again.
            tvIgnore.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.GONE);
        } else if (id == R.id.iv_close) {//取消升级
            // Close only dismisses; no download is started.
            dismiss();
        }
    }
}
