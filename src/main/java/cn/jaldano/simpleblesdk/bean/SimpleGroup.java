/*
 * Represents one lighting area as a BaseGroup. It derives its on/off state from its member devices
 * and sends area commands through SimpleBleSdk. It also keeps the database, the SimbleManager
 * group and device stores and app observers in step when the area is renamed or deleted. Most
 * control methods target the area by group id through sendFFCmd with a fixed delay. The others go
 * through sendCmd, which also passes macByte. convert binds a list row and wires the quick on/off,
 * open, control-dialog and long-press rename/delete handlers that call back into these methods.
 */
package cn.jaldano.simpleblesdk.bean;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.adapter.list.common.ViewHolder;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.activity.group.NewSimpleGroupActivity2;
import cn.jaldano.simpleblesdk.activity.group.SimpleGroupActivity;
import cn.jaldano.simpleblesdk.control.GroupControlDialog;
import cn.jaldano.simpleblesdk.control.LightControlDialog;
import cn.jaldano.simpleblesdk.pair.HexUtil;
import cn.calvito.simble.AppObservable;
import cn.calvito.simble.BaseApplication;
import cn.calvito.simble.bean.BaseDevice;
import cn.calvito.simble.bean.BaseGroup;
import cn.calvito.simble.manager.SimbleManager;
import cn.calvito.simble.model.ParamItem;
import cn.calvito.simble.sdk.data.DataType;
import cn.calvito.simble.utils.AreaDrawables;
import cn.calvito.smart.lzg.R;
import cn.calvito.tools.Logger;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import me.codeboy.android.aligntextview.AlignTextView;

public class SimpleGroup extends BaseGroup {
    //默认给FF
    protected byte[] macByte = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    @Override
    public void updateData() {
        // The parent updates its data first, then isOpen is rebuilt from scratch. The area counts
        // as open as soon as any BaseSimpleBleDevice member is open. An empty area or one with no
        // such members ends up closed.
        super.updateData();
        isOpen = false;
        for (int i = 0; i < getDevicesList().size(); i++) {
            BaseDevice device = getDevicesList().get(i);
            if (device instanceof BaseSimpleBleDevice && ((BaseSimpleBleDevice) device).isOpen()) {
                isOpen = true;
                break;
            }
        }
    }

    @Override
    public void rename(String reName) {
        // setName is overridden to also refresh iconRedId, so the stored and published group
        // already carries the new name and matching icon.
        setName(reName);
        //跟新数据库
        SimpleBleSdk.getInstance().insertOrReplaceGroup(this);
        //跟新内存数据
        SimbleManager.getInstance().getGroupStore().addOrUpdate(this.getGroupId(), this);
        //内部发布
        AppObservable.getInstance().publish(new ParamItem("NAME_CHANGE_LISTENER", DataType.GROUPS, -1));
    }

    @Override
    public void delete(final Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.sim_hint_txt);
        // The confirmation text differs depending on whether the area still holds devices;
        // deletion proceeds either way once confirmed.
        builder.content(context.getString(getDevicesList().size() > 0 ? R.string.sim_area_has_devices : R.string.sim_sure_to_del_area));
        builder.positiveText(R.string.sim_delete_txt);
        builder.positiveColor(context.getResources().getColor(R.color.material_red_500));
        builder.negativeText(R.string.sim_cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                //清理组数据
                SimpleBleSdk.getInstance().sendFFCmd(250, new byte[]{(byte) 0xAA}, getGroupId(), 800);
                // Every member is also dropped from the group stored under key 0. convert never
                // offers deletion for that group, so it survives this loop.
                BaseGroup allDevicesGroup = SimbleManager.getInstance().getGroupStore().getItem(0);
                for (BaseDevice device : getDevicesList()) {
                    if (device instanceof BaseSimpleBleDevice) {
                        //删除设备数据库信息
                        ((BaseSimpleBleDevice) device).deleteDbData();
                    }
                    // Each member is removed from the in-memory device store whether or not it is
                    // a BaseSimpleBleDevice; only BaseSimpleBleDevice members get their database
                    // rows deleted.
                    SimbleManager.getInstance().getDeviceStore().removeItem(device.get_id().intValue());
                    if (allDevicesGroup != null) {
                        allDevicesGroup.getDevicesList().remove(device);
                    }
                }
                //删除数据库组信息
                SimpleBleSdk.getInstance().deleteGroupDb(SimpleGroup.this);
                //删除内存区域数据
                SimbleManager.getInstance().getGroupStore().removeItem(getGroupId());
            }
        });
        builder.show();
    }

    /**
     * 初始化设备类型标识
     * 多色温：cctY
     * 彩色：RGB
     */
    public void initGroupDeviceType(SimpleBleDevice device) {
        //初始化数据
        boolean addCCTY = false;
        // Flags are only ever switched on in the target device, never off. For example, members
        // {RGB only, Y only} give the device both flags, and the loop stops as soon as both have
        // been found.
        boolean addRGB = false;
        for (BaseDevice baseDevice : this.getDevicesList()) {
            if (!(baseDevice instanceof SimpleBleDevice)) {
                continue;
            }
            SimpleBleDevice tempDevice = (SimpleBleDevice) baseDevice;
            if (!addCCTY && tempDevice.isY()) {
                device.setY(true);
                addCCTY = true;
            }
            if (!addRGB && tempDevice.isRGB()) {
                device.setRGB(true);
                addRGB = true;
            }
            if (addRGB && addCCTY) {
                break;
            }
        }

    }

    @Nullable
    public SimpleBleDevice getSimpleBleDevice() {
        // Returns the first SimpleBleDevice in member order, or null when the area is empty or has
        // none. convert uses it as the source of brightness and colour temperature.
        if (this.getDevicesList().size() > 0) {
            for (BaseDevice baseDevice : this.getDevicesList()) {
                if (baseDevice instanceof SimpleBleDevice) {
                    return (SimpleBleDevice) baseDevice;
                }
            }
        }
        return null;
    }

    //区域内的设备全部更新开关状态
    private void setAllDeviceState(boolean isOpen) {
        // Local state is updated optimistically only when one of these static flags is set;
        // otherwise a command changes nothing in memory. With no members, this.isOpen is also left
        // untouched.
        if (BaseSimpleBleDevice.isUpdateFirst || BaseSimpleBleDevice.isChangeAfterControl) {
            if (getDevicesList().size() > 0) {
                for (BaseDevice device : getDevicesList()) {
                    if (device instanceof BaseSimpleBleDevice) {
                        ((BaseSimpleBleDevice) device).isOpen = isOpen;
                        SimbleManager.getInstance().getDeviceStore().addOrUpdate(device.get_id(), device);
                    }
                }
                this.isOpen = isOpen;
            }
        }
    }

    @Override
    public void openGroup() {
        BaseApplication.appHelper.playSound();
        // The command goes out before the local state is flipped, and the sound plays regardless
        // of the outcome.
        SimpleBleSdk.getInstance().sendFFCmd(0, new byte[]{(byte) 0x01, (byte) 0xAA}, getGroupId(), 400);
        //更新区域下设备开关
        setAllDeviceState(true);
    }

    @Override
    public void cloesGroup() {
        BaseApplication.appHelper.playSound();
        SimpleBleSdk.getInstance().sendFFCmd(1, new byte[]{(byte) 0xAA}, getGroupId(), 400);
        //更新区域下设备开关
        setAllDeviceState(false);
    }

    @Override
    public void controlBright(int bright) {
        // Splits the value by 255, not 256. For example, bright 600 gives high 2 and low 90 (600 −
        // 510), and bright 300 gives high 1 and low 45.
        int high = bright / 0xFF;
        int low = bright % 0xFF;
        SimpleBleSdk.getInstance().sendFFCmd(0x08, new byte[]{(byte) high, (byte) low}, getGroupId(), 400);
    }

    @Override
    public void controlcct(int temp) {
        Logger.d("区域控制：" + temp);
        int temp_cw1 = 0x80;
        int temp_cw2;
        // 4700 is the midpoint: both channels sit at 0x80, and the side away from the requested
        // end is scaled down over a 1700-wide range. For example, 5550 gives cw1 0x80 and cw2
        // 128·850/1700 = 64, while 3850 gives cw1 64 and cw2 0x80. The ends 3000 and 6400 each
        // drive one channel to 0.
        if (temp == 4700) {
            temp_cw2 = 0x80;
        } else if (temp > 4700) {
            temp_cw2 = (int) (128 * (6400 - temp) / 1700f);
        } else {
            temp_cw1 = (int) (128 * (temp - 3000) / 1700f);
            temp_cw2 = 0x80;
        }
        SimpleBleSdk.getInstance().sendFFCmd(0x0D, new byte[]{(byte) temp_cw1, (byte) temp_cw2}, getGroupId(), 400);
    }

    @Override
    public void reFreshData() {
        // Only sends the request to the area; nothing here waits for or applies a reply.
        SimpleBleSdk.getInstance().sendFFCmd(247, new byte[]{(byte) 0xAA}, getGroupId(), 800);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.simble_ble_item_group;
    }

    @Override
    public void convert(ViewHolder helper, final BaseGroup item) {
        final Context context = helper.getConvertView().getContext();
        AlignTextView tv_item_name = helper.getView(R.id.tv_item_name);
        tv_item_name.setText(item.getName());
        TextView tvItemNum = helper.getTextView(R.id.tv_item_num);
        tvItemNum.setText(SimpleBleSdk.getInstance().getStrById(R.string.sim_device_nums) + getDevicesList().size());
        if (BaseSimpleBleDevice.isUpdateFirst) {
            //计算设备数量不需要显示
            tvItemNum.setVisibility(View.GONE);
            ImageView iv_item_icon = helper.getImageView(R.id.sim_iv_item_icon);
            iv_item_icon.setImageResource(item.getIconRedId()[0]);
            if (item instanceof SimpleGroup) {
                final SimpleGroup simpleGroup = (SimpleGroup) item;
                helper.getImageView(R.id.sim_iv_item_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dialog changeBrightCCTDialog;
                        SimpleBleDevice bleDevice = simpleGroup.getSimpleBleDevice();
                        // The static flag is read again at click time. With it set, the whole area
                        // gets a GroupControlDialog. Otherwise a temporary SimpleBleDevice stands
                        // for the area, built from the first member's brightness and colour
                        // temperature and the members' combined capability flags.
                        if (BaseSimpleBleDevice.isUpdateFirst) {
                            changeBrightCCTDialog = new GroupControlDialog((Activity) context, SimpleGroup.this);
                        } else {
                            if (bleDevice == null) {
                                // Without a SimpleBleDevice member there are no values to seed the
                                // dialog, so the click does nothing.
                                return;
                            }
                            SimpleBleDevice device = new SimpleBleDevice();
                            device.setGroupId(simpleGroup.getGroupId());
                            device.set_macAddress("FFFFFFFF");
                            device.set_name(simpleGroup.getName());
                            device.setBright(bleDevice.getBright());
                            device.setCctW(bleDevice.getCctW());
                            device.setCctY(bleDevice.getCctY());
                            initGroupDeviceType(device);
                            // The light dialog is only offered while the area is open; a closed
                            // area ignores the icon click.
                            if (!simpleGroup.isOpen()) {
                                return;
                            }
                            changeBrightCCTDialog = new LightControlDialog(context, device);
                            changeBrightCCTDialog.setCanceledOnTouchOutside(true);
                        }
                        changeBrightCCTDialog.show();
                    }
                });

            }
        } else {
            tvItemNum.setVisibility(View.VISIBLE);
            ImageView iv_item_icon = helper.getImageView(R.id.sim_iv_item_icon);
            iv_item_icon.setImageResource(item.isOpen() ? item.getIconRedId()[0] : item.getIconRedId()[1]);

            // Toggling is only allowed when the area has devices.
            if (item.getDevicesList().size() > 0) {
                helper.getImageView(R.id.sim_iv_item_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.d("点击了：" + item.getGroupId());
                        //有设备才能控制
                        if (item.isOpen()) {
                            item.cloesGroup();
                        } else {
                            item.openGroup();
                        }
                    }
                });
            } else {
                // The listener is cleared explicitly so a recycled row cannot keep the toggle
                // handler of another group.
                helper.getImageView(R.id.sim_iv_item_icon).setOnClickListener(null);
            }
        }
        //组快捷开
        helper.getView(R.id.btn_simble_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.openGroup();
            }
        });
        //组快捷关
        helper.getView(R.id.btn_simble_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.cloesGroup();
            }
        });
        //跳转
        helper.getView(R.id.sim_llayout_item_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onClickIntent(v.getContext());
            }
        });

        // Group 0 gets no long-press menu, so it cannot be renamed or deleted from the list.
        if (item.getGroupId() == 0) {
            helper.getView(R.id.sim_llayout_item_device).setOnLongClickListener(null);
        } else {
            helper.getView(R.id.sim_llayout_item_device).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(v.getContext());
                    builder.title(R.string.sim_hint_txt);
                    builder.content(R.string.sim_edit_what);
                    builder.positiveText(R.string.base_rename_txt);
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            if (item instanceof SimpleGroup) {
                                ((SimpleGroup) item).showReNameDialog(v.getContext());
                            }
                        }
                    });
                    builder.negativeText(R.string.sim_delete_txt);
                    builder.negativeColor(v.getContext().getResources().getColor(R.color.material_red_500));
                    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            if (item instanceof SimpleGroup) {
                                // delete shows its own confirmation dialog, so choosing delete
                                // here leads to a second prompt before anything is removed.
                                item.delete(v.getContext());
                            }
                        }
                    });
                    builder.show();
                    return true;
                }
            });
        }
    }

    @Override
    public void onClickIntent(Context context) {
        //跳转到显示的界面
        Intent intent;
        // The target screen follows the same static flag as convert; both screens receive the
        // group id under the extra key "input_id".
        if (BaseSimpleBleDevice.isUpdateFirst) {
            intent = new Intent(context, NewSimpleGroupActivity2.class);
        } else {
            intent = new Intent(context, SimpleGroupActivity.class);
        }
        intent.putExtra("input_id", getGroupId());
        context.startActivity(intent);
    }

    @Override
    public boolean isOpenMethod() {
        // Recomputes from the members on every call instead of returning the cached flag.
        updateData();
        return isOpen;
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        // The icon pair is chosen from the name, so every rename, including the one in rename(),
        // can change the row's images.
        iconRedId = AreaDrawables.getAreaDrawables(name);
    }

    public void showReNameDialog(final Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.sim_rename);
        // Input must be 2 to 20 characters. The callback fires with the accepted text, which goes
        // straight to rename and from there to the database, the store and observers.
        builder.inputRangeRes(2, 20, R.color.material_red_500);
        builder.input(context.getString(R.string.sim_hint_input_name), this.getName(), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                String name = charSequence.toString();
                rename(name);
            }
        });
        builder.show();
    }

    public void allLightMaxMode() {
        // Unlike openGroup and the other overrides above, this and the following helpers go
        // through sendCmd, which passes macByte as well as groupId.
        sendCmd(0x80, new byte[]{(byte) 0xAA, (byte) 0xAA});
    }

    public void saveScene(int sceneNum) {
        sendCmd(0x8E, new byte[]{(byte) sceneNum, (byte) 0xAA, (byte) 0xAA});
    }

    public void nightMode() {
        sendCmd(0x12, new byte[]{(byte) 0xAA, (byte) 0xAA});
    }

    public void turnOn() {
        sendCmd(0x00, new byte[]{(byte) 0x01});
    }

    public void turnOff() {
        sendCmd(0x01, new byte[]{(byte) 0xAA});
    }

    /**
     * @param scaneNum: 场景号
     */
    public void loadScene(int scaneNum) {
        sendCmd(0x0E, new byte[]{(byte) scaneNum, (byte) 0xAA, (byte) 0xAA});
    }

    public void changeCCT(int temp) {
        Logger.d("调节色温:" + temp);
        // Same temperature-to-channel mapping as controlcct; only the send path differs.
        int temp_cw1 = 0x80;
        int temp_cw2 = 0x80;
        if (temp == 4700) {
            //暖白和冷白各一半
            temp_cw1 = 0x80;
            temp_cw2 = 0x80;
        } else if (temp > 4700) {//偏白
            temp_cw1 = 0x80;
            temp_cw2 = (int) (128 * (6400 - temp) / 1700f);
        } else {//偏黄
            temp_cw1 = (int) (128 * (temp - 3000) / 1700f);
            temp_cw2 = 0x80;
        }
        sendCmd(0x0D, new byte[]{(byte) temp_cw1, (byte) temp_cw2});
    }

    public void changeRGB(
            int color) {

        // Each colour channel is scaled by alpha/255, and an alpha of 0 is treated as full
        // strength. For example, 0x00FF8000 sends red 255, green 128 and blue 0.
        int alpha = (color >> 24) & 0xFF;
        int red = (int) (((float) ((color >> 16) & 0xFF)) * ((float) (alpha == 0 ? 255 : alpha) / 255f));
        int green = (int) (((float) ((color >> 8) & 0xFF)) * ((float) (alpha == 0 ? 255 : alpha) / 255f));
        int blue = (int) (((float) (color & 0xFF)) * ((float) (alpha == 0 ? 255 : alpha) / 255f));
        sendCmd(0x16, new byte[]{(byte) red, (byte) green, (byte) blue});
    }

    public void changeBright(int pro) {
        Logger.d("调节亮度:" + pro);
        // Uses the same divide and remainder by 255 as controlBright: pro 600 sends {2, 90}.
        sendCmd(0x08, new byte[]{(byte) (pro / 0xFF), (byte) (pro % 0xFF)});
    }

    public void openAux(int lei) {
        sendCmd(0x0F, new byte[]{(byte) lei});
    }

    public void cloesAux(int lei) {
        sendCmd(0x10, new byte[]{(byte) lei});
    }

    public void fanSpeed(int speed) {
        sendCmd(0x21, new byte[]{(byte) speed, (byte) 0xAA, (byte) 0xAA});
    }

    public void fanTime(int minTime) {
        // "%04x" renders the minutes as four hex digits, so values up to 0xFFFF become two
        // big-endian bytes. For example, 90 becomes "005a" and then {0x00, 0x5A}, which follow a
        // leading 0x00.
        byte[] bytes = HexUtil.hexToBytes(String.format("%04x", minTime));
        sendCmd(0x22, new byte[]{(byte) 0x00, bytes[0], bytes[1]});
    }

    public void delayLightOffTimeWithSec(int timeWithSec) {
        byte[] bytes = HexUtil.hexToBytes(String.format("%04x", timeWithSec));
        // The two time bytes come first here and the trailing byte is 0x00, the reverse of
        // fanTime's layout.
        sendCmd(0x1A, new byte[]{bytes[0], bytes[1], (byte) 0x00});
    }

    public void sendCmd(int op, byte[] data) {
        // Only a null macByte blocks sending; the default value is non-null, so this branch is
        // reached only if a subclass or caller clears it.
        if (macByte != null) {
            Logger.d("地址：" + HexUtil.bytesToHex(macByte, ""));
            Logger.d("OP：" + Integer.toHexString(op) + "_" + HexUtil.bytesToHex(data, "") + "_" + groupId);
            SimpleBleSdk.getInstance().sendCmd(op, data, macByte, groupId);
        } else {
            Logger.d("mac地址为空");
        }
    }
}
