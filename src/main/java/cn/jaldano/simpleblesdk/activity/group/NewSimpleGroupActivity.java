/*
 * Controls a whole group of BLE lights as one virtual SimpleBleDevice built from the group's name
 * and id. A tab strip lists every group with the current one selected. A SeekArc is repainted for
 * brightness, colour temperature or RGB according to the mode radio buttons. Buttons send on/off,
 * preset, effect and auxiliary commands to the device. initView loads the group from the
 * "input_id" extra and finishes when it cannot, and views must be bound before bindListeners.
 * Short hints fade in through showHint and fade out when the handler receives message 4.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.control.ColorControlDialog;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.simble.BaseApplication;
import cn.calvito.simble.base.BaseAppCompatActivity;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.calvito.theme.view.MyTabLayout;
import cn.calvito.tools.Logger;
import cn.calvito.tools.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.inuker.bluetooth.library.BluetoothClient;
import com.triggertrap.seekarc.SeekArc;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class NewSimpleGroupActivity extends BaseAppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    MyTabLayout tabLayout;
    ArrayList<BaseGroup> groups;
    SimpleBleDevice device;
    BaseGroup group;

    private SeekArc seekArc;
    private RadioButton brightRadio, cctRadio, rgbRadio;
    private RadioGroup modeGroup;
    TextView infoText;
    private TextView breathText, jumpText, cctOnText, cctOffText, cctAllText, cctWhiteText, cctYellowText, cctNightText;
    private TextView auxOneText, auxOneOffText, auxTwoText, auxTwoOffText;
    private LinearLayout buttonBackground;
    CircleImageView backgroundImage;

    /**
     * Last RGB colour sent by the all-on button, also painted into backgroundImage.
     */
    int currentColor;

    long lastActionTime;
    /**
     * One of MODE_BRIGHT, MODE_CCT or MODE_RGB. It picks the arc colours and decides which buttons
     * move the arc.
     */
    int mode = MODE_BRIGHT;
    /**
     * Hue stops for the RGB arc: red, red, yellow, green, cyan, blue, magenta, red, red. Red is
     * doubled at each end, so both ends of the arc stay plain red.
     */
    int[] rgbColors = {Color.parseColor("#ff0000"), Color.parseColor("#ff0000"), Color.parseColor("#ffff00"), Color.parseColor("#00ff00"),
            Color.parseColor("#00ffff"), Color.parseColor("#0000ff"), Color.parseColor("#ff00ff"), Color.parseColor("#ff0000"), Color.parseColor("#ff0000")};
    private AlphaAnimation fadeInAnimation;
    AlphaAnimation fadeOutAnimation;
    long delayMs = 400;
    int brightness = 0;
    int cct = 0;
    /**
     * Set by showHint after the fade-in starts, so later hints only refresh the text and the
     * fade-out timer.
     */
    boolean infoShown = false;
    private SeekArc.OnSeekArcChangeListener seekArcListener;


    /**
     * Rough scroll offset in dp for the tab at index last: 14 per character of the names of the
     * preceding groups, plus 12 per tab. For example, three tabs totalling 10 characters give
     * 10*14 + 3*12 = 176.
     */
    private int calcTabWidth(int last) {
        String name = "";
        for (int i = 0; i < last; i++) {
            name += groups.get(i).getName();
        }
        return name.length() * 14 + last * 12;
    }

    /**
     * Rounded linear step from s to e. For example, lerpInt(0, 255, 0.5f) = 0 + round(127.5) =
     * 128.
     */
    private int lerpInt(int s, int e, float t) {
        return s + Math.round(t * (e - s));
    }

    /**
     * Splits [0, 1] into colors.length - 1 equal segments and blends each ARGB channel between the
     * two ends of the segment that fraction falls in. With the 9 rgbColors (8 segments), fraction
     * 0.3 gives position 2.4. That blends colors[2] (yellow) toward colors[3] (green) by 0.4, so
     * red becomes lerpInt(255, 0, 0.4) = 153.
     */
    final int interpolateColor(int[] colors, float fraction) {
        final int color;
        // The two clamps also keep i + 1 inside the array: fraction 1.0 would otherwise give i = 8
        // and read colors[9].
        if (fraction <= 0.0f) {
            color = colors[0];
        } else if (fraction >= 1.0f) {
            color = colors[colors.length - 1];
        } else {
            float colorPosition = fraction * (colors.length - 1);
            int i = (int) colorPosition;
            float colorProgress = colorPosition - i;
            int a0 = Color.alpha(colors[i]), a1 = Color.alpha(colors[i + 1]);
            int r0 = Color.red(colors[i]), r1 = Color.red(colors[i + 1]);
            int g0 = Color.green(colors[i]), g1 = Color.green(colors[i + 1]);
            int b0 = Color.blue(colors[i]), b1 = Color.blue(colors[i + 1]);

            int a = lerpInt(a0, a1, colorProgress);
            int r = lerpInt(r0, r1, colorProgress);
            int g = lerpInt(g0, g1, colorProgress);
            int b = lerpInt(b0, b1, colorProgress);

            color = Color.argb(a, r, g, b);
        }
        return color;
    }

    /**
     * group must be set before this runs. The RGB and Y flags set here are what onClick later
     * tests through isRGB and isY for the all-on button.
     */
    final void initDevice() {
        initByBaseToolbar(group.getName());
        device = new SimpleBleDevice();
        device.setName(group.getName());
        device.set_name(group.getName());
        device.setRGB(true);
        device.setY(true);
        // Fixed address bytes parsed from hex. The target group reaches the device through
        // setGroupId below.
        device.setMacByte(HexUtil.hexToBytes("FFFFFFFF"));
        device.setGroupId(group.getGroupId());
    }

    /**
     * Each call replaces the text, fades in only if no hint is showing, and restarts the 600 ms
     * fade-out delay. A run of hints therefore keeps the text visible until 600 ms after the last
     * one.
     */
    void showHint(String newHint) {
        infoText.setText(newHint);

        // Both animations are created once and reused; setFillAfter keeps their end alpha after
        // they finish.
        if (fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setDuration(400L);
            fadeInAnimation.setFillAfter(true);
            fadeInAnimation.setInterpolator(new PathInterpolator(0.4f, 0f, 0.2f, 1f));
        }
        // Fade-in starts only while the hint is not shown yet, so rapid hints do not restart it.
        if (!infoShown) {
            infoText.startAnimation(fadeInAnimation);
            infoShown = true;
        }

        if (fadeOutAnimation == null) {
            fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(400L);
            fadeOutAnimation.setInterpolator(new PathInterpolator(0.4f, 0f, 0.2f, 1f));
            fadeOutAnimation.setFillAfter(true);
        }

        //先停止淡出（可以让它颜色一直变深）
        handler.removeMessages(4);
        //开始淡出
        handler.sendEmptyMessageDelayed(4, 600L);
    }

    /**
     * Every view must already be bound. The on and off buttons get both click and touch listeners:
     * the touch listener only swaps the background and hint, and the click listener sends the
     * command.
     */
    private void bindListeners() {
        seekArcListener = new SeekArcChangeListener(this);
        seekArc.setOnSeekArcChangeListener(seekArcListener);
        brightRadio.setOnClickListener(this);
        cctRadio.setOnClickListener(this);
        rgbRadio.setOnClickListener(this);
        breathText.setOnClickListener(this);
        jumpText.setOnClickListener(this);
        cctOnText.setOnClickListener(this);
        cctOffText.setOnClickListener(this);
        cctAllText.setOnClickListener(this);
        cctWhiteText.setOnClickListener(this);
        cctYellowText.setOnClickListener(this);
        cctNightText.setOnClickListener(this);

        cctOnText.setOnTouchListener(this);
        cctOffText.setOnTouchListener(this);

        auxOneText.setOnClickListener(this);
        auxOneOffText.setOnClickListener(this);
        auxTwoText.setOnClickListener(this);
        auxTwoOffText.setOnClickListener(this);
    }

    /**
     * Selects the tab, then scrolls the strip only for index 3 and above. calcTabWidth gives dp,
     * and multiplying by display density turns it into pixels, so 176 dp at density 2 is 352 px.
     * That value is posted to the tab layout's queue for ArcTabScrollRunnable rather than applied
     * inline.
     */
    private void selectTab(int selectTabIndex) {
        if (tabLayout.getTabAt(selectTabIndex) != null) {
            tabLayout.getTabAt(selectTabIndex).select();
        }
        if (selectTabIndex < 3) {
            return;
        }
        final int width = (int) (calcTabWidth(selectTabIndex) * getResources()
                .getDisplayMetrics().density);
        tabLayout.post(new ArcTabScrollRunnable(this, width));
    }


    /**
     * The selection listener is cleared first and added back only after selectTab, so rebuilding
     * the tabs and selecting the current group does not fire ArcTabSelectedListener. groups is
     * refilled in tab order, so a tab index maps to groups.get(index), which calcTabWidth relies
     * on. If no group id matches the current one, tab 0 is selected.
     */
    private void loadGroupTabs() {
        tabLayout.clearOnTabSelectedListeners();
        groups = new ArrayList<>();
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
        int position = 0;
        for (int i = 0; i < SimbleManager.getInstance().getGroupsList().size(); i++) {
            BaseGroup group = SimbleManager.getInstance().getGroupsList().get(i);
            if (group.getGroupId().intValue() == this.group.getGroupId().intValue()) {
                position = i;
            }
            groups.add(group);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(group.getName());
            tabLayout.addTab(tab);
        }
        selectTab(position);
        tabLayout.addOnTabSelectedListener(new ArcTabSelectedListener(this));
    }

    /**
     * Scales device brightness against 995 into arc percent. Values below 5 show 0, and 500 gives
     * 500 * 100 / 995 = 50.25, truncated to 50.
     */
    private void updateBrightness() {
        final int brightness = device.getBright();

        if (brightness < 5) {
            seekArc.setProgress(0);
        } else {
            seekArc.setProgress((int) (brightness * 100 / 995f));
        }
    }

    /**
     * Maps 3000 to 6400 onto arc 0 to 100. 4700 gives 1700 * 100 / 3400 = 50, the same spot the
     * all-on and preset buttons set for 4700, 6400 and 3000.
     */
    private void updateCct() {
        final int cct = device.getCCT();
        seekArc.setProgress((int) ((cct - 3000) * 100 / 3400f));
    }

    /**
     * Brightness and CCT modes hide the RGB extras, set a two-colour gradient and move the arc to
     * the device's current value. RGB mode shows breath, jump and the colour preview with the
     * rgbColors stops and leaves progress where it was.
     */
    private void updateSeekArcColors() {
        Logger.debug("setSeekArcColor");

        switch (mode) {
            case MODE_BRIGHT:
                breathText.setVisibility(View.GONE);
                jumpText.setVisibility(View.GONE);
                backgroundImage.setVisibility(View.GONE);
                seekArc.setGradientColors(Color.parseColor("#000000"), Color.parseColor("#ffffff"));
                updateBrightness();
                break;
            case MODE_CCT:
                breathText.setVisibility(View.GONE);
                jumpText.setVisibility(View.GONE);
                backgroundImage.setVisibility(View.GONE);
                seekArc.setGradientColors(Color.parseColor("#f6b42d"), Color.parseColor("#ffedca"));
                updateCct();
                break;
            case MODE_RGB:
                breathText.setVisibility(View.VISIBLE);
                jumpText.setVisibility(View.VISIBLE);
                backgroundImage.setVisibility(View.VISIBLE);
                seekArc.setColors(rgbColors);
                seekArc.invalidate();
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simble_activity_new_group;
    }

    @Override
    protected void initView() {
        // Packages whose name contains "snai" hide the AUX row and the more button.
        if (getPackageName().contains("snai")) {
            //AUX按钮隐藏
            findViewById(R.id.ll_control_aux).setVisibility(View.GONE);
            findViewById(R.id.iv_more_fun).setVisibility(View.GONE);
        }

        // With no "input_id" extra, or an id the store does not return, the activity shows "error"
        // and finishes. The Bluetooth check at the end still runs in that case.
        int inputId = getIntent().getIntExtra("input_id", -1);
        if (inputId != -1) {
            group = SimbleManager.getInstance().getGroupStore()
                    .getItem(inputId);
            if (group != null) {
                initDevice();

                tabLayout = findViewById(R.id.tab_area);
                loadGroupTabs();

                findViewById(R.id.iv_more_fun).setOnClickListener(this);
                infoText = (TextView) findViewById(R.id.sim_tv_info);
                backgroundImage = (CircleImageView) findViewById(R.id.iv_control_rgb_bg);
                seekArc = (SeekArc) findViewById(R.id.seekArc);
                breathText = (TextView) findViewById(R.id.tv_control_rgb_breath);
                jumpText = (TextView) findViewById(R.id.tv_control_rgb_jump);

                buttonBackground = (LinearLayout) findViewById(R.id.ll_btn_bg);
                cctOnText = (TextView) findViewById(R.id.tv_control_cct_on);
                cctOffText = (TextView) findViewById(R.id.tv_control_cct_off);
                cctAllText = (TextView) findViewById(R.id.tv_control_cct_all);
                cctWhiteText = (TextView) findViewById(R.id.tv_control_cct_white);
                cctYellowText = (TextView) findViewById(R.id.tv_control_cct_yellow);
                cctNightText = (TextView) findViewById(R.id.tv_control_cct_night);

                auxOneText = (TextView) findViewById(R.id.tv_control_aux_one);
                auxOneOffText = (TextView) findViewById(R.id.tv_control_aux_one_off);
                auxTwoText = (TextView) findViewById(R.id.tv_control_aux_two);
                auxTwoOffText = (TextView) findViewById(R.id.tv_control_aux_two_off);

                modeGroup = (RadioGroup) findViewById(R.id.rbg_light);
                brightRadio = (RadioButton) findViewById(R.id.rbtn_bright);
                cctRadio = (RadioButton) findViewById(R.id.rbtn_cct);
                rgbRadio = (RadioButton) findViewById(R.id.rbtn_rgb);

                // bindListeners uses every view found above, so it must run after them.
                bindListeners();
            } else {
                ToastUtils.show("error");
                finish();
            }
        } else {
            ToastUtils.show("error");
            finish();
        }

        // Only warns when Bluetooth is off; nothing here stops commands from being sent.
        BluetoothClient bluetoothClient = new BluetoothClient(this);
        if (!bluetoothClient.isBluetoothOpened()) {
            ToastUtils.showLong(getString(R.string.sim_hint_not_open_ble));
        }
    }

    static final int MODE_BRIGHT = 0;
    static final int MODE_CCT = 1;
    static final int MODE_RGB = 2;

    /**
     * Receives message 4 that showHint schedules to fade the hint out.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new LightUpdateHandler(this);

    @Override
    public void onClick(View v) {

        // The mode radios only change mode and repaint the arc; no command is sent.
        if (v.getId() == R.id.rbtn_bright) {
            mode = MODE_BRIGHT;
            updateSeekArcColors();
        } else if (v.getId() == R.id.rbtn_cct) {
            mode = MODE_CCT;
            updateSeekArcColors();
        } else if (v.getId() == R.id.rbtn_rgb) {
            mode = MODE_RGB;
            updateSeekArcColors();
        } else if (v.getId() == R.id.iv_more_fun) {
            ColorControlDialog dialog = new ColorControlDialog(this, device);
            dialog.show();
        } else if (v.getId() == R.id.tv_control_rgb_breath) {
            BaseApplication.appHelper.playSound();
            device.sendCmd(0x11, new byte[]{1});
        } else if (v.getId() == R.id.tv_control_rgb_jump) {
            BaseApplication.appHelper.playSound();
            device.sendCmd(0x20, new byte[]{1});
        } else if (v.getId() == R.id.tv_control_cct_on) {
            device.setOpen(false);
            device.turnOnOff();
        } else if (v.getId() == R.id.tv_control_cct_off) {
            device.setOpen(true);
            device.turnOnOff();
        } else if (v.getId() == R.id.tv_control_cct_all) {
            BaseApplication.appHelper.playSound();

            // The all-on result depends on the device flags and the mode. With isY, CCT mode sends
            // 4700 with the arc at 50, RGB mode sends white, and brightness mode sends
            // allLightMaxMode with the arc at 100. Without isY, an RGB device sends white and any
            // other device sends allLightMaxMode.
            if (device.isY()) {
                if (mode == MODE_CCT) {
                    seekArc.setProgress(50);
                    device.changeCCT(4700);
                } else if (mode == MODE_RGB) {
                    currentColor = Color.parseColor("#FFFFFF");
                    backgroundImage.setImageDrawable(new ColorDrawable(currentColor));
                    device.changeRGB(currentColor);
                } else {
                    device.allLightMaxMode();
                    seekArc.setProgress(100);
                }
            } else if (device.isRGB()) {
                currentColor = Color.parseColor("#FFFFFF");
                backgroundImage.setImageDrawable(new ColorDrawable(currentColor));
                device.changeRGB(currentColor);
            } else {
                device.allLightMaxMode();
                seekArc.setProgress(100);
            }
        } else if (v.getId() == R.id.tv_control_cct_white) {
            BaseApplication.appHelper.playSound();

            // The white and yellow presets move the arc only in CCT mode, to 100 for 6400 and to 0
            // for 3000, matching updateCct.
            if (mode == MODE_CCT) {
                seekArc.setProgress(100);
            }
            device.changeCCT(6400);
        } else if (v.getId() == R.id.tv_control_cct_yellow) {
            BaseApplication.appHelper.playSound();

            device.changeCCT(3000);
            if (mode == MODE_CCT) {
                seekArc.setProgress(0);
            }
        } else if (v.getId() == R.id.tv_control_cct_night) {
            BaseApplication.appHelper.playSound();

            // Night mode moves the arc to 0 only in brightness mode; in the other modes the arc is
            // left alone.
            if (mode == MODE_BRIGHT) {
                seekArc.setProgress(0);
            }

            device.nightMode();
        } else if (v.getId() == R.id.tv_control_aux_one) {
            BaseApplication.appHelper.playSound();
            device.openAux(1);
        } else if (v.getId() == R.id.tv_control_aux_one_off) {
            BaseApplication.appHelper.playSound();
            device.cloesAux(1);
        } else if (v.getId() == R.id.tv_control_aux_two) {
            BaseApplication.appHelper.playSound();
            device.openAux(2);
        } else if (v.getId() == R.id.tv_control_aux_two_off) {
            BaseApplication.appHelper.playSound();
            device.cloesAux(2);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_group, menu);
        // The second menu item, the delete item, is hidden for group 0.
        MenuItem deleteItem = menu.getItem(1);
        // The id check makes sure the second item really is the delete item before hiding it.
        if (deleteItem != null
                && deleteItem.getItemId() == R.id.sim_menu_delete_room) {
            if (group.getGroupId().intValue() == 0) {
                deleteItem.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.sim_menu_add_room) {
            SimpleBleSdk.getInstance()
                    .addBleLight(this, group.getGroupId().intValue());
            return true;
        } else if (id == R.id.sim_menu_delete_room) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.sim_tips);
            builder.content(R.string.sim_delete_group_hint);
            builder.onPositive(new ArcDeleteGroupCallback(this));
            builder.positiveText(R.string.base_dialog_ok);
            builder.negativeText(R.string.sim_cancel);
            builder.positiveColor(getResources().getColor(R.color.material_red_500));
            builder.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.tv_control_cct_on) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                buttonBackground.setBackgroundResource(R.drawable.ic_button_on);
                showHint("ON");
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                buttonBackground.setBackgroundResource(R.drawable.ic_button_nor);
            }
        } else if (v.getId() == R.id.tv_control_cct_off) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                buttonBackground.setBackgroundResource(R.drawable.ic_button_off);
                showHint("OFF");
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                buttonBackground.setBackgroundResource(R.drawable.ic_button_nor);
            }
        }
        return false;
    }
}
