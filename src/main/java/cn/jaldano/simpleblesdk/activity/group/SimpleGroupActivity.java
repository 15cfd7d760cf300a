/*
 * Screen for one device group. It lists the group's devices and offers a group power toggle, a
 * whole-group control dialog, pull-to-refresh, an edit mode with select-all and multi-delete, and
 * an add button. initView loads the group from the group store by the intent's input_id and
 * registers with AppObservable. From then on, device events redraw the list through
 * RefreshUiRunnable until onDestroy unregisters the screen. Helper classes in this package read
 * and write its package-private fields, such as group, adapter, editMode, canRefresh and fabMenu.
 */
package cn.jaldano.simpleblesdk.activity.group;

import android.app.Dialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.SimpleBleDevice;
import cn.jaldano.simpleblesdk.control.DeviceControlDialog;
import cn.jaldano.simpleblesdk.control.LightControlDialog;
import cn.calvito.simble.AppObservable;
import cn.calvito.simble.base.BaseAppCompatActivity;
import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.model.ParamItem;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.DensityUtil;
import cn.calvito.tools.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SimpleGroupActivity extends BaseAppCompatActivity implements Observer, View.OnClickListener {
    /**
     * Group shown on this screen, taken from the group store in initView; it stays null when
     * loading failed and the activity is finishing.
     */
    BaseGroup group;
    ListView listView;
    ImageView groupIcon, selectGroupIcon;
    /**
     * Written by dispatchTouchEvent and read by PtrRefreshHandler; during a drag it becomes true
     * only after the finger has moved more than 300 px below the press point.
     */
    boolean canRefresh = true;//刷新
    cn.calvito.simble.adapter.DeviceAdapter adapter;
    private LinearLayout deviceLayout;
    FloatingActionsMenu fabMenu;
    private Dialog deviceDialog;
    /**
     * Raw Y of the last ACTION_DOWN, used as the start point of the pull distance.
     */
    private int downY;
    /**
     * True while the list shows selection for multi-delete; RefreshUiRunnable also reads it when
     * re-applying the flag to reloaded devices.
     */
    boolean editMode = false;
    private ImageView nextIcon;
    private TextView deleteText;
    /**
     * Bottom layouts for the delete bar: 56 dp tall in edit mode, and zero height otherwise so the
     * bar is hidden.
     */
    private RelativeLayout.LayoutParams editLayoutParams,normalLayoutParams;
    // 当前Menu
    MenuItem editMenuItem;
    @Override
    protected int getLayoutResId() {
        return R.layout.simble_activity_group;
    }

    @Override
    protected void initView() {
        // A value of -1 means the extra is missing; the screen cannot work without a group, so it
        // closes.
        int groupId = getIntent().getIntExtra("input_id", -1);
        if (groupId == -1) {
            ToastUtils.show("error");
            finish();
            return;
        }
        group = SimbleManager.getInstance().getGroupStore().getItem(groupId);
        //防止寻找不到了
        if (group == null) {
            ToastUtils.show("error");
            finish();
            return;
        }
        initByBaseToolbar(group.getName());
        listView = (ListView) mRootView.findViewById(R.id.lv_group);
        groupIcon = (ImageView) mRootView.findViewById(R.id.iv_item_icon);
        deviceLayout = (LinearLayout) mRootView.findViewById(R.id.llayout_item_device);
         selectGroupIcon = (ImageView) mRootView.findViewById(R.id.iv_select_group);
         nextIcon = (ImageView) mRootView.findViewById(R.id.iv_group_next);
        deleteText = (TextView) mRootView.findViewById(R.id.tv_group_delete);

        PtrClassicFrameLayout groupPtl = (PtrClassicFrameLayout) mRootView.findViewById(R.id.sim_group_ptrllout);
        // The layout is passed along so the handler can end the refresh animation later.
        groupPtl.setPtrHandler(new PtrRefreshHandler(this, groupPtl));
        selectGroupIcon.setOnClickListener(new SelectAllClickListener(this));
        // In isUpdateFirst mode the group icon is a fixed image with no click handler; otherwise a
        // click toggles the group and the image shows its on/off state.
        if (BaseSimpleBleDevice.isUpdateFirst) {
            groupIcon.setImageResource(R.drawable.btn_light);
        } else {
            groupIcon.setOnClickListener(this);
            groupIcon.setImageResource(group.isOpen() ? R.drawable.btn_light : R.drawable.btn_lightrgb_a);
        }
        // 清除所有设备的编辑和选中状态
        ArrayList<BaseDevice> allDevices = SimbleManager.getInstance().getDevicesList();
        // This loop covers devices of every group, not only this one, so flags left from an
        // earlier edit session do not carry into this list.
        for (int i = 0, size = allDevices.size(); i < size; i++) {
            if (allDevices.get(i) instanceof BaseSimpleBleDevice) {
                BaseSimpleBleDevice bd = (BaseSimpleBleDevice) allDevices.get(i);

                bd.setEditMode(false);
                bd.setSelected(false);
            }
        }

        // updateData runs before getDevicesList so the adapter starts from the current members, in
        // the same order as RefreshUiRunnable.
        group.updateData();
        List<BaseDevice> devices = group.getDevicesList();
        adapter = new cn.calvito.simble.adapter.DeviceAdapter(this, devices);
        listView.setAdapter(adapter);

        // BaseGroup 新增一个添加的按钮
        fabMenu = (FloatingActionsMenu) mRootView.findViewById(R.id.fab_group_add);
        // Group id 0 gets no add button; for any other group, opening the menu adds a light to
        // this group.
        if (groupId == 0){
            fabMenu.setVisibility(View.GONE);
        }else {
            fabMenu.setOnFloatingActionsMenuUpdateListener(new FabMenuListener(this));
        }
        // Registered here and removed in onDestroy; events arrive through update().
        AppObservable.getInstance().addObserver(this);
        deviceLayout.setOnClickListener(this);
        deleteText.setOnClickListener(this);

        // Both layouts are built once and swapped by updateEditMode; both align to the parent's
        // bottom.
        editLayoutParams =  new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(this,56.0F));
         normalLayoutParams =  new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                0);
        editLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        normalLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * With a menu item, the new mode comes from the item's title: a title reading edit means enter
     * edit mode, anything else means leave it, and the title is then switched. With null, the
     * current editMode is only applied, as finish does. In both cases every simple device in the
     * adapter is deselected and given the mode, and the list is redrawn.
     */
    void updateEditMode(MenuItem item){
        if (item != null) {
            editMode = item.getTitle().equals(getString(R.string.sim_edit));
        }
        if (editMode){
            // The select-all icon is checked only for a non-empty, fully selected list, so an
            // empty group shows it unchecked.
            selectGroupIcon.setImageResource(adapter.isAllSelected() && adapter.getCount() > 0 ? R.drawable.base_ic_device_select : R.drawable.base_ic_device_dis_select);

            if (item != null) {
                item.setTitle(R.string.sim_exit_edit);
            }
            selectGroupIcon.setVisibility(View.VISIBLE);
            nextIcon.setVisibility(View.GONE);
            deleteText.setLayoutParams(editLayoutParams);
            fabMenu.setVisibility(View.GONE);
        }else {

            if (item != null) {
                item.setTitle(getString(R.string.sim_edit));
            }
            selectGroupIcon.setVisibility(View.GONE);
            nextIcon.setVisibility(View.VISIBLE);
            // Zero height hides the delete bar outside edit mode.
            deleteText.setLayoutParams(normalLayoutParams);
            // Group 0 never shows the add button, matching initView.
            if(group.getGroupId() != 0){
                fabMenu.setVisibility(View.VISIBLE);}
            else {
                fabMenu.setVisibility(View.GONE);
            }
        }

        if (adapter != null){
            int count =  adapter.getCount();
            for (int i = 0; i < count; i++) {
                if (adapter.getItem(i) instanceof BaseSimpleBleDevice) {
                    BaseSimpleBleDevice bd = (BaseSimpleBleDevice) adapter.getItem(i);
                    // Selection is cleared on every mode change, so both entering and leaving edit
                    // mode start with nothing selected.
                    bd.setSelected(false);
                    bd.setEditMode(editMode);
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof ParamItem) {
            ParamItem item = (ParamItem) arg;
            // Only these three event names trigger a redraw. java.util.Observable calls update on
            // the publishing thread, so the redraw is posted to the UI thread.
            if (item.name.equals("DEVICE_UPDATE") || item.name.equals("DEVICE_ADD") || item.name.equals("device_refresh"))
                runOnUiThread(new RefreshUiRunnable(this));
        }
    }

    /**
     * Tracks the finger before child views see the event. A press blocks refresh, a move more than
     * 300 px below the press point allows it (press at 200 and move to 550 gives 350 > 300), and
     * release or cancel allow it again. The event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                canRefresh = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = ev.getRawY();
                if (moveY - downY > 300) {
                    canRefresh = true;
                } else {
                    canRefresh = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                canRefresh = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                canRefresh = true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // The group icon toggles power for the whole group.
        if (v.getId() == R.id.iv_item_icon) {
            if (group.isOpen()) {
                group.cloesGroup();
            } else {
                group.openGroup();
            }
        } else if (v.getId() == R.id.llayout_item_device) {
            // Builds a SimpleBleDevice for the whole group, carrying the group id and the
            // all-lamps name. It copies brightness and colour temperature from the first simple
            // member and capabilities from copyCapabilities, then shows a control dialog for it.
            Dialog dialog = null;
            SimpleBleDevice simpleBleDevice = findSimpleDevice();
            SimpleBleDevice groupDevice = null;
            // In isUpdateFirst mode the dialog opens even when the group has no simple device,
            // keeping the new device's default values, and whether or not the group is on.
            if (BaseSimpleBleDevice.isUpdateFirst) {
                groupDevice = new SimpleBleDevice();
                groupDevice.setGroupId(group.getGroupId());
                groupDevice.set_macAddress("FFFFFFFF");
                groupDevice.set_name(getString(R.string.base_all_lamp));
                if (simpleBleDevice != null) {
                    groupDevice.setBright(simpleBleDevice.getBright());
                    groupDevice.setCctW(simpleBleDevice.getCctW());
                    groupDevice.setCctY(simpleBleDevice.getCctY());
                }
                copyCapabilities(groupDevice);
                dialog = new DeviceControlDialog(v.getContext(), groupDevice);
            } else {
                //寻找设备控灯
                if (simpleBleDevice == null) {
                    // Without a simple device there are no values to copy, so nothing opens.
                    return;
                }
                groupDevice = new SimpleBleDevice();
                groupDevice.setGroupId(group.getGroupId());
                groupDevice.set_macAddress("FFFFFFFF");
                groupDevice.set_name(getString(R.string.base_all_lamp));
                groupDevice.setBright(simpleBleDevice.getBright());
                groupDevice.setCctW(simpleBleDevice.getCctW());
                groupDevice.setCctY(simpleBleDevice.getCctY());

                copyCapabilities(groupDevice);
                if (!group.isOpen()) {
                    return;//是关的不让打开
                }
                dialog = new LightControlDialog(v.getContext(), groupDevice);
            }
            deviceDialog = dialog;
            deviceDialog.setCanceledOnTouchOutside(true);
            deviceDialog.show();
        } else if (v.getId() == R.id.tv_group_delete){
            // 多选删除
            if (adapter != null){
                // An empty selection shows a hint instead of the confirm dialog.
                ArrayList<BaseDevice> devices = adapter.getSelectedDevices();
               if (devices.size() == 0){
                   ToastUtils.showLong(getString(R.string.sim_plz_select_devices));
               }else {
                    showDeleteDialog(devices);
               }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_group, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.sim_menu_edit) {
            // Remembered so DismissDeleteRunnable can leave edit mode after a delete.
            editMenuItem = item;
            updateEditMode(item);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the positive button acts; it hands the selected list to DeleteDevicesConfirmCallback,
     * which deletes the devices and cleans up the store.
     */
    private void showDeleteDialog(ArrayList<BaseDevice> devices) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.sim_sure_delete_select_devices);
        builder.positiveText(R.string.sim_sure);
        builder.negativeText(R.string.sim_cancel);
        builder.onPositive(new DeleteDevicesConfirmCallback(this, devices));
        builder.show();
    }

    @Override
    public void finish() {
        // Forcing editMode off before calling updateEditMode(null) resets every listed device's
        // edit and selection flags, so they are not left set for other screens.
        editMode = false;
        // 分组未加载时视图尚未初始化
        if (group != null) {
            updateEditMode(null);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops AppObservable from holding and calling this activity after it is
        // destroyed.
        AppObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Returns the first SimpleBleDevice in the group's list, or null when there is none; onClick
     * uses it as the source of brightness and colour-temperature values.
     */
    @Nullable
    private SimpleBleDevice findSimpleDevice() {
        if (group.getDevicesList().size() > 0){
            for (BaseDevice device : group.getDevicesList()){
                if (device instanceof SimpleBleDevice){
                    return (SimpleBleDevice) device;
                }
            }
        }
        return null;
    }

    /**
     * Sets Y and RGB on the group device when any simple member has them, so the control dialog
     * offers the union of features; for example, one Y-only member and one RGB-only member give
     * both. The scan stops once both are found.
     */
    private void copyCapabilities(SimpleBleDevice groupDevice) {
        boolean isY = false;
        boolean isRgb = false;
        for (BaseDevice sub : group.getDevicesList()) {
            if (!(sub instanceof SimpleBleDevice)) {
                continue;
            }
            SimpleBleDevice simpleBleDevice = ((SimpleBleDevice) sub);
            if (!isY && simpleBleDevice.isY()) {
                isY = true;
                groupDevice.setY(true);
            }
            if (!isRgb && simpleBleDevice.isRGB()) {
                isRgb = true;
                groupDevice.setRGB(true);
            }
            if (isY && isRgb) {
                return;
            }
        }
    }
}
