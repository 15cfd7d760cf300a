/*
 * Controls one light group through a page that has a brightness slider, a colour-temperature
 * slider, preset buttons and two popups. The slider listeners store their value on this page and
 * post request messages to LightPageHandler. When the handler's delayed send fires, it reads
 * brightness or cct back from these fields and stamps lastChangeTime. Every button, including
 * those inside the popups, routes to onClick, which sends to the group at once. Most actions also
 * call scheduleBorderReset, which briefly recolours the circle's border as feedback.
 */
package cn.jaldano.simpleblesdk.activity.group.light;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.calvito.simble.BaseApplication;
import cn.calvito.smart.lzg.R;

import com.warkiz.widget.IndicatorSeekBar;

import lib.ui.popup.window.PopupWindowWrapper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Brightness and colour-temperature page. Slider moves are throttled through LightPageHandler; preset
 * buttons send directly and move the slider to match.
 */
public class LightControlPage extends GroupBasePager implements View.OnClickListener {

    /**
     * LightPageHandler uses this both as the minimum gap between throttled sends and as the delay
     * before each send.
     */
    long changeIntervalMs = 300;
    /**
     * Holds the latest slider value times 10. LightPageHandler sends whatever is here when message
     * 11 fires, not the value at the time of the request.
     */
    int brightness = 5;
    int cct;
    /**
     * LightPageHandler sets this after each throttled send. It stays zero until the first send.
     */
    long lastChangeTime;
    CircleImageView backgroundImage;
    Handler handler;
    View delayLightView;
    PopupWindowWrapper delayPopup;
    View auxLightView;
    PopupWindowWrapper auxPopup;
    private IndicatorSeekBar brightSeekBar, cctSeekBar;
    private TextView btnCctOn;
    private TextView btnCctOff;
    private TextView btnCctAll;
    private TextView btnCctWhite;
    private TextView btnCctYellow;
    private TextView btnCctNight;

    public LightControlPage(Activity activity, SimpleGroup simpleGroup) {
        super(activity, simpleGroup);
    }

    /**
     * Every button and seek bar must be looked up first, so initView calls this only after its
     * findViewById calls.
     */
    private void bindListeners() {
        btnCctOn.setOnClickListener(this);
        btnCctOff.setOnClickListener(this);
        btnCctAll.setOnClickListener(this);
        btnCctWhite.setOnClickListener(this);
        btnCctYellow.setOnClickListener(this);
        btnCctNight.setOnClickListener(this);
        delayLightView = mRootView.findViewById(R.id.ll_delay_light);
        delayLightView.setOnClickListener(new DelayPopupListener(this));
        auxLightView = mRootView.findViewById(R.id.ll_aux_light);
        auxLightView.setOnClickListener(new AuxPopupListener(this));
        brightSeekBar.setOnSeekChangeListener(new BrightnessSeekListener(this));
        cctSeekBar.setOnSeekChangeListener(new CctSeekListener(this));
    }

    /**
     * Each call cancels the pending reset and posts a new one, so rapid calls keep the
     * theme-coloured border until 400 ms after the last call. Message 5 then sets the border to a
     * faint translucent black.
     */
    final void scheduleBorderReset() {
        backgroundImage.setBorderColor(mActivity.getResources().getColor(R.color.theme_share_text_nor));
        handler.removeMessages(5);
        handler.sendEmptyMessageDelayed(5, 400L);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.pager_light_control2, null);
        backgroundImage = (CircleImageView) mRootView.findViewById(R.id.civ_bg);
        btnCctOn = (TextView) mRootView.findViewById(R.id.tv_control_cct_on);
        btnCctOff = (TextView) mRootView.findViewById(R.id.tv_control_cct_off);
        brightSeekBar = (IndicatorSeekBar) mRootView.findViewById(R.id.isb_brightness);
        cctSeekBar = (IndicatorSeekBar) mRootView.findViewById(R.id.isb_cct);
        // IndicatorSeekBar replaces ${PROGRESS} with the current value, so brightness reads as a
        // percent and colour temperature in kelvin.
        brightSeekBar.setIndicatorTextFormat(mActivity.getString(R.string.bright_txt) + ":${PROGRESS}%");
        cctSeekBar.setIndicatorTextFormat(mActivity.getString(R.string.cct_txt) + ":${PROGRESS}K");
        btnCctAll = (TextView) mRootView.findViewById(R.id.tv_control_cct_all);
        btnCctWhite = (TextView) mRootView.findViewById(R.id.tv_control_cct_white);
        btnCctYellow = (TextView) mRootView.findViewById(R.id.tv_control_cct_yellow);
        btnCctNight = (TextView) mRootView.findViewById(R.id.tv_control_cct_night);
        bindListeners();
        // This is assigned after bindListeners. The seek listeners only reach it on later user
        // input.
        handler = new LightPageHandler(this);
        return mRootView;
    }

    @Override
    public void onClick(View view) {
        // Branches that return early skip the shared scheduleBorderReset at the end. The CCT and
        // night presets call it themselves before moving a slider.
        if (view.getId() == R.id.tv_control_rgb_breath) {
            BaseApplication.appHelper.playSound();
            getGroup().sendCmd(17, new byte[]{1});
            return;
        } else if (view.getId() == R.id.tv_control_rgb_jump) {
            BaseApplication.appHelper.playSound();
            getGroup().sendCmd(32, new byte[]{1});
            return;
        } else if (view.getId() == R.id.tv_control_cct_on) {
            getGroup().turnOn();
            BaseApplication.appHelper.playSound();
        } else if (view.getId() == R.id.tv_control_cct_off) {
            getGroup().turnOff();
            BaseApplication.appHelper.playSound();
        } else if (view.getId() == R.id.tv_control_cct_all) {
            BaseApplication.appHelper.playSound();
            // The preset goes to the group directly, bypassing the handler's throttle, and the
            // slider is then moved to the same kelvin value.
            getGroup().changeCCT(4700);
            scheduleBorderReset();
            this.cctSeekBar.setProgress(4700.0f);
            return;
        } else if (view.getId() == R.id.tv_control_cct_white) {
            BaseApplication.appHelper.playSound();
            getGroup().changeCCT(6400);
            scheduleBorderReset();
            this.cctSeekBar.setProgress(6400.0f);
            return;
        } else if (view.getId() == R.id.tv_control_cct_yellow) {
            BaseApplication.appHelper.playSound();
            getGroup().changeCCT(3000);
            scheduleBorderReset();
            this.cctSeekBar.setProgress(3000.0f);
            return;
        } else if (view.getId() == R.id.tv_control_cct_night) {
            BaseApplication.appHelper.playSound();
            // Night mode moves the brightness slider to 1 rather than setting any colour
            // temperature.
            getGroup().nightMode();
            scheduleBorderReset();
            this.brightSeekBar.setProgress(1.0f);
            return;
        } else if (view.getId() == R.id.tv_control_aux_one) {
            BaseApplication.appHelper.playSound();
            getGroup().openAux(1);
        } else if (view.getId() == R.id.tv_control_aux_one_off) {
            BaseApplication.appHelper.playSound();
            getGroup().cloesAux(1);
        } else if (view.getId() == R.id.tv_control_aux_two) {
            BaseApplication.appHelper.playSound();
            getGroup().openAux(2);
        } else if (view.getId() == R.id.tv_control_aux_two_off) {
            BaseApplication.appHelper.playSound();
            getGroup().cloesAux(2);
        } else if (view.getId() == R.id.tv_timer_5) {
            // Timer buttons pass minutes converted to seconds, so tv_timer_120 sends 120 × 60 =
            // 7200.
            getGroup().delayLightOffTimeWithSec(300);
            BaseApplication.appHelper.playSound();
        } else if (view.getId() == R.id.tv_timer_10) {
            getGroup().delayLightOffTimeWithSec(600);
            BaseApplication.appHelper.playSound();
        } else if (view.getId() == R.id.tv_timer_30) {
            getGroup().delayLightOffTimeWithSec(1800);
            BaseApplication.appHelper.playSound();
        } else if (view.getId() == R.id.tv_timer_60) {
            getGroup().delayLightOffTimeWithSec(3600);
            BaseApplication.appHelper.playSound();
        } else if (view.getId() == R.id.tv_timer_120) {
            getGroup().delayLightOffTimeWithSec(7200);
            BaseApplication.appHelper.playSound();
        } else if (view.getId() == R.id.tv_timer_240) {
            getGroup().delayLightOffTimeWithSec(14400);
            BaseApplication.appHelper.playSound();
        } else if (view.getId() == R.id.tv_timer_480) {
            getGroup().delayLightOffTimeWithSec(28800);
            BaseApplication.appHelper.playSound();
        } else {
            // Unknown ids leave without sound or border feedback.
            return;
        }
        scheduleBorderReset();
    }
}
