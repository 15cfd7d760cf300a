/*
 * Shows a dialog that controls one SimpleBleDevice through a brightness bar, a colour-temperature
 * bar, scene buttons (all, white, yellow, night), RGB presets and breathe or hopping modes. Moving
 * a bar stores the value in brightness or cct and sends an MSG_SEND_ message to handler. Releasing
 * a bar clears the queued messages and sends one MSG_OVER_SEND_ message after delayMillis. The
 * constructor binds views before anything reads them and registers the dialog as an observer, and
 * onStop removes it. DEVICE_UPDATE events post a DeviceRefreshTask to the same handler.
 */
package cn.jaldano.simpleblesdk.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.calvito.simble.AppObservable;
import cn.calvito.simble.BaseApplication;
import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.model.ParamItem;
import cn.calvito.smart.lzg.R;
import cn.calvito.theme.view.ColorPickerView;
import cn.calvito.tools.DensityUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * 设备的界面部分
 */

public class LightControlDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, Observer, RadioGroup.OnCheckedChangeListener {
    /**
     * Codes for messages sent on every user move of a bar; the MSG_OVER_ codes below are sent once
     * per release.
     */
    static final int MSG_SEND_BRIGHT = 1;
    static final int MSG_SEND_CCT = 2;
    private static final int MSG_OVER_SEND_BRIGHT = 11;
    private static final int MSG_OVER_SEND_CCT = 22;
    /**
     * Set from fromUser on each progress change. onStopTrackingTouch sends nothing unless the last
     * change came from the user.
     */
    private boolean isTracking;
    Handler handler = new ControlHandler(this);
    SimpleBleDevice device;
    private SeekBar lumaSeekBar, cctSeekBar;
    private TextView nameView;
    private boolean isTouching;
    /**
     * Remembers the last clicked view so syncCheckedButton can keep the night button checked when
     * a preset colour temperature is paired with brightness 5.
     */
    private int lastClickedId;
    private RadioButton allLightButton;
    private RadioButton whiteLightButton;
    private RadioButton yellowLightButton;
    private RadioButton nightLightButton;
    RadioGroup modeGroup, statusGroup;
    private RadioButton breatheModeButton;
    private RadioButton hoppingModeButton;
    private LinearLayout rgbLayout;
    private ColorPickerView colorPicker;
    /**
     * Wait in milliseconds between releasing a bar and sending the MSG_OVER_ message.
     */
    long delayMillis = 420;
    long timestamp;
    /**
     * 亮度
     */
    int brightness = 0;
    /**
     * 色温
     */
    int cct = 0;
    int color;
    private RadioGroup colorGroup;

    public LightControlDialog(@NonNull Context context, SimpleBleDevice device) {
        super(context, R.style.BaseCustomDialog);
        this.device = device;
        setContentView(R.layout.simble_dialog_control_dialog);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The dialog takes 7/8 of the screen width: 1080 px gives 945 px.
        p.width = (int) (DensityUtil.getScreenWidth(this.getContext()) * 7 / 8f);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(p);
        // bindViews must come first, because updateViews and syncCheckedButton read the views it
        // finds.
        bindViews();
        updateViews(false);
        syncCheckedButton();
        bindListeners();
        AppObservable.getInstance().addObserver(this);
    }

    @Nullable
    SimpleBleDevice findSimpleDevice(BaseGroup group) {
        if (group.getDevicesList().size() > 0) {
            for (BaseDevice baseDevice : group.getDevicesList()) {
                if (baseDevice instanceof SimpleBleDevice) {
                    return ((SimpleBleDevice) baseDevice);
                }
            }
        }
        return null;
    }

    private void bindListeners() {
        lumaSeekBar.setOnSeekBarChangeListener(this);
        cctSeekBar.setOnSeekBarChangeListener(this);
        nameView.setOnClickListener(this);
        allLightButton.setOnClickListener(this);
        whiteLightButton.setOnClickListener(this);
        yellowLightButton.setOnClickListener(this);
        nightLightButton.setOnClickListener(this);

        colorPicker.setColorListener(new PickerListener(this));
    }

    /**
     * When fromUpdateCmd is true, the bars and scene buttons are left alone and only the name, its
     * background and the mode buttons are refreshed.
     */
    void updateViews(boolean fromUpdateCmd) {
        nameView.setText(device.get_name());
        if (device.isOpen()) {
            nameView.setBackgroundResource(R.drawable.shape_lamp_status_bg);
        } else {
            nameView.setBackgroundColor(Color.argb(0, 255, 255, 255));
        }
        if (!fromUpdateCmd) {
            brightness = device.getBright();
            //更新SeekBar
            if (brightness <= 5) {
                lumaSeekBar.setProgress(0);
            } else {
                lumaSeekBar.setProgress(brightness - 5);
            }

            // The colour-temperature bar is reversed: progress = 6400 - cct, so 6400 K gives 0,
            // 3000 K gives 3400 (the max) and 4700 K gives 1700.
            cctSeekBar.setProgress(3400 + 3000 - device.getCCT());

            //更新相应的按钮
            syncCheckedButton();
        }

        // Mode id 0x01 checks breathe and 0x07 checks hopping, each clearing the scene buttons;
        // any other id clears the mode buttons.
        if (device.getModeId() == 0x01) {
            breatheModeButton.setChecked(true);
            statusGroup.clearCheck();
        } else if (device.getModeId() == 0x07) {
            hoppingModeButton.setChecked(true);
            statusGroup.clearCheck();
        } else {
            modeGroup.clearCheck();
        }
    }

    /**
     * 获取到各个控件
     */
    private void bindViews() {
        nameView = findViewById(R.id.tv_control_name);
        lumaSeekBar = findViewById(R.id.light_child_lbar);
        cctSeekBar = findViewById(R.id.light_child_cbar);
        statusGroup = findViewById(R.id.rg_light_status);
        allLightButton = findViewById(R.id.rbtn_all_light);
        whiteLightButton = findViewById(R.id.rbtn_white_light);
        yellowLightButton = findViewById(R.id.rbtn_yellow_light);
        nightLightButton = findViewById(R.id.rbtn_night_light);

        rgbLayout = findViewById(R.id.llayout_control_rgb);
        colorPicker = findViewById(R.id.cp_control);
        colorGroup = findViewById(R.id.rg_color_selcet);
        modeGroup = findViewById(R.id.rg_mode_view);
        breatheModeButton = findViewById(R.id.rb_breathe_mode);
        hoppingModeButton = findViewById(R.id.rb_hopping_mode);
        RadioButton colorButton1 = findViewById(R.id.rb_color_1);
        RadioButton colorButton2 = findViewById(R.id.rb_color_2);
        RadioButton colorButton3 = findViewById(R.id.rb_color_3);
        RadioButton colorButton4 = findViewById(R.id.rb_color_4);

        // The RGB area is made visible only for RGB devices.
        if (device.isRGB()) {
            rgbLayout.setVisibility(View.VISIBLE);
        }
        // Devices without isY lose the colour-temperature bar and the three temperature scene
        // buttons, so night is the only scene button left and takes a different background.
        if (!device.isY()) {
            findViewById(R.id.tv_cct_text).setVisibility(View.GONE);
            findViewById(R.id.ll_cct_seekbar).setVisibility(View.GONE);
            yellowLightButton.setVisibility(View.GONE);
            whiteLightButton.setVisibility(View.GONE);
            allLightButton.setVisibility(View.GONE);
            nightLightButton.setBackgroundResource(R.drawable.selector_security_both);
        }
        // These maxima match the mappings used elsewhere: brightness = progress + 5 (up to 1000)
        // and cct = 6400 - progress (3000 to 6400).
        lumaSeekBar.setMax(995);
        cctSeekBar.setMax(3400);

        // The colour and mode groups share onCheckedChanged; the scene buttons use onClick.
        colorGroup.setOnCheckedChangeListener(this);
        modeGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 根据设备的色温和亮度选中相应的情景按钮
     */
    final void syncCheckedButton() {
        RadioButton button = null;
        int cct = device.getCCT();
        int bright = device.getBright();
        // At brightness 5 with a preset temperature, night wins only if it was the last click. For
        // example, 4700 K at brightness 5 checks night after a night tap and all otherwise.
        if (cct == 4700 && bright == 5) {
            if (lastClickedId == nightLightButton.getId()) {
                button = nightLightButton;
            } else {
                button = allLightButton;
            }
        } else if (cct == 6400 && bright == 5) {
            if (lastClickedId == nightLightButton.getId()) {
                button = nightLightButton;
            } else {
                button = whiteLightButton;
            }
        } else if (cct == 3000 && bright == 5) {
            if (lastClickedId == nightLightButton.getId()) {
                button = nightLightButton;
            } else {
                button = yellowLightButton;
            }
        } else if (cct == 4700) {
            button = allLightButton;
        } else if (cct == 6400) {
            button = whiteLightButton;
        } else if (cct == 3000) {
            button = yellowLightButton;
        } else {
            // An unmatched temperature reads the dialog's brightness field rather than the
            // device's value: 5 checks night, and anything else clears the scene buttons.
            if (brightness != 5) {
                statusGroup.clearCheck();
            } else {
                button = nightLightButton;
            }
        }
        if (button != null) {
            button.setChecked(true);
        }

    }

    /**
     * 用于颜色和模式按钮的监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each colour preset sends its colour resource as RGB and clears both the mode and the
        // scene checks. clearCheck reports id -1 here, which matches no branch.
        if (checkedId == R.id.rb_color_1) {
            device.changeRGB(getContext().getResources().getColor(R.color.dialog_select_color1));
            modeGroup.clearCheck();
            statusGroup.clearCheck();
        } else if (checkedId == R.id.rb_color_2) {
            device.changeRGB(getContext().getResources().getColor(R.color.dialog_select_color2));
            modeGroup.clearCheck();
            statusGroup.clearCheck();
        } else if (checkedId == R.id.rb_color_3) {
            device.changeRGB(getContext().getResources().getColor(R.color.dialog_select_color3));
            modeGroup.clearCheck();
            statusGroup.clearCheck();
        } else if (checkedId == R.id.rb_color_4) {
            device.changeRGB(getContext().getResources().getColor(R.color.dialog_select_color4));
            modeGroup.clearCheck();
            statusGroup.clearCheck();
        } else if (checkedId == R.id.rb_breathe_mode) {
            // Breathe sends command 0x11 and hopping sends 0x20, each with payload 0x01.
            device.sendCmd(0x11, new byte[]{0x01});
        } else if (checkedId == R.id.rb_hopping_mode) {
            device.sendCmd(0x20, new byte[]{0x01});
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_control_name) {
            device.turnOnOff();
        } else if (id == R.id.rbtn_all_light) {
            // Scene buttons act only when the click left them checked, and then set the preset
            // temperature: 4700, 6400 or 3000.
            if (allLightButton.isChecked()) {

                device.changeCCT(4700);
                BaseApplication.appHelper.playSound();
            }
        } else if (id == R.id.rbtn_white_light) {
            if (whiteLightButton.isChecked()) {

                BaseApplication.appHelper.playSound();
                device.changeCCT(6400);
            }
        } else if (id == R.id.rbtn_yellow_light) {
            if (yellowLightButton.isChecked()) {

                BaseApplication.appHelper.playSound();
                device.changeCCT(3000);
            }
        } else if (id == R.id.rbtn_night_light) {
            if (nightLightButton.isChecked()) {

                BaseApplication.appHelper.playSound();
                // Night sets brightness 5, the value syncCheckedButton uses to choose the night
                // button.
                device.changeBright(5);
            }
        }
        // Recorded for every click, including the name toggle, so a later click elsewhere stops
        // night from taking priority.
        lastClickedId = id;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        isTracking = fromUser;
        if (isTracking) {
            switch (seekBar.getId()) {
                case R.id.light_child_lbar:
                    // Brightness is progress + 5, snapped at both ends: progress 4 gives 9 and
                    // becomes 5, progress 5 stays 10, and progress 990 gives 995 and becomes 1000.
                    brightness = progress + 5;
                    if (brightness < 10) {
                        brightness = 5;
                    } else if (brightness > 990) {
                        brightness = 1000;
                    }
                    handler.sendEmptyMessage(MSG_SEND_BRIGHT);
                    break;
                case R.id.light_child_cbar:
                    // This inverts the bar mapping: progress 1700 gives 4700 K.
                    cct = (3400 + 3000 - progress);
                    handler.sendEmptyMessage(MSG_SEND_CCT);
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touch start only records the values; nothing is sent until the bar moves or is released.
        isTouching = true;
        switch (seekBar.getId()) {
            case R.id.light_child_lbar:

                brightness = (seekBar.getProgress() + 5);
                if (brightness < 10) {
                    brightness = 5;
                } else if (brightness > 990) {
                    brightness = 1000;
                }

                break;
            case R.id.light_child_cbar:
                cct = (3400 + 3000 - seekBar.getProgress());
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isTouching = false;
        if (isTracking) {
            isTracking = false;
            switch (seekBar.getId()) {
                case R.id.light_child_lbar:
                    // The same snapping as in onProgressChanged: progress 3 gives 8, which becomes 5.
                    brightness = (seekBar.getProgress() + 5);
                    if (brightness < 10) {
                        brightness = 5;
                    } else if (brightness > 990) {
                        brightness = 1000;
                    }
                    // Queued messages of both kinds are dropped so that only one
                    // MSG_OVER_SEND_BRIGHT runs, delayMillis after release, with the final
                    // brightness.
                    handler.removeMessages(MSG_OVER_SEND_BRIGHT);
                    handler.removeMessages(MSG_SEND_BRIGHT);
                    handler.sendEmptyMessageDelayed(MSG_OVER_SEND_BRIGHT, delayMillis);
                    break;
                case R.id.light_child_cbar:
                    // Colour temperature is sent at once on release, and a delayed
                    // MSG_OVER_SEND_CCT is also queued.
                    int colorTempt = (3400 + 3000 - seekBar.getProgress());
                    device.changeCCT(colorTempt);

                    handler.removeMessages(MSG_SEND_CCT);
                    handler.removeMessages(MSG_OVER_SEND_CCT);
                    handler.sendEmptyMessageDelayed(MSG_OVER_SEND_CCT, delayMillis);
                    break;
            }
        }
    }


    /**
     * Each tap builds a new dialog, so a dismissed one lets go of the observer for good.
     */
    @Override
    protected void onStop() {
        AppObservable.getInstance().deleteObserver(this);
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only ParamItem events named DEVICE_UPDATE matter. The refresh is posted to handler
        // rather than run inside the observer callback.
        if (data instanceof ParamItem) {
            ParamItem paramItem = (ParamItem) data;
            if (paramItem.name.equals("DEVICE_UPDATE")) {
                handler.post(new DeviceRefreshTask(this));
            }
        }
    }
}
