/*
 * Dialog that controls one SimpleBleDevice. Three seek bars mix an RGB preview whose colour is
 * sent through the ColorChangeHandler throttle. Eight scene buttons load a scene on click and save
 * one on long press. A switch button cycles through the scenes and keeps its index per device
 * group in ConfigStore. Fan buttons send speed, timer, pairing and gateway commands. Every seek
 * bar change goes through setChannel, which updates the channel, its label and the preview, then
 * posts message 3 so the handler schedules a send of the color field.
 */
package cn.jaldano.simpleblesdk.control;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.DensityUtil;
import cn.calvito.tools.Logger;

public class ColorControlDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private TextView nameText;
    private int red;
    private int green;
    private int blue;

    private ImageView colorView;
    /**
     * Last colour computed by updatePreview, which ColorChangeHandler sends. When all three
     * channels are 0 the field keeps its previous value, while the preview alone turns black.
     */
    int color;
    private TextView redText;
    private TextView greenText;
    private TextView blueText;
    /**
     * Throttle window in milliseconds. ColorChangeHandler uses it both as the delay before a send
     * and as the age the last send must exceed.
     */
    long throttleDelay = 400;
    /**
     * Time of the last colour send, stamped by ColorChangeHandler. It starts at 0, so the first
     * request always passes the age check.
     */
    long lastChangeTime;
    @SuppressLint("HandlerLeak")
    private Handler colorHandler = new ColorChangeHandler(this);
    /**
     * Index of the scene the switch button loads next. SceneSwitchClickListener keeps it in 0 to
     * 7, and refreshLabels restores it.
     */
    int scene = 0;
    Button sceneButton;
    SimpleBleDevice device;

    /**
     * The layout must be set before initViews looks views up, and refreshLabels must run after
     * initViews because it writes to nameText and sceneButton.
     */
    public ColorControlDialog(@NonNull Context context, SimpleBleDevice device) {
        super(context, R.style.BaseCustomDialog);
        this.device = device;
        setContentView(R.layout.simble_dialog_more_fun_dialog);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is 7/8 of the screen width, e.g. 1080 px gives 945 px; height wraps the content.
        params.width = (int) (DensityUtil.getScreenWidth(getContext()) * 7.0F / 8.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setAttributes(params);
        initViews();
        refreshLabels();
    }


    /**
     * Overwrites the HSV value component, so only hue and saturation come from the sliders. For
     * example, red 100, green 50, blue 0 and red 200, green 100, blue 0 both give hue 30 and
     * saturation 1, and so the same color.
     */
    private void updatePreview() {
        if (this.blue == 0 && this.red == 0 && this.green == 0) {
            this.colorView.setImageDrawable(new ColorDrawable(Color.argb(255, 0, 0, 0)));
            return;
        }
        float[] hsv = new float[3];
        Color.RGBToHSV(this.red, this.green, this.blue, hsv);
        hsv[2] = 255.0f;
        this.color = Color.HSVToColor(hsv);
        this.colorView.setImageDrawable(new ColorDrawable(this.color));
    }

    /**
     * An id other than the three bars still refreshes the preview and requests a send. Removing
     * any queued 3 before posting a new one collapses a burst of changes into one request, and
     * ColorChangeHandler then decides whether to schedule the actual send.
     */
    private void setChannel(SeekBar seekBar, int i) {
        switch (seekBar.getId()) {
            case R.id.sb_blue_bar://蓝色
                this.blue = i;
                this.blueText.setText("Blue:" + i);
                break;
            case R.id.sb_green_bar://绿色
                this.green = i;
                this.greenText.setText("Green:" + i);
                break;
            case R.id.sb_red_bar://红色
                this.red = i;
                this.redText.setText("Red:" + i);
                break;
            default:
                break;
        }
        updatePreview();
        this.colorHandler.removeMessages(3);
        this.colorHandler.sendEmptyMessage(3);
    }


    private void initViews() {
        nameText = findViewById(R.id.tv_control_name);
        colorView = findViewById(R.id.iv_color_show);
        redText = findViewById(R.id.tv_red_value);
        greenText = findViewById(R.id.tv_green_value);
        blueText = findViewById(R.id.tv_blue_value);

        SeekBar redSb = findViewById(R.id.sb_red_bar);
        SeekBar greenSb = findViewById(R.id.sb_green_bar);
        SeekBar blueSb = findViewById(R.id.sb_blue_bar);
        int[] sceneButtonIds = {R.id.btn_scene_1, R.id.btn_scene_2, R.id.btn_scene_3, R.id.btn_scene_4, R.id.btn_scene_5, R.id.btn_scene_6, R.id.btn_scene_7, R.id.btn_scene_8};
        sceneButton = findViewById(R.id.btn_scene_change);
        // Each button gets index i (0 to 7) for loading and saving, but its label shows i + 1
        // after the scene text.
        for (int i = 0; i < sceneButtonIds.length; i++) {
            Button btn = findViewById(sceneButtonIds[i]);
            btn.setText(getContext().getString(R.string.sim_scene_txt) + " " + (i + 1));
            btn.setOnClickListener(new SceneLoadListener(i));
            btn.setOnLongClickListener(new SceneSaveListener(i));
        }
        //排风扇专用
        findViewById(R.id.btn_fan_cloes).setOnClickListener(this);
        findViewById(R.id.btn_fan_low).setOnClickListener(this);
        findViewById(R.id.btn_fan_mid).setOnClickListener(this);
        findViewById(R.id.btn_fan_high).setOnClickListener(this);
        findViewById(R.id.btn_fan_normal).setOnClickListener(this);
        findViewById(R.id.btn_fan_re).setOnClickListener(this);

        findViewById(R.id.btn_fan_time_30).setOnClickListener(this);
        findViewById(R.id.btn_fan_time_60).setOnClickListener(this);
        findViewById(R.id.btn_fan_time_120).setOnClickListener(this);
        findViewById(R.id.btn_fan_time_240).setOnClickListener(this);
        findViewById(R.id.btn_fan_time_cloes).setOnClickListener(this);

        findViewById(R.id.btn_fan_pair).setOnClickListener(this);
        findViewById(R.id.btn_fan_unpair).setOnClickListener(this);
        findViewById(R.id.btn_fan_clear_gw_info).setOnClickListener(this);


        findViewById(R.id.iv_cloes).setOnClickListener(this);


        redSb.setOnSeekBarChangeListener(this);
        greenSb.setOnSeekBarChangeListener(this);
        blueSb.setOnSeekBarChangeListener(this);
        this.sceneButton.setOnClickListener(new SceneSwitchClickListener(this));
    }

    private void refreshLabels() {
        nameText.setText(this.device.getName());
        // The key includes the group id, so all devices of one group share the stored scene index.
        // A stored -1 is mapped to scene 0.
        this.scene = ConfigStore.getInstance().getInt("MoreFunControlDialogScene:" + this.device.getGroupId());
        if (this.scene == -1) {
            this.scene = 0;
        }
        // The label shows scene + 1, e.g. a stored 2 shows (3).
        this.sceneButton.setText(getContext().getString(R.string.change_scene) + "(" + (this.scene + 1) + ")");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Logger.log("dismiss");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_fan_cloes) {
            this.device.fanSpeed(0);
        } else if (id == R.id.btn_fan_low) {
            this.device.fanSpeed(1);
        } else if (id == R.id.btn_fan_mid) {
            this.device.fanSpeed(2);
        } else if (id == R.id.btn_fan_high) {
            this.device.fanSpeed(3);
        } else if (id == R.id.btn_fan_normal) {
            this.device.fanSpeed(0x80);
        } else if (id == R.id.btn_fan_re) {
            this.device.fanSpeed(0x81);
        } else if (id == R.id.btn_fan_time_cloes) {
            this.device.fanTime(0);
        } else if (id == R.id.btn_fan_time_30) {
            this.device.fanTime(1800);
        } else if (id == R.id.btn_fan_time_60) {
            this.device.fanTime(3600);
        } else if (id == R.id.btn_fan_time_120) {
            this.device.fanTime(7200);
        } else if (id == R.id.btn_fan_time_240) {
            this.device.fanTime(14400);
        } else if (id == R.id.iv_cloes) {
            this.dismiss();
        } else if (id == R.id.btn_fan_pair) {
            this.device.sendCmdZeroTemp(0x27, new byte[]{1});
        } else if (id == R.id.btn_fan_unpair) {
            this.device.sendCmdZeroTemp(0x27, new byte[]{2});
        } else if (id == R.id.btn_fan_clear_gw_info) {
            this.device.sendCmd(0x2f, new byte[]{0x00});
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setChannel(seekBar, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setChannel(seekBar, seekBar.getProgress());
        this.colorHandler.removeMessages(3);
        this.colorHandler.sendEmptyMessage(3);
    }

    /**
     * Long press calls device.saveScene with the button's index. Returning true consumes the
     * press, so the load listener on the same button does not also fire.
     */
    class SceneSaveListener implements View.OnLongClickListener {
        private int index = -1;

        public SceneSaveListener(int i) {
            this.index = i;
        }

        @Override
        public boolean onLongClick(View view) {
            ColorControlDialog.this.device.saveScene(this.index);
            return true;
        }
    }

    /**
     * Click loads the button's scene without changing the switch button's stored scene index.
     */
    class SceneLoadListener implements View.OnClickListener {
        private int index = -1;

        public SceneLoadListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View view) {
            ColorControlDialog.this.device.loadScene(this.index);
        }
    }

}
