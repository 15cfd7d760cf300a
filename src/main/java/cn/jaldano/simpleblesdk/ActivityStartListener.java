/*
 * Reacts to the SDK's init callback by storing the context on the shared SimpleBleSdk and
 * restarting the device scan when a broadcast processing center exists. On the first call only, it
 * also runs one-time start-up work. That work checks the app version and then either shows a
 * non-cancelable dialog offering the Bluetooth settings, or enables the Bluetooth stack and warns
 * when advertising is unsupported. It then loads the OTA update list and starts an
 * UpdateCountDownTimer that later runs the device update check on the UI thread.
 */
package cn.jaldano.simpleblesdk;

import android.content.Context;
import android.widget.ImageView;

import cn.jaldano.simpleblesdk.broadcast.DeviceScanner;
import cn.jaldano.simpleblesdk.config.AppConfig;
import cn.jaldano.simpleblesdk.pair.update.UpdateHelper;
import cn.calvito.simble.SdkManager;
import cn.calvito.simble.sigmesh.SigMeshOtaUtils;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.Logger;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telink.sig.mesh.light.LeBluetooth;

class ActivityStartListener implements SdkManager.InitCallback {

    final SimpleBleSdk sdk;

    ActivityStartListener(SimpleBleSdk sim) {
        this.sdk = sim;
    }

    @Override
    public void onInit(Context context) {
        this.sdk.homeContext = context;

        if (this.sdk.leBleBroadcastProcessingCenter != null) {
            DeviceScanner scanner = this.sdk.leBleBroadcastProcessingCenter.getScanner();
            if (scanner != null) {
                scanner.startScan();
            }
        }
        Logger.debug("[tellActivityStart]3");
        // The flag is cleared before the work runs, so later onInit calls only refresh the context
        // and the scan.
        if (this.sdk.isFirstIntoActivity) {
            this.sdk.isFirstIntoActivity = false;
            this.sdk.imageView = new ImageView(context);
            this.sdk.imageView.setImageResource(R.mipmap.ic_launcher);

            UpdateHelper.checkVersion(context, AppConfig.lastVersion,false);
            if (!this.sdk.leBleBroadcastProcessingCenter.isBluetoothOpened()) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.title(R.string.sim_hint_not_open_ble);
                builder.content(R.string.sim_hint_to_open_ble);
                builder.positiveText(R.string.sim_hint_open_ble);
                builder.onPositive(new BluetoothSettingsClickListener(this, context));
                builder.negativeText(R.string.sim_hint_not_open);
                builder.cancelable(false);
                this.sdk.hintOpenBleDialog = builder.show();
            } else {
                LeBluetooth.getInstance().enable(context);
                if (!this.sdk.leBleBroadcastProcessingCenter.isAdvertisingSupported()) {
                    this.sdk.showNotSupportBleDialog(context);
                }
            }
            SigMeshOtaUtils.loadUpdatedList();
            // 0x07d0 is 2000 ms until onFinish and 0x3e8 is a 1000 ms tick, so the update check
            // runs about two seconds after this line.
            new UpdateCountDownTimer(this, 0x07d0, 0x3e8, context).start();
        }
    }
}
