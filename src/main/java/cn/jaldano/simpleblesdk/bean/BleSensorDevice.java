/*
 * Models a BLE sensor device whose record carries a scene time, a sensitivity and a light level.
 * parse decodes these from a raw record and, for live data, adds the device to its own group and
 * to group 0 in the shared group store, creating either group if it is missing. Commands go
 * through SimpleBleSdk, addressed by macByte and groupId, so set_macAddress and parse must have
 * run first. convert binds a list row: edit mode offers rename and select, normal mode opens
 * BleSensorActivity with the device id, and the swipe menu offers rename and delete. delete sends
 * a command and then removes the stored name, the group memberships and the database row.
 */
package cn.jaldano.simpleblesdk.bean;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import lib.adapter.list.common.ViewHolder;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.activity.sensor.BleSensorActivity;
import cn.jaldano.simpleblesdk.gen.SimpleBleDaoSession;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.simble.AppObservable;
import cn.calvito.simble.SdkManager;
import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.simble.model.ParamItem;
import cn.calvito.simble.sdk.data.DataType;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.ConfigStore;
import cn.jaldano.simpleblesdk.pair.HexConverter;
import cn.calvito.tools.Logger;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import org.greenrobot.greendao.AbstractDao;

import java.util.List;

public class BleSensorDevice extends BaseSimpleBleDevice {
    /**
     * These defaults hold until parse reads a record; setTimeAndSensitivity does not change them.
     */
    private int sce = 1, sen = 10, light = 9;//场景时间 敏感度 光感

    public BleSensorDevice() {
        setShowInHomePager(true);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.simble_ble_item_device;
    }


    /**
     * Sends without delay; when macByte is still null the command is only logged and dropped.
     */
    private void sendCmd(int cmd, byte[] data) {
        Logger.log("想发送了：" + HexConverter.bytesToHex(data));
        if (macByte != null) {
            SimpleBleSdk.getInstance().sendCmd(cmd, data, macByte, groupId);
        } else {
            Logger.log("mac地址为空");
        }
    }

    @Override
    public void convert(ViewHolder holder, final BaseDevice item) {
        // The cast throws ClassCastException if the adapter passes any other device type.
        final BleSensorDevice sensor = (BleSensorDevice) item;
        SwipeMenuLayout swipeMenuLayout = holder.getView(R.id.smllayout_item);
        holder.getTextView(R.id.tv_item_name).setText(item.get_name());
        holder.getImageView(R.id.iv_item_icon).setImageResource(R.drawable.ic_switch_256px);
        // This listener is shared by the name text (edit mode only) and the swipe rename button.
        // It renames the device, re-stores it under its id and publishes NAME_CHANGE_LISTENER.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(view.getContext());
                builder.title(R.string.sim_rename_device);
                // Names shorter than 2 or longer than 20 characters are flagged in red by the
                // dialog.
                builder.inputRange(2, 20, R.color.material_red_500);
                builder.input(view.getContext().getString(R.string.sim_hint_input_name), sensor.get_name(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        String str = input.toString();
                        // The key "name:" plus MAC must match the one parse reads and delete
                        // removes, or the new name is lost on the next parse.
                        ConfigStore.getInstance().put("name:" + sensor.get_macAddress(), str);
                        sensor.set_name(str);
                        SimbleManager.getInstance().getDeviceStore().addOrUpdate(sensor.get_id().intValue(), sensor);
                        AppObservable.getInstance().publish(new ParamItem("NAME_CHANGE_LISTENER", DataType.DEVICES, -1));
                    }
                });
                builder.show();
                // Closes the swipe menu so the row is not left open behind the dialog.
                swipeMenuLayout.quickClose();
            }
        };
        // Edit mode hides the arrow, shows the select icon, makes the name tap a rename, and turns
        // off the row click that opens the detail screen.
        if (isEditMode) {
            holder.getView(R.id.iv_device_right).setVisibility(View.GONE);
            holder.getView(R.id.iv_select_device).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_item_name).setOnClickListener(onClickListener);
            holder.getView(R.id.llayout_item_device).setOnClickListener(null);
            // setCompoundDrawables draws nothing unless bounds are set, so the bounds are taken
            // from the icon's minimum size.
            Drawable drawable = holder.getConvertView().getContext().getResources().getDrawable(R.drawable.ic_pen_32px_grey);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.getTextView(R.id.tv_item_name).setCompoundDrawables(null, null, drawable, null);
        } else {
            holder.getView(R.id.iv_device_right).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_select_device).setVisibility(View.GONE);
            holder.getView(R.id.tv_item_name).setOnClickListener(null);
            holder.getView(R.id.tv_item_name).setClickable(false);
            holder.getTextView(R.id.tv_item_name).setCompoundDrawables(null, null, null, null);
            holder.getView(R.id.llayout_item_device).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(holder.getConvertView().getContext(), BleSensorActivity.class);
                    intent.putExtra("INPUT_ID", sensor.get_id());
                    holder.getConvertView().getContext().startActivity(intent);
                }
            });
        }

        holder.getView(R.id.btnReName).setOnClickListener(onClickListener);
        ImageView iv_select_out = holder.getImageView(R.id.iv_select_device);
        // The icon shows the selection state. Tapping it flips the state and re-stores the item
        // under its id.
        iv_select_out.setImageResource(isSelected() ? R.drawable.base_ic_device_select : R.drawable.base_ic_device_dis_select);
        iv_select_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(!isSelected());
                SimbleManager.getInstance().getDeviceStore().addOrUpdate(item.get_id().intValue(), item);
            }
        });
        holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(view.getContext());
                builder.title(R.string.sim_hint_delete_device);
                builder.positiveText(R.string.sim_sure);
                builder.negativeText(R.string.sim_cancel);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                        // delete() runs at once. The store entry is removed 2000 ms later behind a
                        // progress dialog, and only when SdkManager.handler exists.
                        sensor.delete();
                        if (SdkManager.handler != null) {
                            final MaterialDialog.Builder progressBuilder = new MaterialDialog.Builder(view.getContext());
                            progressBuilder.content(R.string.sim_hint_deleting);
                            progressBuilder.progress(true, 0);
                            final MaterialDialog progressDialog = progressBuilder.show();
                            SdkManager.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    SimbleManager.getInstance().getDeviceStore().removeItem(sensor.get_id().intValue());
                                }
                            }, 2000);
                        }
                    }
                });
                builder.show();
                swipeMenuLayout.quickClose();
            }
        });
    }

    @Override
    public void delete() {
        // Goes through the public overload, so command 250 with payload 0xAA is sent after a 1000
        // ms delay.
        sendCmd(250, new byte[]{(byte) 0xAA}, 1000);
        ConfigStore.getInstance().remove("name:" + get_macAddress());

        // Drops this device from every group in the group store that lists it.
        for (int i = 0; i < SimbleManager.getInstance().getGroupStore().size(); i++) {
            BaseGroup group = SimbleManager.getInstance().getGroupStore().valueAt(i);
            if (group.getDevicesList().indexOf(this) != -1) {
                group.getDevicesList().remove(this);
            }
        }
        // Loads every stored row and deletes the first one whose MAC equals this device's. A null
        // session skips this step.
        SimpleBleDaoSession daoSession = SimpleBleSdk.getInstance().getDaoSession();
        if (daoSession != null) {
            AbstractDao<SimpleDevoceDbBean, ?> deviceDao = daoSession.getSimpleDevoceDbBeanDao();
            List<SimpleDevoceDbBean> simpleDevoceDbBeans = deviceDao.queryBuilder().list();
            for (int i = 0; i < simpleDevoceDbBeans.size(); i++) {
                if (simpleDevoceDbBeans.get(i).getMac().equals(get_macAddress())) {
                    deviceDao.delete(simpleDevoceDbBeans.get(i));
                    break;
                }
            }
        }
        AppObservable.getInstance().publish(new ParamItem("device_refresh", null, -1));
    }

    /**
     * Pairing and unpairing both use command 0 and differ only in the payload byte, 1 or 0.
     */
    public void pairOther() {
        sendCmd(0, new byte[]{1});
    }

    public void unPairOther() {
        sendCmd(0, new byte[]{0});
    }


    /**
     * Each value is formatted as four hex digits and sent low byte first. Time 300 gives "012c",
     * bytes 01 2C, sent as 2C 01; sen 10 gives 0A 00; light is cast to one byte. parse reads the
     * same layout back.
     */
    public void setTimeAndSensitivity(int time, int sen, int light) {
        String sceStr = String.format("%04x", time);
        byte[] sceByte = HexUtil.hexToBytes(sceStr);
        String senStr = String.format("%04x", sen);
        byte[] senByte = HexUtil.hexToBytes(senStr);
        System.out.println("设置：" + sceStr + "_" + senStr);
        sendCmd(0x31, new byte[]{sceByte[1], sceByte[0], senByte[1], senByte[0], (byte) light});
    }


    @Override
    public void parse(byte[] data, boolean isFromDb) {
        // Any exception, such as a record shorter than 27 bytes, is caught and printed. Fields
        // parsed before the failure keep their new values.
        try {
            // A live record whose first 4 bytes equal the phone's device bytes marks the device as
            // paired. Nothing here ever sets isPair back to false.
            byte[] bytes = new byte[4];
            System.arraycopy(data, 0, bytes, 0, 4);
            if (HexUtil.arrayEquals(bytes, SimpleBleSdk.getInstance().getPhoneMacDevice()) && !isFromDb) {
                isPair = true;
            }
            // Every parse resets the open state to false.
            isOpen = false;
            String name = ConfigStore.getInstance().getString("name:" + get_macAddress());
            // A stored value of "unKown" is treated as no name, and the default label is used
            // instead.
            set_name(name.equals("unKown") ? "未命名 红外" : name);
            // Bytes 23 and 24 hold the scene time low byte first: data[23]=0x2C and data[24]=0x01
            // give "012c", which is 300.
            byte[] bytes1 = new byte[2];
            bytes1[0] = data[24];
            bytes1[1] = data[23];
            sce = Integer.parseInt(HexConverter.bytesToHex(bytes1), 16);

            // Sensitivity uses the same low-byte-first layout, in bytes 25 and 26.
            bytes1[0] = data[26];
            bytes1[1] = data[25];
            sen = Integer.parseInt(HexConverter.bytesToHex(bytes1), 16);

            // Masking makes the light level unsigned, 0 to 255.
            light = data[17] & 0xff;
            Logger.log("解析：" + sce + "_" + sen + "_" + light);

            if (!isFromDb) {

                // The group comes from the high nibble of byte 9: 0x35 gives groupId 0x30 = 48,
                // and a new group is named "group 3". A zero nibble keeps the previous groupId.
                if ((data[9] & 0xF0) != 0x00) {
                    groupId = data[9] & 0xF0;
                }
                BaseGroup simpleGroup;
                // A missing group takes its name from the database if a row exists, and is then
                // persisted and added to the store.
                if (groupId != 0x00) {
                    simpleGroup = SimbleManager.getInstance().getGroupStore().getItem(groupId);
                    if (simpleGroup == null) {
                        SimpleGroup newGroup = new SimpleGroup();
                        simpleGroup = newGroup;
                        SimpleGroupDbBean groupDbById = SimpleBleSdk.getInstance().getGroupDbById(groupId);
                        newGroup.setName(groupDbById != null ? groupDbById.getName() : "group " + (groupId / 16));
                        simpleGroup.setGroupId(groupId);
                        SimpleBleSdk.insertOrReplaceGroup(simpleGroup);
                        SimbleManager.getInstance().getGroupStore().addOrUpdate(groupId, simpleGroup);
                    }
                    simpleGroup.addLight(this);
                    simpleGroup.updateData();
                }

                // Group 0 collects every live-parsed device. It is created here if absent and is
                // written back to the store on every parse.
                simpleGroup = SimbleManager.getInstance().getGroupStore().getItem(0);
                if (simpleGroup == null) {
                    SimpleGroup newGroup = new SimpleGroup();
                    simpleGroup = newGroup;
                    newGroup.setName(SimpleBleSdk.getInstance().getStrById(R.string.sim_all_lamp));
                    simpleGroup.setGroupId(0);
                }
                simpleGroup.addLight(this);
                simpleGroup.updateData();
                SimbleManager.getInstance().getGroupStore().addOrUpdate(simpleGroup.getGroupId().intValue(), simpleGroup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.log("[BleSensorDevice] parse finish");
    }

    /**
     * Same as the private sendCmd, but the SDK is asked to send after delayTime milliseconds.
     */
    public void sendCmd(int cmd, byte[] data, long delayTime) {
        if (macByte != null) {
            Logger.log("地址：" + HexConverter.bytesToHex(macByte));
            SimpleBleSdk.getInstance().sendCmd(cmd, data, macByte, groupId, delayTime);
        } else {
            Logger.log("mac地址为空");
        }
    }

    public int getSce() {
        return sce;
    }

    public int getSen() {
        return sen;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }
}
