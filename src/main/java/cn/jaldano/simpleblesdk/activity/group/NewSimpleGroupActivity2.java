package cn.jaldano.simpleblesdk.activity.group;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.activity.group.light.CurtainPager;
import cn.jaldano.simpleblesdk.activity.group.light.FanPager;
import cn.jaldano.simpleblesdk.activity.group.light.GroupBasePager;
import cn.jaldano.simpleblesdk.activity.group.light.RgbControlPage;
import cn.jaldano.simpleblesdk.activity.group.light.SwitchPager;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.simble.adapter.ContentPagerAdapter;
import cn.calvito.simble.base.BaseAppCompatActivity;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.bean.ContentBasePager;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.calvito.theme.view.MyTabLayout;
import cn.calvito.theme.view.MyViewPager;
import cn.calvito.tools.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Control screen for one group, chosen by the "input_id" extra: group tabs across the top, a radio
 * row that picks the page (light brightness / colour temperature / RGB, fan, curtain, switch), the
 * four pages in a pager, and a "more" button. The pages and the "more" dialog command the group of
 * the selected tab.
 */
public class NewSimpleGroupActivity2 extends BaseAppCompatActivity {

    MyTabLayout tabLayout;
    List<BaseGroup> groups;
    SimpleGroup simpleGroup;
    /** Stands for the whole group (address FFFFFFFF, the group's id) in the "more" dialog. */
    SimpleBleDevice bleDevice;
    MyViewPager viewPager;
    /** Page 0, whose mode the light radios switch. */
    RgbControlPage mainPager;
    private List<ContentBasePager> pages;

    @Override
    protected int getLayoutResId() {
        return R.layout.simble_activity_new_group2;
    }

    @Override
    protected void initView() {
        int inputId = getIntent().getIntExtra("input_id", -1);
        BaseGroup group = inputId == -1 ? null : SimbleManager.getInstance().getGroupStore().getItem(inputId);
        if (!(group instanceof SimpleGroup)) {
            ToastUtils.show("error");
            finish();
            return;
        }
        simpleGroup = (SimpleGroup) group;
        tabLayout = (MyTabLayout) mRootView.findViewById(R.id.tab_area);
        viewPager = (MyViewPager) mRootView.findViewById(R.id.mvp_control_pager);

        // Page order is the index PagedRadioCheckedListener uses: 0 light, 1 fan, 2 curtain, 3 switch.
        pages = new ArrayList<>();
        mainPager = new RgbControlPage(this, simpleGroup);
        pages.add(mainPager);
        pages.add(new FanPager(this, simpleGroup));
        pages.add(new CurtainPager(this, simpleGroup));
        pages.add(new SwitchPager(this, simpleGroup));
        viewPager.setAdapter(new ContentPagerAdapter(pages, new String[]{"", "", "", ""}));

        ((RadioGroup) mRootView.findViewById(R.id.rbg_light)).setOnCheckedChangeListener(new PagedRadioCheckedListener(this));
        mRootView.findViewById(R.id.iv_more_fun).setOnClickListener(new PagedColorDialogClickListener(this));

        initDevice();
        loadGroupTabs();
    }

    /**
     * Called again by PagedTabSelectedListener after simpleGroup changes: the title, the "more"
     * device and every page follow the new group.
     */
    final void initDevice() {
        initByBaseToolbar(simpleGroup.getName());
        bleDevice = new SimpleBleDevice();
        bleDevice.setName(simpleGroup.getName());
        bleDevice.set_name(simpleGroup.getName());
        bleDevice.setRGB(true);
        bleDevice.setY(true);
        bleDevice.setMacByte(HexUtil.hexToBytes("FFFFFFFF"));
        bleDevice.setGroupId(simpleGroup.getGroupId());
        for (ContentBasePager page : pages) {
            ((GroupBasePager) page).setGroup(simpleGroup);
        }
    }

    /**
     * Rough scroll offset in dp for the tab at index last: 14 per character of the names of the
     * preceding groups, plus 12 per tab.
     */
    private int calcTabWidth(int last) {
        String name = "";
        for (int i = 0; i < last; i++) {
            name += groups.get(i).getName();
        }
        return name.length() * 14 + last * 12;
    }

    private void selectTab(int selectTabIndex) {
        if (tabLayout.getTabAt(selectTabIndex) != null) {
            tabLayout.getTabAt(selectTabIndex).select();
        }
        // The first three tabs need no scrolling.
        if (selectTabIndex < 3) {
            return;
        }
        final int width = (int) (calcTabWidth(selectTabIndex) * getResources().getDisplayMetrics().density);
        tabLayout.post(new PagedTabScrollRunnable(this, width));
    }

    private void loadGroupTabs() {
        tabLayout.clearOnTabSelectedListeners();
        groups = new ArrayList<>();
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
        int position = 0;
        ArrayList<BaseGroup> groupsList = SimbleManager.getInstance().getGroupsList();
        for (int i = 0; i < groupsList.size(); i++) {
            BaseGroup group = groupsList.get(i);
            if (group.getGroupId().intValue() == simpleGroup.getGroupId().intValue()) {
                position = i;
            }
            // groups is filled in tab order, so a tab index is also an index into groups.
            groups.add(group);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(group.getName());
            tabLayout.addTab(tab);
        }
        selectTab(position);
        // Added after the initial selection, so that selection does not reach the listener.
        tabLayout.addOnTabSelectedListener(new PagedTabSelectedListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_group, menu);
        // Group 0 holds all lamps and cannot be deleted.
        if (simpleGroup != null && simpleGroup.getGroupId().intValue() == 0) {
            menu.findItem(R.id.sim_menu_delete_room).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.sim_menu_add_room) {
            SimpleBleSdk.getInstance().addBleLight(this, simpleGroup.getGroupId().intValue());
            return true;
        } else if (id == R.id.sim_menu_delete_room) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.sim_tips);
            builder.content(R.string.sim_delete_group_hint);
            builder.onPositive(new PagedDeleteGroupCallback(this));
            builder.positiveText(R.string.base_dialog_ok);
            builder.negativeText(R.string.sim_cancel);
            builder.positiveColor(getResources().getColor(R.color.material_red_500));
            builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
