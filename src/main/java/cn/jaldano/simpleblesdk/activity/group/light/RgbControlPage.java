/*
 * Controls one light group from a single arc control that switches among three modes: brightness,
 * colour temperature and RGB colour. showBrightness, showCctMode and showRgbMode set mode, show or
 * hide the RGB-only views and recolour the arc. The first two also map their stored value onto arc
 * progress. initView hands the timer buttons and the arc to separate listener classes, then posts
 * a refresh 100 ms later that enters brightness mode with value 5. onClick applies preset buttons
 * according to mode, while onTouch gives on and off a pressed background and a fading status
 * label.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.calvito.simble.BaseApplication;
import cn.calvito.smart.lzg.R;

import com.triggertrap.seekarc.SeekArc;

import de.hdodenhof.circleimageview.CircleImageView;

public class RgbControlPage extends GroupBasePager implements View.OnTouchListener, View.OnClickListener {

    long delayMs = 300L;
    long lastTouchTime;
    /**
     * Starts at 5. updateBrightnessArc shows any value below 5 as 0.
     */
    int brightness = 5;
    int color;
    /**
     * Kelvin value that updateCctArc maps onto the arc. showCctMode sets it.
     */
    int cct;
    // 0: brightness, 1: CCT, 2: RGB
    int mode;
    CircleImageView backgroundImage;
    TextView infoText;
    Handler handler;
    /**
     * Set once the label has faded in, so later showStatus calls skip the fade-in.
     */
    boolean infoShown;
    /**
     * Nine stops used by the RGB arc and colorAt. Red is doubled at each end, so with eight equal
     * segments the first and last eighth stay pure red.
     */
    int[] gradientColors = {
            Color.parseColor("#ff0000"),
            Color.parseColor("#ff0000"),
            Color.parseColor("#ffff00"),
            Color.parseColor("#00ff00"),
            Color.parseColor("#00ffff"),
            Color.parseColor("#0000ff"),
            Color.parseColor("#ff00ff"),
            Color.parseColor("#ff0000"),
            Color.parseColor("#ff0000")
    };
    private AlphaAnimation fadeIn;
    /**
     * showStatus creates this but never starts it, unlike fadeIn.
     */
    AlphaAnimation fadeOut;
    private SeekArc seekArc;
    private SeekArc.OnSeekArcChangeListener seekArcListener;
    private TextView btnOn;
    private TextView btnOff;
    private LinearLayout btnBackground;
    private TextView btnBreath;
    private TextView btnJump;
    private TextView btnCctAll;
    private TextView btnCctWhite;
    private TextView btnCctYellow;
    private TextView btnCctNight;
    private TextView btnAuxOne;
    private TextView btnAuxOneOff;
    private TextView btnAuxTwo;
    private TextView btnAuxTwoOff;

    public RgbControlPage(Activity activity, SimpleGroup simpleGroup) {
        super(activity, simpleGroup);
    }

    /** Linear interpolation between two channel values. */
    private int interpolate(int start, int end, float p) {
        // Rounds the scaled difference: start 255, end 0 and p 0.4 give 255 + round(-102.0) = 153.
        return start + Math.round(p * (end - start));
    }

    /** Samples the gradient stops at fraction p (0..1), clamping out-of-range values. */
    final int colorAt(int[] stops, float p) {
        // A p at or past either end returns that end's stop. This also keeps idx + 1 inside the
        // array below, because p < 1 gives idx at most length - 2.
        if (p <= 0f) return stops[0];
        if (p >= 1f) return stops[stops.length - 1];
        // With the nine stops, p = 0.3 gives scaled 2.4, idx 2 (yellow) and frac 0.4 toward stop 3
        // (green). That yields alpha 255, red 153, green 255, blue 0.
        float scaled = p * (stops.length - 1);
        int idx = (int) scaled;
        float frac = scaled - idx;
        int a = stops[idx];
        int b = stops[idx + 1];
        return Color.argb(
                interpolate(Color.alpha(a), Color.alpha(b), frac),
                interpolate(Color.red(a), Color.red(b), frac),
                interpolate(Color.green(a), Color.green(b), frac),
                interpolate(Color.blue(a), Color.blue(b), frac));
    }

    /**
     * Sets the label and fades it in only while infoShown is false. It then reposts message 4 to
     * fire 600 ms after the latest call, so rapid presses keep pushing that message back. Both
     * animations are created once and reused.
     */
    void showStatus(String status) {
        infoText.setText(status);
        if (fadeIn == null) {
            fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(400L);
            fadeIn.setFillAfter(true);
            fadeIn.setInterpolator(new PathInterpolator(0.4f, 0f, 0.2f, 1f));
        }
        if (!infoShown) {
            infoText.startAnimation(fadeIn);
            infoShown = true;
        }
        if (fadeOut == null) {
            fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(400L);
            fadeOut.setInterpolator(new PathInterpolator(0.4f, 0f, 0.2f, 1f));
            fadeOut.setFillAfter(true);
        }
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, 600L);
    }

    /**
     * On and off get a touch listener as well as a click listener. Both fire, because onTouch
     * always returns false.
     */
    private void bindListeners() {
        btnOn.setOnTouchListener(this);
        btnOff.setOnTouchListener(this);
        seekArcListener = new RgbArcChangeListener(this);
        seekArc.setOnSeekArcChangeListener(seekArcListener);
        btnBreath.setOnClickListener(this);
        btnJump.setOnClickListener(this);
        btnOn.setOnClickListener(this);
        btnOff.setOnClickListener(this);
        btnCctAll.setOnClickListener(this);
        btnCctWhite.setOnClickListener(this);
        btnCctYellow.setOnClickListener(this);
        btnCctNight.setOnClickListener(this);
        btnAuxOne.setOnClickListener(this);
        btnAuxOneOff.setOnClickListener(this);
        btnAuxTwo.setOnClickListener(this);
        btnAuxTwoOff.setOnClickListener(this);
    }

    /**
     * The product is an integer and the division is float: brightness 500 gives 50000 / 995 ≈
     * 50.25, cast to 50, and 995 gives exactly 100.
     */
    private void updateBrightnessArc() {
        if (this.brightness < 5) {
            seekArc.setProgress(0);
        } else {
            seekArc.setProgress((int) ((this.brightness * 100) / 995.0f));
        }
    }

    private void updateCctArc() {
        // Maps 3000–6400 K onto 0–100: 3000 gives 0, 4700 gives 50 and 6400 gives 100.
        seekArc.setProgress((int) (((this.cct - 3000) * 100) / 3400.0f));
    }

    public void showBrightness(int brightness) {
        mode = 0;
        this.brightness = brightness;
        this.btnBreath.setVisibility(View.GONE);
        this.btnJump.setVisibility(View.GONE);
        this.backgroundImage.setVisibility(View.GONE);
        this.seekArc.setGradientColors(Color.parseColor("#000000"), Color.parseColor("#ffffff"));
        // Progress follows the argument, so the 5 passed by DelayedRefresh lands at 0.
        updateBrightnessArc();
    }

    public void showRgbMode() {
        mode = 2;
        this.btnBreath.setVisibility(View.VISIBLE);
        this.btnJump.setVisibility(View.VISIBLE);
        this.backgroundImage.setVisibility(View.VISIBLE);
        // Unlike the other two modes, this leaves the arc's progress where it was. Only its
        // colours change, and it is redrawn.
        this.seekArc.setColors(gradientColors);
        this.seekArc.invalidate();
    }

    public void showCctMode(int cct) {
        mode = 1;
        this.cct = cct;
        this.btnBreath.setVisibility(View.GONE);
        this.btnJump.setVisibility(View.GONE);
        this.backgroundImage.setVisibility(View.GONE);
        this.seekArc.setGradientColors(Color.parseColor("#f6b42d"), Color.parseColor("#ffedca"));
        updateCctArc();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.pager_light_control, null);
        infoText = (TextView) mRootView.findViewById(R.id.sim_tv_info);
        backgroundImage = (CircleImageView) mRootView.findViewById(R.id.iv_control_rgb_bg);
        seekArc = (SeekArc) mRootView.findViewById(R.id.seekArc);
        btnOn = (TextView) mRootView.findViewById(R.id.tv_control_cct_on);
        btnOff = (TextView) mRootView.findViewById(R.id.tv_control_cct_off);
        btnBackground = (LinearLayout) mRootView.findViewById(R.id.ll_btn_bg);
        btnBreath = (TextView) mRootView.findViewById(R.id.tv_control_rgb_breath);
        btnJump = (TextView) mRootView.findViewById(R.id.tv_control_rgb_jump);
        btnCctAll = (TextView) mRootView.findViewById(R.id.tv_control_cct_all);
        btnCctWhite = (TextView) mRootView.findViewById(R.id.tv_control_cct_white);
        btnCctYellow = (TextView) mRootView.findViewById(R.id.tv_control_cct_yellow);
        btnCctNight = (TextView) mRootView.findViewById(R.id.tv_control_cct_night);
        btnAuxOne = (TextView) mRootView.findViewById(R.id.tv_control_aux_one);
        btnAuxOneOff = (TextView) mRootView.findViewById(R.id.tv_control_aux_one_off);
        btnAuxTwo = (TextView) mRootView.findViewById(R.id.tv_control_aux_two);
        btnAuxTwoOff = (TextView) mRootView.findViewById(R.id.tv_control_aux_two_off);
        // Each timer button gets its own listener object bound to this page, whereas
        // LightControlPage routes its timer buttons through onClick.
        mRootView.findViewById(R.id.tv_timer_5).setOnClickListener(new Delay5MinListener(this));
        mRootView.findViewById(R.id.tv_timer_10).setOnClickListener(new Delay10MinListener(this));
        mRootView.findViewById(R.id.tv_timer_30).setOnClickListener(new Delay30MinListener(this));
        mRootView.findViewById(R.id.tv_timer_60).setOnClickListener(new Delay1HourListener(this));
        mRootView.findViewById(R.id.tv_timer_120).setOnClickListener(new Delay2HourListener(this));
        mRootView.findViewById(R.id.tv_timer_240).setOnClickListener(new Delay4HourListener(this));
        mRootView.findViewById(R.id.tv_timer_480).setOnClickListener(new Delay8HourListener(this));
        bindListeners();
        // The handler must exist before the post below. The posted refresh runs 100 ms later and
        // puts the page in brightness mode.
        handler = new RgbPageHandler(this);
        handler.postDelayed(new DelayedRefresh(this), 100);
        return mRootView;
    }

    @Override
    public void onClick(View view) {
        // The same button acts differently by mode; only on and off fall through to the final
        // playSound.
        if (view.getId() == R.id.tv_control_rgb_breath) {
            BaseApplication.appHelper.playSound();
            getGroup().sendCmd(0x11, new byte[]{1});
            return;
        } else if (view.getId() == R.id.tv_control_rgb_jump) {
            BaseApplication.appHelper.playSound();
            getGroup().sendCmd(0x20, new byte[]{1});
            return;
        } else if (view.getId() == R.id.tv_control_cct_on) {
            getGroup().turnOn();
        } else if (view.getId() == R.id.tv_control_cct_off) {
            getGroup().turnOff();
        } else if (view.getId() == R.id.tv_control_cct_all) {
            BaseApplication.appHelper.playSound();
            // In CCT mode 4700 K is the arc's midpoint under updateCctArc, hence 50.
            if (this.mode == 1) {
                seekArc.setProgress(50);
                getGroup().changeCCT(4700);
                return;
            } else if (this.mode == 2) {
                this.color = Color.parseColor("#FFFFFF");
                this.backgroundImage.setImageDrawable(new ColorDrawable(this.color));
                getGroup().changeRGB(this.color);
                return;
            } else {
                // In brightness mode the group goes to full output and the arc moves to its top.
                getGroup().allLightMaxMode();
                seekArc.setProgress(100);
                return;
            }
        } else if (view.getId() == R.id.tv_control_cct_white) {
            BaseApplication.appHelper.playSound();
            // 6400 K is sent in every mode. The arc moves only in CCT mode, where 6400 maps to
            // 100.
            if (this.mode == 1) {
                seekArc.setProgress(100);
            }
            getGroup().changeCCT(6400);
            return;
        } else if (view.getId() == R.id.tv_control_cct_yellow) {
            BaseApplication.appHelper.playSound();
            // 3000 K is sent in every mode. Only CCT mode moves the arc, to 0, where 3000 maps.
            getGroup().changeCCT(3000);
            if (this.mode == 1) {
                seekArc.setProgress(0);
                return;
            }
            return;
        } else if (view.getId() == R.id.tv_control_cct_night) {
            BaseApplication.appHelper.playSound();
            // Only brightness mode moves the arc to its bottom. Night mode is sent in every mode.
            if (this.mode == 0) {
                seekArc.setProgress(0);
            }
            getGroup().nightMode();
            return;
        } else if (view.getId() == R.id.tv_control_aux_one) {
            BaseApplication.appHelper.playSound();
            getGroup().openAux(1);
            return;
        } else if (view.getId() == R.id.tv_control_aux_one_off) {
            BaseApplication.appHelper.playSound();
            getGroup().cloesAux(1);
            return;
        } else if (view.getId() == R.id.tv_control_aux_two) {
            BaseApplication.appHelper.playSound();
            getGroup().openAux(2);
            return;
        } else if (view.getId() == R.id.tv_control_aux_two_off) {
            BaseApplication.appHelper.playSound();
            getGroup().cloesAux(2);
            return;
        } else {
            return;
        }
        BaseApplication.appHelper.playSound();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL. Down shows the pressed
        // background and the status, up or cancel falls through to the reset below, and moves
        // change nothing. Returning false leaves the event to the click listener, so onClick still
        // sends on or off.
        if (view.getId() == R.id.tv_control_cct_on) {
            if (event.getAction() == 0) {
                btnBackground.setBackgroundResource(R.drawable.ic_button_on);
                showStatus("ON");
                return false;
            } else if (event.getAction() != 1 && event.getAction() != 3) {
                return false;
            }
        } else if (view.getId() != R.id.tv_control_cct_off) {
            return false;
        } else {
            if (event.getAction() == 0) {
                btnBackground.setBackgroundResource(R.drawable.ic_button_off);
                showStatus("OFF");
                return false;
            } else if (event.getAction() != 1 && event.getAction() != 3) {
                return false;
            }
        }
        // On and off both restore the same neutral background after up or cancel.
        btnBackground.setBackgroundResource(R.drawable.ic_button_nor);
        return false;
    }
}
