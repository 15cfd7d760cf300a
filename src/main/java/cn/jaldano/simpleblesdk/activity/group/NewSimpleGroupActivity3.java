package cn.jaldano.simpleblesdk.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.activity.group.light.CurtainPager;
import cn.jaldano.simpleblesdk.activity.group.light.FanPager;
import cn.jaldano.simpleblesdk.activity.group.light.GroupBasePager;
import cn.jaldano.simpleblesdk.activity.group.light.LightControlPage;
import cn.jaldano.simpleblesdk.activity.group.light.SwitchPager;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.simble.AppObservable;
import cn.calvito.simble.SdkManager;
import cn.calvito.simble.adapter.ContentPagerAdapter;
import cn.calvito.simble.base.LeNoMvpBaseActivity;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.bean.ContentBasePager;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.simble.model.ParamItem;
import cn.calvito.simble.sdk.data.DataType;
import cn.calvito.smart.lzg.R;
import cn.calvito.theme.view.MyTabLayout;
import cn.calvito.theme.view.MyViewPager;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.ToastUtils;

import app.net.http.RequestManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.yanzhenjie.permission.AndPermission;

import lib.ui.popup.window.PopupWindowWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Group home screen: tabs of all groups, a radio row that picks the control page (light, fan,
 * curtain, switch) for the selected group, four scene buttons (tap loads, long press renames and
 * saves), add light, delete group, the colour dialog, and a "more" popup in the title row that
 * leads to scanning a share code, share rights, settings, group management, voice, BLE sync, help,
 * share app and about. Opened with the optional extra "input_id" (a group id); without it the
 * first group is shown.
 */
public class NewSimpleGroupActivity3 extends LeNoMvpBaseActivity implements Observer {

    MyTabLayout tabLayout;
    List<BaseGroup> groups = new ArrayList<>();
    SimpleGroup group;
    /** Stands for the whole group (address FFFFFFFF, the group's id) in the colour dialog. */
    SimpleBleDevice bleDevice;
    MyViewPager viewPager;
    /** The "more" popup while it is open (PopupClickListener sets it). */
    PopupWindowWrapper morePopup;
    private List<ContentBasePager> pages;
    private Button[] sceneButtons;
    private View deleteGroupView;
    private final TabReloadRunnable tabReloader = new TabReloadRunnable(this);

    @Override
    public View createContentView() {
        return View.inflate(this, R.layout.simble_activity_new_group3, null);
    }

    @Override
    public String getActivityTitle() {
        return getString(R.string.simble_app_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabLayout = (MyTabLayout) mRootView.findViewById(R.id.tab_area);
        viewPager = (MyViewPager) mRootView.findViewById(R.id.mvp_control_pager);
        groups = SimbleManager.getInstance().getGroupsList();
        int inputId = getIntent().getIntExtra("input_id", -1);
        BaseGroup start = inputId == -1 ? null : SimbleManager.getInstance().getGroupStore().getItem(inputId);
        if (start == null && !groups.isEmpty()) {
            start = groups.get(0);
        }
        if (!(start instanceof SimpleGroup)) {
            ToastUtils.show("error");
            finish();
            return;
        }
        group = (SimpleGroup) start;

        // Page order is the index HomeRadioCheckedListener uses: 0 light, 1 fan, 2 curtain, 3 switch.
        pages = new ArrayList<>();
        pages.add(new LightControlPage(this, group));
        pages.add(new FanPager(this, group));
        pages.add(new CurtainPager(this, group));
        pages.add(new SwitchPager(this, group));
        viewPager.setAdapter(new ContentPagerAdapter(pages, new String[]{"", "", "", ""}));
        ((RadioGroup) mRootView.findViewById(R.id.rbg_light)).setOnCheckedChangeListener(new HomeRadioCheckedListener(this));

        sceneButtons = new Button[]{
                (Button) mRootView.findViewById(R.id.btn_scene_1), (Button) mRootView.findViewById(R.id.btn_scene_2),
                (Button) mRootView.findViewById(R.id.btn_scene_3), (Button) mRootView.findViewById(R.id.btn_scene_4)};
        mRootView.findViewById(R.id.iv_add_light).setOnClickListener(new AddBleLightClickListener(this));
        deleteGroupView = mRootView.findViewById(R.id.iv_delete_group);
        deleteGroupView.setOnClickListener(new ShowDeleteDialogClickListener(this));
        mRootView.findViewById(R.id.iv_more_fun).setOnClickListener(new HomeColorDialogClickListener(this));
        setIconButton(R.id.public_iv_right, R.drawable.ic_more_menu, new PopupClickListener(this));

        initTabs();
        AppObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        AppObservable.getInstance().deleteObserver(this);
        SdkManager.handler.removeCallbacks(tabReloader);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (group != null && sceneButtons != null) {
            refreshSceneButtons();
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

    /**
     * Rebuilds the tabs from the group store and selects the current group again (the first group
     * when it is gone), then binds the scene buttons and the pages to it.
     */
    final void initTabs() {
        tabLayout.clearOnTabSelectedListeners();
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
        groups = SimbleManager.getInstance().getGroupsList();
        if (groups.isEmpty()) {
            return;
        }
        // The store may hold new objects after a reload, so the group is looked up again by id.
        BaseGroup current = SimbleManager.getInstance().getGroupStore().getItem(group.getGroupId());
        if (!(current instanceof SimpleGroup)) {
            current = groups.get(0);
        }
        group = (SimpleGroup) current;
        int position = 0;
        for (int i = 0; i < groups.size(); i++) {
            BaseGroup item = groups.get(i);
            if (item.getGroupId().intValue() == group.getGroupId().intValue()) {
                position = i;
            }
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(item.getName());
            tabLayout.addTab(tab, item.getGroupId().intValue() == group.getGroupId().intValue());
        }
        if (position >= 3) {
            int width = (int) (calcTabWidth(position) * getResources().getDisplayMetrics().density);
            tabLayout.post(new HomeTabScrollRunnable(this, width));
        }
        // Added after the selection, so only the user's later choices reach the listener.
        tabLayout.addOnTabSelectedListener(new HomeTabSelectedListener(this));
        refreshSceneButtons();
        bindDevice();
    }

    /** Called after a share code was imported: the groups are new, and the user is told so. */
    final void reloadGroups() {
        initTabs();
        SdkManager.handler.post(new ShowSuccessDialogRunnable(this));
    }

    final void showToast(String msg) {
        ToastUtils.show(msg);
    }

    /** Scene slot of button k: 4..7 in group 0, 0..3 in the other groups. */
    private int sceneIndexOf(int k) {
        return (group.getGroupId().intValue() == 0 ? 4 : 0) + k;
    }

    final String sceneName(int sceneIndex) {
        String key = "SName:" + HexUtil.bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice(), "") + ":" + group.getGroupId() + ":" + sceneIndex;
        if (ConfigStore.getInstance().contains(key)) {
            return ConfigStore.getInstance().getString(key);
        }
        int number = group.getGroupId().intValue() == 0 ? sceneIndex - 3 : sceneIndex + 1;
        return getString(R.string.sim_scene_txt) + " " + number;
    }

    /** Labels the scene buttons with the stored names of the current group's scenes. */
    final void refreshSceneButtons() {
        for (int k = 0; k < sceneButtons.length; k++) {
            int sceneIndex = sceneIndexOf(k);
            sceneButtons[k].setText(sceneName(sceneIndex));
            sceneButtons[k].setOnClickListener(new SceneClickListener(this, sceneIndex));
            sceneButtons[k].setOnLongClickListener(new SceneLongClickListener(this, sceneIndex));
        }
    }

    /** Points the colour dialog's device and every page at the current group. */
    final void bindDevice() {
        bleDevice = new SimpleBleDevice();
        bleDevice.setName(group.getName());
        bleDevice.set_name(group.getName());
        bleDevice.setRGB(true);
        bleDevice.setY(true);
        bleDevice.setMacByte(HexUtil.hexToBytes("FFFFFFFF"));
        bleDevice.setGroupId(group.getGroupId());
        for (ContentBasePager page : pages) {
            ((GroupBasePager) page).setGroup(group);
        }
        // Group 0 holds all lamps and cannot be deleted.
        deleteGroupView.setVisibility(group.getGroupId().intValue() == 0 ? View.GONE : View.VISIBLE);
    }

    /** The content of the "more" popup, its entries bound to their screens. */
    final View createMorePopup() {
        View view = View.inflate(this, R.layout.pop_more_group3, null);
        view.findViewById(R.id.tv_pop_scan).setOnClickListener(new ScanQrClickListener(this));
        view.findViewById(R.id.tv_pop_share_right).setOnClickListener(new ShareClickListener(this));
        view.findViewById(R.id.tv_pop_setting).setOnClickListener(new ShareSettingClickListener(this));
        view.findViewById(R.id.tv_pop_group_manage).setOnClickListener(new ManageGroupClickListener(this));
        View delete = view.findViewById(R.id.tv_pop_delete_group);
        delete.setOnClickListener(new DeleteGroupClickListener(this));
        delete.setVisibility(group.getGroupId().intValue() == 0 ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.tv_pop_voice).setOnClickListener(new SpeechPermissionClickListener(this));
        view.findViewById(R.id.tv_pop_ble_sync).setOnClickListener(new BleSyncClickListener(this));
        view.findViewById(R.id.tv_pop_help).setOnClickListener(new HelpLinkClickListener(this));
        view.findViewById(R.id.tv_pop_share_app).setOnClickListener(new ShareAppClickListener(this));
        view.findViewById(R.id.tv_pop_about).setOnClickListener(new OpenAboutClickListener(this));
        return view;
    }

    /** The popup opens below the "more" icon of the title row. */
    final View getAnchorView() {
        return findViewById(R.id.public_iv_right);
    }

    /** A scanned share code (32 characters) is looked up on the share server. */
    private void fetchShareData(String shareCode) {
        if (shareCode != null && shareCode.length() == 32) {
            String country = getResources().getConfiguration().locale.getCountry().toUpperCase();
            String url = "https://app.share-server.example/native/app/simble/getShareData.php?language=" + country + "&shareCode=" + shareCode;
            Request request = new Request(url, Request.RequestMethod.GET);
            request.setCallback(new ShareCodeCallback(this));
            RequestManager.getInstance().submit(request);
        } else {
            showToast(getString(R.string.sim_hint_code_error_try_once));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is also the group manager's code; it returns no data.
        if (requestCode == 1000 && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                fetchShareData(bundle.getString(CodeUtils.RESULT_STRING));
            } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                showToast(getString(R.string.sim_hint_code_unusel));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new CameraSpeechPermissionListener(this));
    }

    /**
     * Group changes rebuild the tabs once the burst of events is over; a renamed scene relabels
     * the buttons.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof ParamItem) {
            ParamItem paramItem = (ParamItem) o;
            if (DataType.GROUPS.equals(paramItem.value)) {
                SdkManager.handler.removeCallbacks(tabReloader);
                SdkManager.handler.postDelayed(tabReloader, 300L);
            } else if ("SCENE_NAME_CHANGE".equals(paramItem.name)) {
                refreshSceneButtons();
            }
        }
    }

    /** Tap on a scene button: the group loads that scene. */
    static class SceneClickListener implements View.OnClickListener {
        final NewSimpleGroupActivity3 activity;
        final int sceneIndex;

        SceneClickListener(NewSimpleGroupActivity3 activity, int sceneIndex) {
            this.activity = activity;
            this.sceneIndex = sceneIndex;
        }

        @Override
        public void onClick(View v) {
            activity.group.loadScene(sceneIndex);
        }
    }

    /** Long press on a scene button: asks for a name, then SceneNameInputCallback stores it and saves the scene. */
    static class SceneLongClickListener implements View.OnLongClickListener {
        final NewSimpleGroupActivity3 activity;
        final int sceneIndex;

        SceneLongClickListener(NewSimpleGroupActivity3 activity, int sceneIndex) {
            this.activity = activity;
            this.sceneIndex = sceneIndex;
        }

        @Override
        public boolean onLongClick(View v) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(R.string.sim_save_scene);
            builder.input(activity.getString(R.string.sim_hint_input_name), activity.sceneName(sceneIndex), new SceneNameInputCallback(this));
            builder.show();
            return true;
        }
    }
}
