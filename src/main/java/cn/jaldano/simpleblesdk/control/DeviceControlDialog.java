/*
 * Controls one BLE light from a dialog whose arc slider shows brightness, colour temperature or an
 * RGB gradient, chosen by the mode field. The constructor sizes the window and binds views before
 * initState reads them, then posts a refresh 100 ms later on the handler. Radio-button clicks
 * change mode and redraw the arc through updateSeekArcColor; every other click sends a command
 * straight to the device and returns. initState and the redraw both turn the device's stored
 * bright or CCT value into a 0–100 arc progress.
 */
package cn.jaldano.simpleblesdk.control;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.calvito.simble.BaseApplication;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.DensityUtil;
import cn.calvito.tools.Logger;

import com.triggertrap.seekarc.SeekArc;

import de.hdodenhof.circleimageview.CircleImageView;

public class DeviceControlDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {
    long lastUpdateTime;
    SimpleBleDevice device;
    CircleImageView rgbBackground;
    /**
     * 0 is brightness, 1 colour temperature and 2 RGB. onClick sets it, and updateSeekArcColor and
     * the all button read it to decide what the arc and that button do.
     */
    int mode = 0;
    LinearLayout buttonBackgroundLayout;
    private TextView nameText;
    private SeekArc seekArc;
    private TextView breathText, jumpText, onText, offText, cctAllText, whiteText, yellowText, nightText, canControlText, cannotControlText;
    private RadioGroup radioGroup;
    private RadioButton brightRadio, cctRadio, rgbRadio;
    int color;
    /**
     * Nine gradient stops with red twice at each end, so interpolateColor returns pure red for any
     * fraction below 0.125 or from 0.875 up. For example, 0.1 gives p = 0.8, which falls between
     * stops 0 and 1, and both are red.
     */
    int[] colors = {Color.parseColor("#ff0000"), Color.parseColor("#ff0000"), Color.parseColor("#ffff00"), Color.parseColor("#00ff00"), Color.parseColor("#00ffff"), Color.parseColor("#0000ff"), Color.parseColor("#ff00ff"), Color.parseColor("#ff0000"), Color.parseColor("#ff0000")};

    /**
     * DeviceControlHandler and the refresh posted from the constructor both run on this handler.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new DeviceControlHandler(this);
    long delayMillis = 400;
    int brightness, cct;
    private SeekArc.OnSeekArcChangeListener seekArcListener;
    private ControlCallback callback;
    private LinearLayout bottomLayout;

    public DeviceControlDialog(@NonNull Context context, SimpleBleDevice device) {
        super(context, R.style.BaseCustomDialog);
        this.device = device;
        setContentView(R.layout.simble_dialog_new_control_dialog);
        brightness = cct = 0;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The dialog is seven eighths of the screen wide, so a 1080 px screen gives 945 px; the
        // height wraps its content.
        layoutParams.width = (int) (DensityUtil.getScreenWidth(getContext()) * 7 / 8.0f);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setAttributes(layoutParams);

        // bindViews must run before initState, which writes to nameText, the radio buttons and the
        // arc and would throw on null views otherwise.
        bindViews(context);
        initState();
        setupExtras();
        // The first refresh runs 100 ms after construction, through the handler's queue rather
        // than inline.
        handler.postDelayed(new LightRefreshRunnable(this), 100);
    }

    /**
     * Steps from a toward b by t in [0,1], rounded to the nearest int: lerp(255, 0, 0.4) = 255 +
     * round(-102.0) = 153.
     */
    private int lerp(int a, int b, float t) {
        return a + Math.round(t * (b - a));
    }

    /**
     * Maps a fraction along the arc to a colour by blending the two neighbouring stops channel by
     * channel. Fractions at or past either end return the end stops, which also keeps i + 1 inside
     * the array. With colors, 0.3 gives p = 2.4, i = 2 and t = 0.4, blending yellow into green to
     * ARGB (255, 153, 255, 0).
     */
    final int interpolateColor(int[] colorStops, float fraction) {
        if (fraction <= 0.0f) {
            return colorStops[0];
        }
        if (fraction >= 1.0f) {
            return colorStops[colorStops.length - 1];
        }
        float p = fraction * (colorStops.length - 1);
        int i = (int) p;
        float t = p - i;
        int startColor = colorStops[i];
        int endColor = colorStops[i + 1];
        int a = lerp(Color.alpha(startColor), Color.alpha(endColor), t);
        int r = lerp(Color.red(startColor), Color.red(endColor), t);
        int g = lerp(Color.green(startColor), Color.green(endColor), t);
        int b = lerp(Color.blue(startColor), Color.blue(endColor), t);
        return Color.argb(a, r, g, b);
    }

    /**
     * Routes the slider, radio, preset and callback-button clicks to this dialog. The on and off
     * touches also go to onTouch for their pressed backgrounds.
     */
    final void bindListeners() {
        seekArcListener = new SeekArcChangeListener(this);
        seekArc.setOnSeekArcChangeListener(seekArcListener);
        brightRadio.setOnClickListener(this);
        cctRadio.setOnClickListener(this);
        rgbRadio.setOnClickListener(this);
        breathText.setOnClickListener(this);
        jumpText.setOnClickListener(this);
        onText.setOnClickListener(this);
        offText.setOnClickListener(this);
        cctAllText.setOnClickListener(this);
        whiteText.setOnClickListener(this);
        yellowText.setOnClickListener(this);
        nightText.setOnClickListener(this);
        onText.setOnTouchListener(this);
        offText.setOnTouchListener(this);
        canControlText.setOnClickListener(this);
        cannotControlText.setOnClickListener(this);
    }

    private void setupExtras() {

    }

    /**
     * Hides controls the device lacks. Without RGB, the CCT radio takes the end-piece background.
     * Without isY, the CCT radio and the white and yellow presets are hidden, and with neither the
     * whole mode group goes. It ends by showing brightness, which matches the initial mode 0.
     */
    private void initState() {
        nameText.setText(device.get_name());
        if (!device.isRGB()) {
            rgbRadio.setVisibility(View.GONE);
            cctRadio.setBackgroundResource(R.drawable.selector_security_right);
        }
        if (!device.isY()) {
            cctRadio.setVisibility(View.GONE);
            whiteText.setVisibility(View.GONE);
            yellowText.setVisibility(View.GONE);
            if (!device.isRGB()) {
                radioGroup.setVisibility(View.GONE);
            }
        }
        updateBrightProgress();
    }

    private void bindViews(Context context) {
        // Any package name containing "snai" hides the aux row; its buttons below still get click
        // listeners.
        if (context.getPackageName().contains("snai")) {
            findViewById(R.id.ll_control_aux).setVisibility(View.GONE);
        }
        nameText = findViewById(R.id.tv_control_name);
        rgbBackground = findViewById(R.id.iv_control_rgb_bg);
        seekArc = findViewById(R.id.seekArc);
        buttonBackgroundLayout = findViewById(R.id.ll_btn_bg);
        breathText = findViewById(R.id.tv_control_rgb_breath);
        jumpText = findViewById(R.id.tv_control_rgb_jump);
        onText = findViewById(R.id.tv_control_cct_on);
        offText = findViewById(R.id.tv_control_cct_off);
        cctAllText = findViewById(R.id.tv_control_cct_all);
        whiteText = findViewById(R.id.tv_control_cct_white);
        yellowText = findViewById(R.id.tv_control_cct_yellow);
        nightText = findViewById(R.id.tv_control_cct_night);
        radioGroup = findViewById(R.id.rbg_light);
        brightRadio = findViewById(R.id.rbtn_bright);
        cctRadio = findViewById(R.id.rbtn_cct);
        rgbRadio = findViewById(R.id.rbtn_rgb);
        bottomLayout = findViewById(R.id.sim_ll_other_bottom);
        canControlText = findViewById(R.id.sim_tv_can_control);
        cannotControlText = findViewById(R.id.sim_tv_cannot_control);

        findViewById(R.id.tv_control_aux_one).setOnClickListener(this);
        findViewById(R.id.tv_control_aux_one_off).setOnClickListener(this);
        findViewById(R.id.tv_control_aux_two).setOnClickListener(this);
        findViewById(R.id.tv_control_aux_two_off).setOnClickListener(this);
    }

    /**
     * Scales the device brightness to a 0–100 arc. Values under 5 show 0; otherwise it takes
     * bright * 100 / 995 truncated, so 500 gives 50 and 995 gives 100.
     */
    private void updateBrightProgress() {
        int bright = device.getBright();
        if (bright < 5) {
            seekArc.setProgress(0);
        } else {
            int p = (int) ((float) (bright * 100) / 995);
            seekArc.setProgress(p);
        }
    }

    private void updateCctProgress() {
        int cct = device.getCCT();
        // Maps 3000–6400 onto 0–100, so 4700 gives 1700 * 100 / 3400 = 50.
        int p = (int) ((float) ((cct - 3000) * 100) / 3400);
        seekArc.setProgress(p);
    }

    /**
     * Redraws the arc for the current mode. The two light modes hide the RGB-only views and reload
     * progress from the device. RGB mode shows those views and paints the stop gradient without
     * touching progress. Any other mode value changes nothing.
     */
    final void updateSeekArcColor() {
        Logger.log("setSeekArcColor");
        switch (mode) {
            case 0://亮度
                breathText.setVisibility(View.GONE);
                jumpText.setVisibility(View.GONE);
                rgbBackground.setVisibility(View.GONE);
                seekArc.setGradientColors(Color.parseColor("#000000"), Color.parseColor("#ffffff"));
                updateBrightProgress();
                break;
            case 1://色温
                breathText.setVisibility(View.GONE);
                jumpText.setVisibility(View.GONE);
                rgbBackground.setVisibility(View.GONE);
                seekArc.setGradientColors(Color.parseColor("#f6b42d"), Color.parseColor("#ffedca"));
                updateCctProgress();
                break;
            case 2://幻彩
                breathText.setVisibility(View.VISIBLE);
                jumpText.setVisibility(View.VISIBLE);
                rgbBackground.setVisibility(View.VISIBLE);
                seekArc.setColors(colors);
                seekArc.invalidate();
                break;
        }
    }


    /**
     * Registering a callback also reveals the bottom row that holds the can-control and
     * cannot-control buttons; with no callback, those clicks do nothing.
     */
    public void setControlCallback(ControlCallback callback) {
        this.callback = callback;
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Logger.log("dismiss");
    }

    @Override
    public void onClick(View view) {

        // Only the three mode radios fall through to the arc redraw at the end; every other branch
        // returns first.
        if (view.getId() == R.id.rbtn_bright) {
            mode = 0;
        } else if (view.getId() == R.id.rbtn_cct) {
            mode = 1;
        } else if (view.getId() == R.id.rbtn_rgb) {
            mode = 2;
        } else if (view.getId() == R.id.tv_control_rgb_breath) {
            BaseApplication.appHelper.playSound();
            device.sendCmd(17, new byte[]{0x01});
            return;
        } else if (view.getId() == R.id.tv_control_rgb_jump) {
            BaseApplication.appHelper.playSound();
            device.sendCmd(32, new byte[]{0x01});
            return;
        } else if (view.getId() == R.id.tv_control_cct_on) {
            device.setOpen(false);
            device.turnOnOff();
            return;
        } else if (view.getId() == R.id.tv_control_cct_off) {
            device.setOpen(true);
            device.turnOnOff();
            return;
        } else if (view.getId() == R.id.tv_control_cct_all) {
            BaseApplication.appHelper.playSound();
            // Without isY, the all button ignores mode: an RGB device goes to white, and any other
            // goes to full light with the arc at 100. With isY, the mode picks the action.
            if (!device.isY()) {
                if (device.isRGB()) {
                    color = Color.parseColor("#FFFFFF");
                    rgbBackground.setImageDrawable(new ColorDrawable(color));
                    device.changeRGB(color);
                } else {
                    device.allLightMaxMode();
                    seekArc.setProgress(100);
                }
            } else {
                switch (mode) {
                    case 0:
                        device.allLightMaxMode();
                        seekArc.setProgress(100);
                        break;
                    case 1:
                        // 50 is the arc position of 4700 under updateCctProgress, which keeps the
                        // arc and the device in step.
                        seekArc.setProgress(50);
                        device.changeCCT(4700);
                        break;
                    case 2:
                        color = Color.parseColor("#FFFFFF");
                        rgbBackground.setImageDrawable(new ColorDrawable(color));
                        device.changeRGB(color);
                        break;
                }
            }
            return;
        } else if (view.getId() == R.id.tv_control_cct_white) {
            BaseApplication.appHelper.playSound();
            // The arc shows CCT only in mode 1, so it moves only there. 100 and 0 match 6400 and
            // 3000 under updateCctProgress.
            if (mode == 1) {
                seekArc.setProgress(100);
            }
            device.changeCCT(6400);
            return;
        } else if (view.getId() == R.id.tv_control_cct_yellow) {
            BaseApplication.appHelper.playSound();
            device.changeCCT(3000);
            if (mode == 1) {
                seekArc.setProgress(0);
            }
            return;
        } else if (view.getId() == R.id.tv_control_cct_night) {
            BaseApplication.appHelper.playSound();
            // Progress 0 is set only in brightness mode, where the arc shows brightness.
            if (mode == 0) {
                seekArc.setProgress(0);
            }
            device.nightMode();
            return;
        } else if (view.getId() == R.id.sim_tv_can_control) {
            if (callback != null) {
                callback.onCanControl();
            }
            return;
        } else if (view.getId() == R.id.sim_tv_cannot_control) {
            if (callback != null) {
                callback.onCannotControl();
            }
            return;
        } else if (view.getId() == R.id.tv_control_aux_one) {
            BaseApplication.appHelper.playSound();
            device.openAux(1);
            return;
        } else if (view.getId() == R.id.tv_control_aux_one_off) {
            BaseApplication.appHelper.playSound();
            device.cloesAux(1);
            return;
        } else if (view.getId() == R.id.tv_control_aux_two) {
            BaseApplication.appHelper.playSound();
            device.openAux(2);
            return;
        } else if (view.getId() == R.id.tv_control_aux_two_off) {
            BaseApplication.appHelper.playSound();
            device.cloesAux(2);
            return;
        } else {
            return;
        }
        updateSeekArcColor();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every branch leaves this false, so the touch is never consumed and onClick still runs
        // for the on and off texts. The listener only swaps the shared background while pressed
        // and restores it on release or cancel.
        boolean isEvent = false;
        if (view.getId() == R.id.tv_control_cct_on) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                isEvent = false;
                buttonBackgroundLayout.setBackgroundResource(R.drawable.ic_button_on);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                isEvent = false;
                buttonBackgroundLayout.setBackgroundResource(R.drawable.ic_button_nor);
            }
        } else if (view.getId() == R.id.tv_control_cct_off) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                isEvent = false;
                buttonBackgroundLayout.setBackgroundResource(R.drawable.ic_button_off);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                isEvent = false;
                buttonBackgroundLayout.setBackgroundResource(R.drawable.ic_button_nor);
            }
        }
        return isEvent;
    }

    /**
     * Receives the answers from the two bottom buttons, which appear only after
     * setControlCallback.
     */
    public interface ControlCallback {
        void onCanControl();

        void onCannotControl();
    }

}
