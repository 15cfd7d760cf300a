/*
 * Represents a BLE switch in the device list. Commands go to SimpleBleSdk with the device's MAC
 * bytes and group id, and the `sub` bit mask tracks which channels are on. convert binds a list
 * row with toggle, rename, select, delete and detail-page actions. parse turns received bytes into
 * pairing state, on/off, name, channel mask and group membership. When isUpdateFirst is set, each
 * command also updates `sub` at once and calls notifyUpdate on the device store, instead of
 * waiting for new data.
 */
package cn.jaldano.simpleblesdk.bean;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import lib.adapter.list.common.ViewHolder;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.activity.bleswitch.BleSwitchActivity;
import cn.jaldano.simpleblesdk.gen.SimpleBleDaoSession;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.simble.AppObservable;
import cn.calvito.simble.BaseApplication;
import cn.calvito.simble.SdkManager;
import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.simble.model.ParamItem;
import cn.calvito.simble.sdk.data.DataType;
import cn.calvito.smart.lzg.R;
import cn.jaldano.simpleblesdk.pair.HexConverter;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.Logger;
import cn.calvito.tools.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import org.greenrobot.greendao.AbstractDao;

import java.util.List;

public class BleSwitchDevice extends BaseSimpleBleDevice {
    /**
     * Bit i set means channel i is on; changeSwitchState keeps it in step with commands, and parse
     * reloads it from data[16] as an unsigned value.
     */
    private int sub = 0;

    public BleSwitchDevice() {
        this.setShowInHomePager(true);
    }

    /**
     * Sends with no delay; when macByte is null the command is dropped with only a log line, yet
     * callers still go on to update sub.
     */
    private void sendCmd(int cmd, byte[] data) {
        Logger.log("想发送了：" + HexConverter.bytesToHex(data));
        if (macByte != null) {
            SimpleBleSdk.getInstance().sendCmd(cmd, data, macByte, groupId);
        } else {
            Logger.log("mac地址为空");
        }
    }

    /**
     * 全开关
     */
    public void changeAllSwitchState(boolean isOpen) {
        // Code 0 switches every channel, with payload 1 to open and 0 to close.
        if (isOpen) {
            sendCmd(0, new byte[]{0x01});
        } else {
            sendCmd(0, new byte[]{0x00});
        }
        if (isUpdateFirst) {
            if (isOpen) {
                // 127 is 0x7F, so bits 0 to 6 are set and channels 0 through 6 read as on.
                sub = 127;
            } else {
                sub = 0;
            }
            SimbleManager.getInstance().getDeviceStore().notifyUpdate();
        }
    }

    /**
     * @param index  第几个开关
     */
    public void changeSwitchState(int index, boolean isOpen) {
        Logger.log("改变开关状态：" + index + "_" + isOpen);
        // Code 0x0F opens a channel and 0x10 closes it, with a one-based channel number as
        // payload: index 2 sends byte 3.
        if (isOpen) {
            sendCmd(0x0F, new byte[]{(byte) (index + 1)});
        } else {
            sendCmd(0x10, new byte[]{(byte) (index + 1)});
        }
        if (isUpdateFirst) {
            // The channel's bit value, e.g. index 3 gives 8; Math.pow returns a double, hence the
            // cast.
            int key = (int) Math.pow(2, index);
            // The mask only changes when the bit differs from the request, so repeating a command
            // leaves it alone; e.g. sub 5 and closing index 2 (key 4) gives 1, while closing index
            // 1 (key 2) keeps 5.
            if ((sub & key) == key) {
                if (!isOpen) {
                    sub -= key;
                }
            } else {
                if (isOpen) {
                    sub += key;
                }
            }
            SimbleManager.getInstance().getDeviceStore().notifyUpdate();
        }
    }

    @Override
    public void convert(final ViewHolder holder, BaseDevice baseItem) {
        final BleSwitchDevice item = (BleSwitchDevice) baseItem;
        final SwipeMenuLayout smllayout_item = holder.getView(R.id.smllayout_item);
        holder.getTextView(R.id.tv_item_name).setText(baseItem.get_name());
        // In this mode the icon is fixed and inert; otherwise it reflects isOpen and toggles all
        // channels, but only once the device is paired.
        if (isUpdateFirst) {
            holder.getImageView(R.id.iv_item_icon).setImageResource(R.drawable.ic_switch);
            holder.getImageView(R.id.iv_item_icon).setOnClickListener(null);
            holder.getImageView(R.id.iv_item_icon).setClickable(false);
        } else {
            holder.getImageView(R.id.iv_item_icon).setClickable(true);
            holder.getImageView(R.id.iv_item_icon).setImageResource(item.isOpen ? R.drawable.ic_switch : R.drawable.ic_switch_b);
            holder.getImageView(R.id.iv_item_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPair) {
                        // The target state comes from item.isOpen, and this click does not change
                        // isOpen itself, so the icon stays as is until isOpen is updated.
                        item.changeAllSwitchState(!item.isOpen);

                        BaseApplication.appHelper.playSound();
                    } else {
                        ToastUtils.show(v.getContext().getString(R.string.sim_hint_unpair_device));
                    }
                }
            });
        }
        //设置名字
        final View.OnClickListener renameListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(view.getContext());
                builder.title(R.string.sim_rename_device);
                // Input must be 2 to 20 characters.
                builder.inputRangeRes(2, 20, R.color.material_red_500);
                builder.input(view.getContext().getString(R.string.sim_hint_input_name), item.get_name(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                        String name = charSequence.toString();
                        // Stored under "name:" plus the MAC, the same key parse reads and delete
                        // removes, so the new name survives the next parse.
                        ConfigStore.getInstance().put("name:" + item.get_macAddress(), name);
                        item.set_name(name);
                        SimbleManager.getInstance().getDeviceStore().addOrUpdate(item.get_id(), item);
                        AppObservable.getInstance().publish(new ParamItem("NAME_CHANGE_LISTENER", DataType.DEVICES, -1));
                    }
                });
                builder.show();
                // Closes the swipe menu behind the dialog.
                smllayout_item.quickClose();
            }
        };
        //设置点击效果：进入灯的详情页
        if (isEditMode) {
            holder.getView(R.id.iv_device_right).setVisibility(View.GONE);
            holder.getView(R.id.iv_select_device).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_item_name).setOnClickListener(renameListener);
            holder.getView(R.id.tv_item_name).setClickable(true);
            holder.getView(R.id.llayout_item_device).setOnClickListener(null);
            Drawable drawable = holder.getItemView().getContext().getResources().getDrawable(R.drawable.ic_pen_32px_grey);
            // setCompoundDrawables draws nothing unless bounds are set, so the drawable's own size
            // is used.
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
                    Intent intent = new Intent(holder.getItemView().getContext(), BleSwitchActivity.class);
                    intent.putExtra("INPUT_ID", item.get_id());
                    holder.getItemView().getContext().startActivity(intent);
                }
            });
        }
        //修改名称监听
        holder.getView(R.id.btnReName).setOnClickListener(renameListener);
        final ImageView iv_select = holder.getImageView(R.id.iv_select_device);
        iv_select.setImageResource(isSelected() ? R.drawable.base_ic_device_select : R.drawable.base_ic_device_dis_select);
        iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the selection and stores the item again under its id.
                item.setSelected(!isSelected());
                SimbleManager.getInstance().getDeviceStore().addOrUpdate(item.get_id(), item);
            }
        });
        //删除动作监听
        holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(view.getContext());
                builder.title(R.string.sim_hint_delete_device);
                builder.positiveText(R.string.sim_sure);
                builder.negativeText(R.string.sim_cancel);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // delete sends the reset and clears stored data at once; when
                        // SdkManager.handler is null, the progress dialog and the device-store
                        // removal below are skipped.
                        item.delete();
                        if (SdkManager.handler == null) {
                            return;
                        }
                        final MaterialDialog.Builder progressBuilder = new MaterialDialog.Builder(view.getContext());
                        progressBuilder.content(R.string.sim_hint_deleting);
                        progressBuilder.progress(true, 0);
                        final MaterialDialog progressDialog = progressBuilder.show();
                        // The item leaves the device store 2000 ms later, while a progress dialog
                        // is shown.
                        SdkManager.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                SimbleManager.getInstance().getDeviceStore().removeItem(item.get_id());
                            }
                        }, 2000);
                    }
                });
                builder.show();
                smllayout_item.quickClose();
            }
        });
    }


    @Override
    protected int getItemLayoutId() {
        return R.layout.simble_ble_item_device;
    }

    //初始化灯的信息
    @Override
    public void parse(byte[] data, boolean fromCmd) {
        byte[] tmpCmd = new byte[4];
        System.arraycopy(data, 0, tmpCmd, 0, 4);
        boolean phoneMac = HexUtil.arrayEquals(tmpCmd, SimpleBleSdk.getInstance().getPhoneMacDevice());
        // Pairing is only set from data that did not come from a command, and never cleared here.
        if (phoneMac && !fromCmd) {
            isPair = true;
        }
        isOpen = (data[11] == 0x02);
        String name = ConfigStore.getInstance().getString("name:" + get_macAddress());
        // A stored value of "unKown" is replaced with a default label.
        set_name(name.equals("unKown") ? "未命名 开关" : name);
        sub = 0xff & data[16];
        //设置分组
        if (!fromCmd) {
            // Only the high nibble is kept, e.g. data[9] 0x35 gives groupId 0x30, named "group 3"
            // when no stored group exists; a zero nibble keeps the previous groupId.
            if ((data[9] & 0xf0) != 0) {
                groupId = data[9] & 0xf0;
            }
            if (groupId != 0) {
                // A missing group is created, named from its database row when there is one, and
                // saved before this device is added.
                BaseGroup group = SimbleManager.getInstance().getGroupStore().getItem(groupId);
                if (group == null) {
                    group = new SimpleGroup();
                    SimpleGroupDbBean bean = SimpleBleSdk.getInstance().getGroupDbById(groupId);
                    ((SimpleGroup) group).setName((bean != null ? bean.getName() : "group" + " " + (groupId / 0x10)));
                    ((SimpleGroup) group).setGroupId(groupId);
                    SimpleBleSdk.getInstance().insertOrReplaceGroup((SimpleGroup) group);
                }
                group.addLight(this);
                group.updateData();
                SimbleManager.getInstance().getGroupStore().addOrUpdate(group.getGroupId(), group);
            }
            //把所有灯放进全部组中
            {
                // Group 0 collects every device; when missing it is created here without being
                // written to the database.
                BaseGroup group = SimbleManager.getInstance().getGroupStore().getItem(0);
                if (group == null) {
                    group = new SimpleGroup();
                    ((SimpleGroup) group).setName(SimpleBleSdk.getInstance().getStrById(R.string.sim_all_lamp));
                    ((SimpleGroup) group).setGroupId(0);
                }
                group.addLight(this);
                group.updateData();
                SimbleManager.getInstance().getGroupStore().addOrUpdate(group.getGroupId(), group);
            }
        }
    }

    public int getSub() {
        return sub;
    }

    @Override
    public void delete() {
        sendCmd(250, new byte[]{(byte) 0xAA}, 1000L);
        ConfigStore.getInstance().remove("name:" + get_macAddress());
        for (int i = 0; i < SimbleManager.getInstance().getGroupStore().size(); i++) {
            BaseGroup group = SimbleManager.getInstance().getGroupStore().valueAt(i);
            // remove takes out one occurrence of the device per group.
            if (group.getDevicesList().indexOf(this) != -1) {
                group.getDevicesList().remove(this);
            }
        }
        SimpleBleDaoSession m_daoSession = SimpleBleSdk.getInstance().getDaoSession();
        if (m_daoSession != null) {
            AbstractDao dao = m_daoSession.getSimpleDevoceDbBeanDao();
            List<SimpleDevoceDbBean> list = dao.queryBuilder().list();
            // Only the first row with this MAC is deleted.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMac().equals(get_macAddress())) {
                    dao.delete(list.get(i));
                    break;
                }
            }
        }
        AppObservable.getInstance().publish(new ParamItem("device_refresh", null, -1));
    }

    /**
     * Delayed variant of the private sendCmd; like it, it drops the command when macByte is null.
     */
    public void sendCmd(int cmd, byte[] data, long delay) {
        if (macByte != null) {
            Logger.log("地址：" + HexConverter.bytesToHex(macByte));
            SimpleBleSdk.getInstance().sendCmd(cmd, data, macByte, groupId, delay);
        } else {
            Logger.log("mac地址为空");
        }
    }
}
