/*
 * Shows the app's download address as a QR code with the launcher icon as its logo, sized to 80%
 * of the screen width. A title-bar action opens a dialog listing other ways to share. If encoding
 * throws, an error toast is shown and the screen closes.
 */
package cn.jaldano.simpleblesdk.activity.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.jaldano.simpleblesdk.activity.base.SimBaseActivityTranslucent;
import cn.jaldano.simpleblesdk.config.AppConfig;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ToastUtils;

import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 说明：
 * 以二维码分享App的下载地址
 */
public class ShareAppActivity extends SimBaseActivityTranslucent {

    /**
     * Assigned in initView before generateQrCode draws into it.
     */
    private ImageView shareImageView;

    @Override
    public View createContentView() {
        return View.inflate(this, R.layout.simble_activity_share_app, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.share_app);
    }


    protected void initView() {
        //设置右上角的图标和文字
        setRightText(getString(R.string.sim_other),new ShareAppClickListener(this));
        shareImageView = mRootView.findViewById(R.id.iv_share_app_img);
        generateQrCode();
    }

    /**
     * Simple method to generate QR code
     */
    private void generateQrCode() {
        try {
            // For example, a 1080-pixel-wide screen gives an 864 by 864 image.
            int QRcodeWidth = (int) (getApplicationContext().getResources().getDisplayMetrics().widthPixels * 0.8);
            Bitmap image = CodeUtils.createImage(AppConfig.downloadUrl,
                    QRcodeWidth, QRcodeWidth,
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            shareImageView.setImageBitmap(image);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("error 0x1012");
            finish();
        }
    }

}
