package cn.calvito.simble;

import android.os.Handler;
import android.os.Looper;

import com.telink.sig.mesh.TelinkApplication;

import cn.calvito.simble.utils.ButtonSoundPlayer;
import cn.jaldano.simpleblesdk.SimpleBleSdk;

/**
 * The application: sets up the shared handler, the button sound and the BLE SDK.
 */
public class BaseApplication extends TelinkApplication {
    private static BaseApplication instance;
    public static ButtonSoundPlayer appHelper;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SdkManager.handler = new Handler(Looper.getMainLooper());
        appHelper = new ButtonSoundPlayer(this);
        SimpleBleSdk.initSdk(this);
    }
}
