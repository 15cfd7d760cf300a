/*
 * Screen for one BLE sensor device. It loads the device from the SDK's device store by the id
 * passed in the intent, shows its delay time, infrared sensitivity and light scene as radio
 * buttons, and sends changes back to the device. Each edit only updates a field and schedules
 * handler message 0 for 200 ms later, so a burst of taps collapses into one setTimeAndSensitivity
 * call that carries all three values. The pair and clear buttons start handler loops that repeat
 * themselves. As an observer of the app-wide observable, the screen reloads its controls when a
 * DEVICE_UPDATE item arrives, and it stops observing and empties the handler when it finishes or
 * is destroyed.
 */
package cn.jaldano.simpleblesdk.activity.sensor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;

import cn.jaldano.simpleblesdk.bean.BleSensorDevice;
import cn.calvito.simble.AppObservable;
import cn.calvito.simble.base.BaseAppCompatActivity;
import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.simble.model.ParamItem;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.Logger;
import cn.calvito.tools.ToastUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 设备管理页面
 * 功能：1、配对    2、清码 3、延迟时间  4、灵敏度  5、光感（白天、傍晚、晚上）
 */

public class BleSensorActivity extends BaseAppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, Observer {

    /**
     * Package-private so TimeInputCallback can show the typed time; tapping it opens the manual
     * input dialog.
     */
    TextView timeValueText;
    private Button pairButton, unpairButton;

    private RadioGroup timeGroup;
    private RadioButton time3Radio, time15Radio, time60Radio, time240Radio, time600Radio;

    private RadioGroup infraredGroup;
    private RadioButton infrared100Radio, infrared50Radio, infrared0Radio;

    private RadioGroup lightSceneGroup;
    private RadioButton lightAllRadio, lightMidRadio, lightNightRadio;

    /**
     * Toggle states of the pair and clear loops. Each one flips on every press of its button, and
     * while one loop runs the other button is disabled.
     */
    private boolean pairing = false, unpairing = false;

    /**
     * Replaced with the store's current object on each reload; SensorHandler calls its pairing and
     * setting methods directly.
     */
    BleSensorDevice device;

    /**
     * Delay options in seconds. Their order matches timeRadios and the indexes given to
     * TimeOptionListener, so index 2 means 60.
     */
    private final int[] timeOptions = {3, 15, 60, 240, 600};
    /**
     * These three values are what message 0 sends; SensorHandler reads them at send time, and
     * TimeInputCallback also writes timeValue.
     */
    int timeValue;
    int infraredSensitivity;
    /**
     * Light scene codes; they are constants so they can serve as switch labels in loadDeviceData.
     */
    private final int lightAllValue = 9;
    private final int lightMidValue = 5;
    private final int lightNightValue = 3;
    int lightMode;

    /**
     * Message 0 sends the settings, 1 repeats pairing, 2 repeats clearing and 3 resyncs the delay
     * radios.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new SensorHandler(this);

    private ArrayList<RadioButton> timeRadios = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.simble_activity_sensor;
    }

    @Override
    protected void initView() {
        // -1 marks a missing extra. A missing id, an id unknown to the store or a device of
        // another type ends the screen before any view is bound, so later code can rely on device
        // being set.
        int id = getIntent().getIntExtra("INPUT_ID", -1);
        if (id != -1) {
            BaseDevice d = SimbleManager.getInstance().getDeviceStore().getItem(id);
            if (d instanceof BleSensorDevice) {
                device = (BleSensorDevice) d;
            } else {
                ToastUtils.show("error");
                finish();
                return;
            }
        } else {
            ToastUtils.show("error");
            finish();
            return;
        }
        initByBaseToolbar(device.get_name());

        //初始化控件
        timeValueText = mRootView.findViewById(R.id.sim_tv_switch_time_vaule);
        pairButton = mRootView.findViewById(R.id.sim_btn_pair);
        unpairButton = mRootView.findViewById(R.id.sim_btn_unpair);

        //延迟
        timeGroup = findViewById(R.id.rg_light_time);
        time3Radio = findViewById(R.id.rbtn_light_time_3);
        time15Radio = findViewById(R.id.rbtn_light_time_15);
        time60Radio = findViewById(R.id.rbtn_light_time_60);
        time240Radio = findViewById(R.id.rbtn_light_time_240);
        time600Radio = findViewById(R.id.rbtn_light_time_600);
        // Cleared first so a repeated initView does not append duplicates and shift the indexes
        // that syncTimeRadio relies on.
        timeRadios.clear();
        timeRadios.add(time3Radio);
        timeRadios.add(time15Radio);
        timeRadios.add(time60Radio);
        timeRadios.add(time240Radio);
        timeRadios.add(time600Radio);

        //灵敏度
        infraredGroup = findViewById(R.id.rg_light_infrine_scen);
        infrared100Radio = findViewById(R.id.rbtn_light_infrine_100);
        infrared50Radio = findViewById(R.id.rbtn_light_infrine_50);
        infrared0Radio = findViewById(R.id.rbtn_light_infrine_0);

        //感应场景
        lightSceneGroup = findViewById(R.id.rg_light_scen);
        lightAllRadio = findViewById(R.id.rbtn_light_all);
        lightMidRadio = findViewById(R.id.rbtn_light_mid);
        lightNightRadio = findViewById(R.id.rbtn_light_night);

        loadDeviceData();
        bindListeners();

        AppObservable.getInstance().addObserver(this);
    }

    private void bindListeners() {
        timeValueText.setOnClickListener(new InputTimeClickListener(this));

        lightSceneGroup.setOnCheckedChangeListener(this);
        infraredGroup.setOnCheckedChangeListener(this);

        pairButton.setOnClickListener(this);
        unpairButton.setOnClickListener(this);

        // Radios get click listeners as well as group change listeners, so one tap can fire both;
        // the 200 ms debounce in onSceneSelected folds them into a single send.
        lightAllRadio.setOnClickListener(this);
        lightMidRadio.setOnClickListener(this);
        lightNightRadio.setOnClickListener(this);

        infrared0Radio.setOnClickListener(this);
        infrared100Radio.setOnClickListener(this);
        infrared50Radio.setOnClickListener(this);

        // Time radios use their own listener with an index into timeOptions, because their group
        // has no change listener.
        time3Radio.setOnClickListener(new TimeOptionListener(0));
        time15Radio.setOnClickListener(new TimeOptionListener(1));
        time60Radio.setOnClickListener(new TimeOptionListener(2));
        time240Radio.setOnClickListener(new TimeOptionListener(3));
        time600Radio.setOnClickListener(new TimeOptionListener(4));
    }

    /**
     * Handles ids from both radio groups. For example, rbtn_light_infrine_50 sets
     * infraredSensitivity to 500. An id that matches no branch still reschedules the send.
     */
    private void onSceneSelected(int which) {
        if (which == R.id.rbtn_light_all) {
            lightMode = lightAllValue;
        } else if (which == R.id.rbtn_light_mid) {
            lightMode = lightMidValue;
        } else if (which == R.id.rbtn_light_night) {
            lightMode = lightNightValue;
            //灵敏度
        } else if (which == R.id.rbtn_light_infrine_100) {
            infraredSensitivity = 0;
        } else if (which == R.id.rbtn_light_infrine_50) {
            infraredSensitivity = 500;
        } else if (which == R.id.rbtn_light_infrine_0) {
            infraredSensitivity = 1000;
        }
        // Removing the pending message before posting restarts the 200 ms wait, so several changes
        // inside that window produce one send with the latest values.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Takes the freshest device from the store if it is present, then checks the radio whose
     * option equals its delay; for example, 240 checks time240Radio at index 3. The isChecked test
     * avoids checking a button that is already checked.
     */
    synchronized void syncTimeRadio(String msg) {
        BaseDevice d = SimbleManager.getInstance().getDeviceStore().getItem(device.get_id());
        if (d != null) {
            device = (BleSensorDevice) d;
        }
        timeValue = device.getSce();
        Logger.debug("[BleSensorActivity]updateTimeRbtn " + msg + "  " + timeValue);
        // A custom value from the input dialog matches no option, so the group is cleared.
        for (int i = 0; i < timeOptions.length; i++) {
            if (timeValue == timeOptions[i]) {
                if (!timeRadios.get(i).isChecked()) {
                    timeRadios.get(i).setChecked(true);
                }
                return;
            }
        }
        timeGroup.clearCheck();
    }

    /**
     * Returns early when there is no device or the store no longer holds its id, leaving the
     * controls as they were.
     */
    final void loadDeviceData() {
        if (device == null) {
            return;
        }
        BaseDevice d = SimbleManager.getInstance().getDeviceStore().getItem(device.get_id());
        if (d == null) {
            return;
        }
        device = (BleSensorDevice) d;

        timeValue = device.getSce();
        timeValueText.setText("" + timeValue);
        syncTimeRadio("initViewByData");
        //灵敏度
        infraredSensitivity = device.getSen();
        // Listeners are detached while checks are set in code; otherwise setChecked would call
        // onCheckedChanged and send the stored values back to the device. Values other than 0, 500
        // and 1000 leave the group unchanged.
        infraredGroup.setOnCheckedChangeListener(null);
        switch (infraredSensitivity) {
            case 0:
                infrared100Radio.setChecked(true);
                break;
            case 500:
                infrared50Radio.setChecked(true);
                break;
            case 1000:
                infrared0Radio.setChecked(true);
                break;
        }

        //场景
        lightMode = device.getLight();
        lightSceneGroup.setOnCheckedChangeListener(null);
        // For example, a stored light value of 5 checks lightMidRadio; any other unlisted value
        // keeps the previous check.
        switch (device.getLight()) {
            case lightNightValue: //3 晚上感应
                lightNightRadio.setChecked(true);
                break;
            case lightMidValue: //5傍晚感应
                lightMidRadio.setChecked(true);
                break;
            case lightAllValue: //9 白天感应
                lightAllRadio.setChecked(true);
                break;
        }

        lightSceneGroup.setOnCheckedChangeListener(this);
        infraredGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void finish() {
        super.finish();

        // Stops observer callbacks and drops pending sends and the 450 ms pair or clear loops, so
        // they stop driving the device once the screen closes.
        AppObservable.getInstance().deleteObserver(this);
        //handler要注意remove
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        // A screen destroyed without finish(), e.g. on rotation, ends the loops and lets go too.
        AppObservable.getInstance().deleteObserver(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /*灵敏度、场景模式*/
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        onSceneSelected(checkedId);
    }

    /*配对、清码*/
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sim_btn_pair) {
            // Clearing every message first means only the chosen loop can be queued; the button
            // text and the other button's enabled state swap together with the pairing flag.
            handler.removeCallbacksAndMessages(null);
            if (pairing) {
                handler.removeMessages(1);
                unpairButton.setEnabled(true);
                pairButton.setText(R.string.sim_link_pair);
            } else {
                handler.sendEmptyMessage(1);
                unpairButton.setEnabled(false);
                pairButton.setText(R.string.sim_link_pair_stop);
            }
            pairing = !pairing;
        } else if (v.getId() == R.id.sim_btn_unpair) {
            handler.removeCallbacksAndMessages(null);
            if (unpairing) {
                handler.removeMessages(2);
                pairButton.setEnabled(true);
                unpairButton.setText(R.string.sim_link_unpair);
            } else {
                handler.sendEmptyMessage(2);
                pairButton.setEnabled(false);
                unpairButton.setText(R.string.sim_link_unpair_stop);
            }
            unpairing = !unpairing;
        } else {
            // Any other clicked view is a sensitivity or scene radio and is passed on by its id.
            onSceneSelected(v.getId());
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof ParamItem) {
            ParamItem item = (ParamItem) arg;
            // Only DEVICE_UPDATE items trigger a reload, which goes through runOnUiThread because
            // it changes views.
            if (item.name.equals("DEVICE_UPDATE")) {
                runOnUiThread(new RefreshViewRunnable(this));
            }
        }
    }

    //用于延迟时间的事件监听
    class TimeOptionListener implements View.OnClickListener {
        int index;

        public TimeOptionListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View v) {
            // For example, index 3 sets timeValue to 240, schedules the debounced send and shows
            // 240 in the text field.
            timeValue = timeOptions[index];
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 200);
            timeValueText.setText("" + timeValue);
        }
    }
}
