/*
 * Shows a group's controls in a dialog whose pager holds four pages: light, fan, curtain and
 * switch, in that order. Its tab group moves between them through ControlTabListener. The
 * constructor binds views and sizes the window, then builds the pages before attaching the tab
 * listener, so lightPage and the adapter exist when a tab change arrives. pager and lightPage are
 * package-visible for that listener.
 */
package cn.jaldano.simpleblesdk.control;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jaldano.simpleblesdk.activity.group.light.CurtainPager;
import cn.jaldano.simpleblesdk.activity.group.light.FanPager;
import cn.jaldano.simpleblesdk.activity.group.light.RgbControlPage;
import cn.jaldano.simpleblesdk.activity.group.light.SwitchPager;
import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.calvito.simble.adapter.ContentPagerAdapter;
import cn.calvito.simble.bean.ContentBasePager;
import cn.calvito.smart.lzg.R;
import cn.calvito.theme.view.MyViewPager;
import cn.calvito.tools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class GroupControlDialog extends Dialog {
    private final Activity activity;
    private SimpleGroup group;

    MyViewPager pager;


    private TextView titleText;
    private RadioGroup tabGroup;
    private List<ContentBasePager> pages;

    RgbControlPage lightPage;

    public GroupControlDialog(Activity activity, SimpleGroup group) {
        super(activity, R.style.BaseCustomDialog);
        this.group = group;
        this.activity = activity;
        setContentView(R.layout.simble_dialog_control_dialog2);
        titleText = findViewById(R.id.tv_control_name);
        tabGroup = findViewById(R.id.rbg_light);
        pager = findViewById(R.id.mvp_control_pager);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The width is nine tenths of the screen, so 1080 px gives 972. The height is a fixed 560
        // dp converted to pixels for this activity.
        layoutParams.width = (int) (DensityUtil.getScreenWidth(getContext()) * 9 / 10.0f);
        layoutParams.height = AutoSizeUtils.dp2px(activity, 560);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setAttributes(layoutParams);
        titleText.setText(group.getName());

        initTabs();
        bindTabListener();
    }

    private void bindTabListener() {
        tabGroup.setOnCheckedChangeListener(new ControlTabListener(this));
    }

    private void initTabs() {
        pages = new ArrayList<>();
        // Kept in a field as well as the list so the tab listener can switch its display; it must
        // stay at index 0.
        lightPage = new RgbControlPage(activity, group);
        pages.add(lightPage);
        pages.add(new FanPager(activity, group));
        pages.add(new CurtainPager(activity, group));
        pages.add(new SwitchPager(activity, group));
        pager.setAdapter(new ContentPagerAdapter(pages, new String[]{"", "", "", "", "", ""}));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


}
