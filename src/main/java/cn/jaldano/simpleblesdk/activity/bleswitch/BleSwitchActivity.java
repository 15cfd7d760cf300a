/*
 * Control screen for one multi-channel BLE switch. It takes a device id from the intent, loads
 * that device from SimbleManager's store, and closes with an "error" toast unless the device is a
 * BleSwitchDevice. Channel i is on when bit 2^i of getSub() is set, and the four images are
 * painted from those bits. Taps on images or on/off buttons go to changeSwitchState and play a
 * sound. The screen listens on AppObservable, and each DEVICE_UPDATE posts RefreshRunnable to the
 * UI thread to reread the device and repaint. The observer is removed in both finish and
 * onDestroy.
 */
package cn.jaldano.simpleblesdk.activity.bleswitch;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.BleSwitchDevice;
import cn.jaldano.simpleblesdk.view.SimbleOnOffButton;
import cn.calvito.simble.AppObservable;
import cn.calvito.simble.BaseApplication;
import cn.calvito.simble.base.BaseAppCompatActivity;
import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.simble.model.ParamItem;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ToastUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class BleSwitchActivity extends BaseAppCompatActivity implements View.OnClickListener, Observer {

    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private Button allOnButton;
    private Button allOffButton;

    /**
     * Position in this list is the channel index, so image i shows bit 2^i of the device state.
     */
    private ArrayList<ImageView> switchImages;

    /**
     * Same index-to-bit order as switchImages: button i sets channel i.
     */
    private ArrayList<SimbleOnOffButton> switchButtons;

    private BleSwitchDevice device;
    private SimbleOnOffButton onOffButton1;
    private SimbleOnOffButton onOffButton2;
    private SimbleOnOffButton onOffButton3;
    private SimbleOnOffButton onOffButton4;
    private LinearLayout onOffLayout1;
    private LinearLayout onOffLayout2;
    private LinearLayout buttonLayout1;
    private LinearLayout buttonLayout2;

    @Override
    protected int getLayoutResId() {
        return R.layout.simble_activity_switch;
    }

    @Override
    protected void initView() {
        // -1 marks a missing extra, since no real id is expected to be -1.
        int id = getIntent().getIntExtra("INPUT_ID", -1);
        if (id == -1) {
            ToastUtils.show("error");
            finish();
            return;
        }

        BaseDevice baseDevice = SimbleManager.getInstance().getDeviceStore().getItem(id);
        // instanceof is also false for null, so an id that is not in the store takes this same
        // error path.
        if (!(baseDevice instanceof BleSwitchDevice)) {
            ToastUtils.show("error");
            finish();
            return;
        }
        device = (BleSwitchDevice) baseDevice;
        initByBaseToolbar(device.get_name());

        image1 = findViewById(R.id.iv_tough_s_botton1);
        image2 = findViewById(R.id.iv_tough_s_botton2);
        image3 = findViewById(R.id.iv_tough_s_botton3);
        image4 = findViewById(R.id.iv_tough_s_botton4);

        switchImages = new ArrayList<>();
        switchImages.add(image1);
        switchImages.add(image2);
        switchImages.add(image3);
        switchImages.add(image4);

        buttonLayout1 = findViewById(R.id.llayout_button_1);
        buttonLayout2 = findViewById(R.id.llayout_button_2);
        onOffLayout1 = findViewById(R.id.llayout_onoff_1);
        onOffLayout2 = findViewById(R.id.llayout_onoff_2);

        onOffButton1 = findViewById(R.id.onoff_btn_1);
        onOffButton2 = findViewById(R.id.onoff_btn_2);
        onOffButton3 = findViewById(R.id.onoff_btn_3);
        onOffButton4 = findViewById(R.id.onoff_btn_4);

        switchButtons = new ArrayList<>();
        switchButtons.add(onOffButton1);
        switchButtons.add(onOffButton2);
        switchButtons.add(onOffButton3);
        switchButtons.add(onOffButton4);

        allOnButton = findViewById(R.id.sim_btn_all_on);
        allOffButton = findViewById(R.id.sim_btn_all_off);
        // The static isUpdateFirst flag picks one control set. When true, the two button layouts
        // are hidden and the on/off layouts stay; otherwise the on/off layouts are hidden.
        if (BaseSimpleBleDevice.isUpdateFirst) {
            buttonLayout1.setVisibility(View.GONE);
            buttonLayout2.setVisibility(View.GONE);
        }else{
            onOffLayout1.setVisibility(View.GONE);
            onOffLayout2.setVisibility(View.GONE);
        }
        // The images are painted from the stored state before any listener can react to a tap.
        refreshSwitchStates();
        bindListeners();

        // The observer is registered only after every view is found, so an early DEVICE_UPDATE
        // never paints null views.
        AppObservable.getInstance().addObserver(this);
    }

    private void bindListeners() {
        allOffButton.setOnClickListener(this);
        allOnButton.setOnClickListener(this);
        for (int i = 0; i < switchImages.size(); i++) {
            switchImages.get(i).setOnClickListener(new ButtonClickListener(i));
        }
        for (int i = 0; i < switchButtons.size(); i++) {
            switchButtons.get(i).setOnOffClickListener(new OnOffListener(i));
        }
    }

    /**
     * The device is fetched again by id because the store may now hold a newer object than the
     * field. The cast assumes that id still maps to a BleSwitchDevice. Example: state 5 (binary
     * 0101) paints images 0 and 2 on and images 1 and 3 off.
     */
    final void refreshSwitchStates() {
        if (device == null) {
            return;
        }
        BaseDevice baseDevice = SimbleManager.getInstance().getDeviceStore().getItem(device.get_id().intValue());
        // A device removed from the store leaves the images as they were.
        if (baseDevice == null) {
            return;
        }
        device = (BleSwitchDevice) baseDevice;
        int state = device.getSub();
        for (int i = 0; i < switchImages.size(); i++) {
            // For i = 0..3 this gives masks 1, 2, 4 and 8.
            int offset = ((int) Math.pow(2, i));
            if ((state & offset) == offset) {
                switchImages.get(i).setImageResource(R.drawable.ic_tough_switch_on_256px);
            } else {
                switchImages.get(i).setImageResource(R.drawable.ic_tough_switch_off_256px);
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Only the two all-channel buttons get a command and a sound; any other view returns
        // silently.
        if (view.getId() == R.id.sim_btn_all_on) {
            device.changeAllSwitchState(true);
        } else if (view.getId() == R.id.sim_btn_all_off) {
            device.changeAllSwitchState(false);
        } else {
            return;
        }
        BaseApplication.appHelper.playSound();
    }

    @Override
    public void finish() {
        // Removal happens here and again in onDestroy; java.util.Observable ignores removing an
        // observer that is already gone.
        AppObservable.getInstance().deleteObserver(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // A screen destroyed without finish(), e.g. on rotation, lets go of the observer too.
        AppObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    class ButtonClickListener implements View.OnClickListener {

        int index;

        public ButtonClickListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View view) {
            // Each tap requests the opposite of the channel's current bit. Example: index 1 with
            // state 6 (0110) gives 6 & 2 = 2, so channel 1 is turned off.
            int state = device.getSub();
            int offset = ((int) Math.pow(2, index));
            if ((state & offset) == offset) {
                device.changeSwitchState(index, false);
            } else {
                device.changeSwitchState(index, true);
            }
            BaseApplication.appHelper.playSound();
        }
    }

    /**
     * Unlike the image taps, these buttons set an explicit state for the channel instead of
     * toggling it.
     */
    class OnOffListener implements SimbleOnOffButton.OnOffClickListener {
        int index;

        public OnOffListener(int index) {
            this.index = index;
        }

        @Override
        public void onOnClick() {
            device.changeSwitchState(index, true);
            BaseApplication.appHelper.playSound();
        }

        @Override
        public void onOffClick() {
            device.changeSwitchState(index, false);
            BaseApplication.appHelper.playSound();
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Observable notifies on the caller's thread, so the repaint is posted to the UI thread.
        // Only a ParamItem named DEVICE_UPDATE triggers it.
        if (o != null && o instanceof ParamItem) {
            if (((ParamItem) o).name.equals("DEVICE_UPDATE")) {
                runOnUiThread(new RefreshRunnable(this));
            }
        }

    }
}
