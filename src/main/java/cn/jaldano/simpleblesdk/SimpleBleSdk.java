/*
 * Lazily created singleton that sets up and drives the BLE light SDK. initSdk registers an add
 * button and calls init, which hooks SDK listeners, opens the "simpble-db" greenDAO database, then
 * seeds and loads groups and restores saved devices into the SimbleManager stores. Every database
 * query filters on parentMac, the hex of the MAC that BroadcastCenter reports, so each MAC sees
 * only its own rows. Commands go through the sendCmd overloads, which meet in the five-argument
 * version that hands off to BroadcastCenter.sendBroadcast. addGroupId and the pairing flags are
 * shared with the pairing threads and dialog listeners that receive this instance. init must run
 * first, because the DAO session, broadcast center and controller stay null until then.
 */
package cn.jaldano.simpleblesdk;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.afollestad.materialdialogs.MaterialDialog;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.IFloatWindow;

import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.SimpleDevoceDbBean;
import cn.jaldano.simpleblesdk.bean.SimpleGroup;
import cn.jaldano.simpleblesdk.bean.SimpleGroupDbBean;
import cn.jaldano.simpleblesdk.broadcast.BroadcastCenter;
import cn.jaldano.simpleblesdk.gen.SimpleBleDaoMaster;
import cn.jaldano.simpleblesdk.gen.SimpleBleDaoSession;
import cn.jaldano.simpleblesdk.gen.SimpleDevoceDbBeanDao;
import cn.jaldano.simpleblesdk.gen.SimpleGroupDbBeanDao;
import cn.jaldano.simpleblesdk.pair.DeviceFactory;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.simble.BaseApplication;
import cn.calvito.simble.SdkManager;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.smart.lzg.R;
import cn.calvito.speechbase.SpeechManger;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.Logger;
import cn.calvito.tools.ToastUtils;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * 类描述：简单的单例
 */
public class SimpleBleSdk {
    private static SimpleBleSdk instance;
    private String TAG = "SimpleBleSdk:";
    private SimpleBleController simpleBleDataManger;
    private SQLiteDatabase db;
    private SimpleBleDaoSession mDaoSession;
    MaterialDialog hintOpenBleDialog;
    private MaterialDialog hintNotSupportBleDialog;
    /**
     * Group used by the sendCmd overloads that take no group; addBleLight and startUnPair set it,
     * and stopUnPair resets it to -1.
     */
    int addGroupId;
    boolean isPairing = false;
    boolean isUnPairing = false;
    public static boolean isHasVoice = true;
    Context homeContext;

    /**
     * Starts true and keeps that value on first run; initSdk overwrites it from KEY_REMOTE_MODE on
     * later runs.
     */
    private boolean isRemoteMode = true;
    public boolean isTransportState = false;
    public byte[] transportTargetMac = new byte[4];
    BroadcastCenter leBleBroadcastProcessingCenter;
    ImageView imageView;
    BleLightListener addBleLightListener;
    boolean isFirstIntoActivity = true;
    /**
     * Only the listener overload of addBleLight writes this field, and only to false, so once that
     * overload is used every later pairing dialog stays open when touched outside.
     */
    private boolean addBleDialogCanDismiss = true;

    private SimpleBleSdk() {
    }


    /**
     * 查询备份的数据，返回给Manger
     */
    private void getDeviceBackUp() {
        // Loads the device rows saved under the current phone MAC.
        QueryBuilder<SimpleDevoceDbBean> queryBuilder = mDaoSession.getSimpleDevoceDbBeanDao().queryBuilder();
        queryBuilder.where(SimpleDevoceDbBeanDao.Properties.parentMac.eq(HexUtil.bytesToHex(getPhoneMacDevice(), "")));
        List<SimpleDevoceDbBean> list = queryBuilder.list();
        byte[] arr;
        BaseSimpleBleDevice device;
        for (int i = 0; i < list.size(); i++) {
            SimpleDevoceDbBean bean = list.get(i);
            Logger.debug("数据库：" + bean.toString());
            arr = HexUtil.hexToBytes(bean.getBytesHex());
            // Byte 8 of the stored bytes picks the device class, so the stored hex must decode to
            // at least nine bytes.
            device = DeviceFactory.createDevice(arr[8]);
            device.set_macAddress(bean.getMac());
            // The id is the hex MAC masked to its low 28 bits; for example "12345678" gives
            // 0x12345678 & 0x0FFFFFFF = 0x02345678. A MAC that is not valid hex makes Long.valueOf
            // throw.
            device.set_id((int) (Long.valueOf(bean.getMac(), 16) & 0x0FFFFFFF));
            device.setGroupId(device.getGroupId());
            device.parse(arr, false);
            Logger.debug("添加設備到設備：" + device.toString());
            // The store is keyed by the masked id, so rows that mask to the same id replace each
            // other.
            SimbleManager.getInstance().getDeviceStore().addOrUpdate(device.get_id(), device);
        }
    }

    public static SimpleBleSdk getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new SimpleBleSdk();
        }
        return instance;
    }

    private String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void init() {
        Logger.debug("simbleSdk init");
        leBleBroadcastProcessingCenter = BroadcastCenter.getInstance();
        // The broadcast center is reinitialised before listeners and the database are set up.
        leBleBroadcastProcessingCenter.reinit();
        SdkManager.getInstance().setListener(new ActivityStartListener(this));
        com.uuzuche.lib_zxing.activity.ZXingLibrary.initDisplayOpinion(BaseApplication.getInstance());
        // isUpdateFirst is the inverse of the stored flag; refreshDeviceAfterAdd only acts when it
        // is false, that is, when KEY_REFRESH_RIGHT_NOW reads true.
        BaseSimpleBleDevice.isUpdateFirst = !ConfigStore.getInstance().getBoolean("KEY_REFRESH_RIGHT_NOW");
        SdkManager.getInstance().setActionEvent(new MenuActionEvent(this, R.menu.simble, new int[0]));
        // The database and groups are loaded before the controller is registered, so the stores
        // are filled before it starts listening.
        initDatabase();
        // The null check keeps the controller from being created and registered twice when init
        // runs again.
        if (simpleBleDataManger == null) {
            simpleBleDataManger = new SimpleBleController();
            SimbleManager.getInstance().registerListener(simpleBleDataManger);
        }
    }

    private static void initAddButton() {
        // Adds to a static list, so each initSdk call adds one more button.
        SdkManager.actionButtons.add(new AddGroupActionButton(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.sim_add_device), 0));
    }

    private void initDatabase() {
        // The guard makes the database open, and the group and device loading, happen only once
        // per process.
        if (mDaoSession == null) {
            SimpleBleDaoMaster.UpgradeOpenHelper helper = new SimpleBleDaoMaster.UpgradeOpenHelper(BaseApplication.getInstance(), "simpble-db", null);
            db = helper.getWritableDatabase();
            mDaoSession = new SimpleBleDaoMaster(db).newSession();
            initGroup();
            getDeviceBackUp();
        }
    }


    /**
     * 初始化分组
     */
    private void initGroup() {
        Logger.debug("初始化分组");
        QueryBuilder<SimpleGroupDbBean> queryBuilder = mDaoSession.getSimpleGroupDbBeanDao().queryBuilder();
        queryBuilder.where(SimpleGroupDbBeanDao.Properties.parentMac.eq(HexUtil.bytesToHex(getPhoneMacDevice(), "")));
        List<SimpleGroupDbBean> list = queryBuilder.list();
        Logger.debug("加载组信息：" + list.size());
        SimpleGroup group;
        // On an empty group table seven groups are created: the all-control group with id 0, then
        // groups 1 to 6 with ids 16, 32, 48, 64, 80 and 96 (i * 16).
        if (list.size() == 0) {//没有分组时创建七个组
            String[] names = {getString(R.string.sim_all_control),
                    getString(R.string.sim_group) + "1", getString(R.string.sim_group) + "2", getString(R.string.sim_group) + "3", getString(R.string.sim_group) + "4",
                    getString(R.string.sim_group) + "5", getString(R.string.sim_group) + "6"};
            for (int i = 0; i < names.length; i++) {
                SimpleGroupDbBean bean = new SimpleGroupDbBean();
                bean.setGroupId(i * 16);
                bean.setName(names[i]);
                bean.setParentMac(HexUtil.bytesToHex(getPhoneMacDevice(), ""));
                bean.setCreateTime(System.currentTimeMillis());
                mDaoSession.getSimpleGroupDbBeanDao().insert(bean);
                // New rows are appended to the query result, so the loop below loads them into the
                // group store in the same pass.
                list.add(bean);
            }
        }
        for (SimpleGroupDbBean bean : list) {
            Logger.debug("加载组信息：" + bean.toString());
            group = new SimpleGroup();
            group.setName(bean.getName());
            group.setType(bean.getType());
            group.setGroupId(bean.getGroupId());
            // The group store is keyed by groupId, so loading again replaces existing entries
            // instead of duplicating them.
            SimbleManager.getInstance().getGroupStore().addOrUpdate(group.getGroupId(), group);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void initSdk(Context context) {
        initAddButton();
        // init runs before the stored settings are read, so the database is open by the time
        // remote mode is applied.
        SimpleBleSdk.getInstance().init();
        Logger.debug("语音模块初始化");
        // ICON_RES_ID serves as the first-run marker. If it is present, remote mode is restored
        // from KEY_REMOTE_MODE; if not, both keys are written and remote mode stays true.
        if (ConfigStore.getInstance().contains("ICON_RES_ID")) {
            getInstance().setRemoteMode(ConfigStore.getInstance().getBoolean("KEY_REMOTE_MODE"));
        } else {
            ConfigStore.getInstance().put("ICON_RES_ID", R.mipmap.ic_launcher);
            ConfigStore.getInstance().put("KEY_REMOTE_MODE", true);
        }
        SpeechManger.getInstance().init(BaseApplication.getInstance(), new SpeechInitCallback());
    }

    /**
     * 保存分组数据
     */
    public static void insertOrReplaceGroup(BaseGroup group) {
        // Before init the DAO session is null; the user then gets a restart message and nothing is
        // saved.
        if (getInstance().getDaoSession() == null) {
            ToastUtils.show(BaseApplication.getInstance().getString(R.string.sim_error_restart_again));
            return;
        }
        if (getInstance().getDaoSession().getSimpleGroupDbBeanDao() == null) {
            ToastUtils.show(BaseApplication.getInstance().getString(R.string.sim_error_restart_again));
            return;
        }
        QueryBuilder<SimpleGroupDbBean> queryBuilder = getInstance().getDaoSession().getSimpleGroupDbBeanDao().queryBuilder();
        queryBuilder.where(SimpleGroupDbBeanDao.Properties.groupId.eq(group.getGroupId()));
        queryBuilder.where(SimpleGroupDbBeanDao.Properties.parentMac.eq(HexUtil.bytesToHex(getInstance().getPhoneMacDevice(), "")));
        List<SimpleGroupDbBean> list = queryBuilder.list();
        // A row matched by groupId and phone MAC keeps its createTime and has only its name and
        // type updated; otherwise a new row is created with the current time.
        if (list.size() > 0) {
            list.get(0).setName(group.getName());
            list.get(0).setType(group.getType());
            getInstance().getDaoSession().getSimpleGroupDbBeanDao().insertOrReplace(list.get(0));
        } else {
            SimpleGroupDbBean bean = new SimpleGroupDbBean();
            bean.setGroupId(group.getGroupId());
            bean.setParentMac(HexUtil.bytesToHex(getInstance().getPhoneMacDevice(), ""));
            bean.setName(group.getName());
            bean.setType(group.getType());
            bean.setCreateTime(System.currentTimeMillis());
            getInstance().getDaoSession().getSimpleGroupDbBeanDao().insertOrReplace(bean);
        }
    }

    /**
     * 添加完设备之后需要刷新一下灯的状态
     */
    final void refreshDeviceAfterAdd(Context context) {
        // Runs only when KEY_REFRESH_RIGHT_NOW was stored as true; the progress dialog it shows is
        // not dismissed here.
        if (!BaseSimpleBleDevice.isUpdateFirst) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.content(R.string.cube_ptr_refreshing).progress(true, 0);
            builder.show();
            // Same all-0xFF refresh command as the flash tasks, but with an 800 ms sleep.
            sendFFCmd(247, new byte[]{(byte) 0xAA}, 800);
        }
    }

    /**
     * 显示添加分组的dialog
     */
    public static void showAddGroupDialog(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        // The name must be 1 to 10 characters, and the count turns red when it is out of range;
        // GroupNameInputCallback receives the entered name.
        builder.title(R.string.sim_add_area).content(R.string.sim_please_input_area_name).inputRangeRes(1, 10, R.color.material_red_500)
                .input(context.getString(R.string.sim_hint_input_name), "", new GroupNameInputCallback()).show();
    }

    /**
     * 蓝牙不支持
     */
    final void showNotSupportBleDialog(Context context) {
        // The dialog is built once and then reused, shown again only if it is not already showing;
        // the reused dialog stays bound to the first context passed in.
        if (hintNotSupportBleDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(R.string.sim_hint_not_support_title)
                    .content(R.string.sim_hint_not_support_desc)
                    .positiveText(R.string.sim_i_see)
                    .cancelable(false);
            hintNotSupportBleDialog = builder.show();
        } else if (!hintNotSupportBleDialog.isShowing()) {
            hintNotSupportBleDialog.show();
        }
    }

    /**
     * 开始对灯进行匹配
     */
    void startPair(Context context) {
        // The flag is set before the thread starts, so PairingThread sees pairing as active from
        // its first step.
        isPairing = true;
        new PairingThread(SimpleBleSdk.this).start();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.sim_is_pairing_device).content(R.string.sim_device_flash_3_times)
                .progress(true, 0).cancelable(false).canceledOnTouchOutside(false)
                .positiveText(R.string.sim_yes).onPositive(new PairingConfirmClickListener(SimpleBleSdk.this, context));
        Dialog dialog = builder.show();
        // Only in listener mode is touch-outside dismissal turned off.
        if (!addBleDialogCanDismiss) {
            dialog.setCanceledOnTouchOutside(false);
        }
        // The dismiss listener is attached in both modes, so closing the dialog always reaches
        // PairingDismissListener.
        dialog.setOnDismissListener(new PairingDismissListener(SimpleBleSdk.this, context));
    }

    /**
     * 开始对灯进行匹配
     */
    @Deprecated
    private void startPair(View view) {
        startPair(view.getContext());
    }

    public void addBleLight(Context context, final int addGroupId) {
        // With Bluetooth off the user is only asked to turn it on, and addGroupId is left
        // unchanged.
        if (!leBleBroadcastProcessingCenter.isBluetoothOpened()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(R.string.sim_tips).content(R.string.sim_hint_not_open_ble)
                    .positiveText(R.string.sim_open_ble).negativeText(R.string.sim_cancel)
                    .onPositive(new DialogConfirmClickListener(SimpleBleSdk.this));
            builder.show();
        } else {
            this.addGroupId = addGroupId;
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(R.string.sim_pair_device).content(R.string.sim_pair_device_step_one).positiveText(R.string.sim_pair_device_re_power)
                    .onPositive(new ResetDialogClickListener(SimpleBleSdk.this, context));
            Dialog dialog = builder.show();
            // In listener mode a dismiss listener is also attached; in the plain mode, dismissing
            // this first step has no follow-up.
            if (!addBleDialogCanDismiss) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnDismissListener(new DialogDismissListener(SimpleBleSdk.this));
            }
        }
    }

    public void addBleLight(Context context, final int addGroupId, BleLightListener bleLightListener) {
        // The listener is kept for the classes handling the pairing result, and dialogs are then
        // locked open.
        addBleLightListener = bleLightListener;
        addBleDialogCanDismiss = false;
        addBleLight(context, addGroupId);
    }

    @Deprecated
    public void addBleLight(final View view, final int addGroupId) {
        addBleLight(view.getContext(), addGroupId);
    }

    /**
     * 改变模式
     */
    public void changeMode(int mode) {
        Logger.debug("changeMode:");
        // The mode is saved before it is applied, so it is kept even if the broadcast center fails
        // to apply it.
        ConfigStore.getInstance().put("KEY_CURRENT_MODE", mode);
        leBleBroadcastProcessingCenter.setMode(mode);
    }

    /**
     * 重新加载数据
     */
    public void changeModeAndData() {
        // Both stores are emptied and then rebuilt from the database, so rows saved under the
        // current phone MAC replace what was shown. Requires init to have run, because the
        // controller is used at the end.
        SimbleManager.getInstance().getDeviceStore().removeAll();//清空
        SimbleManager.getInstance().getGroupStore().removeAll();//清空
        initGroup();
        getDeviceBackUp();
        simpleBleDataManger.restartAddDevice();
    }

    public void createFloatView() {
        try {
            IFloatWindow float_voice;
            // The window tagged "voice" is built only once; later calls just show it again.
            // imageView must be set before the first call.
            if (FloatWindow.get("voice") == null) {
                Logger.debug("[createFloatView]1 ");
                FloatWindow.B builder = FloatWindow.with(BaseApplication.getInstance());
                builder.setView(imageView);
                builder.setWidth(140);
                // Height and Y position are given as screen fractions (0.2 and 0.3), and width as
                // a fixed 140.
                builder.setHeight(0, 0.2f);
                builder.setX(0);
                builder.setY(1, 0.3f);
                builder.setDesktopShow(true);
                builder.setTag("voice");
                builder.setPermissionListener(new FloatWindowPermissionCallback(SimpleBleSdk.this));
                builder.build();
                imageView.setOnClickListener(new SpeechChatClickListener(SimpleBleSdk.this));
                float_voice = FloatWindow.get("voice");
            } else {
                Logger.debug("[createFloatView]2 ");
                float_voice = FloatWindow.get("voice");
            }
            float_voice.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteGroupDb(SimpleGroup group) {
        QueryBuilder<SimpleGroupDbBean> queryBuilder;
        queryBuilder = mDaoSession.getSimpleGroupDbBeanDao().queryBuilder();
        queryBuilder.where(SimpleGroupDbBeanDao.Properties.groupId.eq(group.getGroupId()));
        queryBuilder.where(SimpleGroupDbBeanDao.Properties.parentMac.eq(HexUtil.bytesToHex(getPhoneMacDevice(), "")));
        List<SimpleGroupDbBean> list = queryBuilder.list();
        // Only the first matching row is deleted.
        if (list.size() > 0) {
            Logger.debug("删除组：" + list.get(0).toString());
            mDaoSession.getSimpleGroupDbBeanDao().delete(list.get(0));
        }
    }

    public SimpleBleDaoSession getDaoSession() {
        return mDaoSession;
    }

    public SimpleGroupDbBean getGroupDbById(int groupId) {
        QueryBuilder<SimpleGroupDbBean> queryBuilder = mDaoSession.getSimpleGroupDbBeanDao().queryBuilder();
        queryBuilder.where(SimpleGroupDbBeanDao.Properties.groupId.eq(groupId));
        queryBuilder.where(SimpleGroupDbBeanDao.Properties.parentMac.eq(HexUtil.bytesToHex(getPhoneMacDevice(), "")));
        List<SimpleGroupDbBean> list = queryBuilder.list();
        // Returns null when the current phone MAC has no group with that id.
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<SimpleGroupDbBean> getGroupList() {
        QueryBuilder<SimpleGroupDbBean> queryBuilder = mDaoSession.getSimpleGroupDbBeanDao().queryBuilder();
        queryBuilder.where(SimpleGroupDbBeanDao.Properties.parentMac.eq(HexUtil.bytesToHex(getPhoneMacDevice(), "")));
        return queryBuilder.list();
    }

    public Context getHomeContext() {
        return homeContext;
    }

    public byte[] getPhoneMacDevice() {
        // The MAC is read again on each call, so every query uses whatever BroadcastCenter reports
        // at that moment.
        return BroadcastCenter.getInstance().getMac();
    }

    public String getStrById(int strId) {
        return BaseApplication.getInstance().getString(strId);
    }

    public boolean isPairing() {
        return isPairing;
    }

    public boolean isRemoteMode() {
        return isRemoteMode;
    }

    public void sendCmd(int cmd, byte[] buff, byte[] targetMac) {
        // Uses addGroupId as the group.
        sendCmd(cmd, buff, targetMac, addGroupId);
    }

    public void sendCmd(int cmd, byte[] buff, byte[] targetMac, int groupId) {
        // Uses a default sleep of 400 ms.
        sendCmd(cmd, buff, targetMac, groupId, 400L);
    }

    public void sendCmd(int cmd, byte[] buff, byte[] targetMac, int groupId, long sleepTime) {
        // Sending is refused only when Bluetooth is off and no advertiser exists; in that case a
        // toast is shown and nothing is sent.
        if (!leBleBroadcastProcessingCenter.isBluetoothOpened() && leBleBroadcastProcessingCenter.getAdvertiser() == null) {
            ToastUtils.showRes(R.string.sim_hint_ble_cloes);
            return;
        }
        leBleBroadcastProcessingCenter.sendBroadcast(cmd, buff, targetMac, groupId, sleepTime);
    }

    public void sendCmd(int cmd, byte[] buff, byte[] targetMac, long sleepTime) {
        sendCmd(cmd, buff, targetMac, addGroupId, sleepTime);
    }

    public void sendFFCmd(int command, byte[] buff, int groupId, long sleepTime) {
        // The four-byte target is all 0xFF.
        sendCmd(command, buff, new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, groupId, sleepTime);
    }

    public void sendFFCmd(int command, byte[] buff, long sleepTime) {
        // Goes through the four-argument sendCmd, so the group is addGroupId.
        sendCmd(command, buff, new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}, sleepTime);
    }

    public void setRemoteMode(boolean remoteMode) {
        Logger.debug("setRemoteMode:" + remoteMode);
        isRemoteMode = remoteMode;
    }

    /**
     * 开始解除配对
     */
    public void startUnPair(int addGroupId) {
        // The group is set before the thread starts, so UnpairingThread uses it from the start.
        this.addGroupId = addGroupId;
        isUnPairing = true;
        new UnpairingThread(SimpleBleSdk.this).start();
    }

    public void stopUnPair() {
        isUnPairing = false;
        // stopUnPair clears the flag and sets the group to -1, so later sendCmd calls without a
        // group use -1 until another group is chosen.
        addGroupId = -1;
    }

    /**
     * Callback given to the listener overload of addBleLight and stored in addBleLightListener;
     * nothing in this class calls it.
     */
    public interface BleLightListener {
        void onSuccess();

        void onFailure();
    }
}
