/*
 * Represents one Bluetooth light (with fan, auxiliary and scene commands) and turns each control
 * call into a command code plus payload bytes, sent through SimpleBleSdk to this device's macByte
 * and current groupId. Control methods change the cached state (bright, cctW/cctY, isOpen) only
 * when the inherited isUpdateFirst or isChangeAfterControl flag is set, then call notifyUpdate on
 * the device store. parse goes the other way: it decodes a status frame into the same fields, the
 * display name and the type flags, and on non-sync frames adds the device to its group and to
 * group 0. convert binds a list row whose buttons call these same methods, and delete sends a
 * delete command before removing the device from groups, the database and the name store.
 */
package cn.jaldano.simpleblesdk.bean;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import lib.adapter.list.common.ViewHolder;

import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.activity.debug.SimpleBleDebugActivity;
import cn.jaldano.simpleblesdk.control.DeviceControlDialog;
import cn.jaldano.simpleblesdk.control.LightControlDialog;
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

public class SimpleBleDevice extends BaseSimpleBleDevice {
    /**
     * Counts checkPairState calls. isCanCheckPair allows a query while the count is below 10, and
     * nothing in this class resets it.
     */
    private int checkPairTime = 0;
    private boolean isRGB = false;
    private boolean isY = false;
    /**
     * bright, cctW, cctY and modeId are filled from status bytes in parse and changed by the
     * control methods. A cctW or cctY of 0x80 is the neutral value that changeCCT and getCCT use
     * as the midpoint.
     */
    private int bright = 0, cctW, cctY, modeId;

    public SimpleBleDevice() {
        // New devices start hidden from the home pager.
        setShowInHomePager(false);
    }

    /**
     * 全亮模式
     */
    public void allLightMaxMode() {
        // The local brightness is set to 100 so the cached state matches full-brightness mode
        // without waiting for a status frame.
        sendCmd(0x80, new byte[]{(byte) 0xAA, (byte) 0xAA});
        if (isUpdateFirst || isChangeAfterControl) {
            bright = 100;
            SimbleManager.getInstance().getDeviceStore().notifyUpdate();
        }
    }

    /**
     * 调节亮度
     */
    @Override
    public void changeBright(int bright) {
        Logger.debug("调节了亮度：" + bright);
        // Formatting as four hex digits splits the value into a big-endian high and low byte, for
        // example 300 becomes "012c", so high is 0x01 and low is 0x2C. The split is only correct
        // for values 0 to 0xFFFF, where the string has exactly four digits.
        String str = String.format("%04x", bright);
        int high = Integer.parseInt(str.substring(0, 2), 16);
        int low = Integer.parseInt(str.substring(2, 4), 16);
        sendCmd(0x08, new byte[]{(byte) high, (byte) low});
        if (isUpdateFirst || isChangeAfterControl) {
            this.bright = bright;
            SimbleManager.getInstance().getDeviceStore().notifyUpdate();
        }
    }

    /**
     * 调色温
     */
    @Override
    public void changeCCT(int cct) {
        Logger.debug("调节了色温：" + cct);
        int w = 0x80;
        int y = 0x80;
        // A CCT of 4700 is the midpoint and sends 0x80 for both bytes. Above it, y falls linearly,
        // so 5550 gives (850*128)/1700 = 64. Below it, w falls instead, so 3850 gives 64. Inputs
        // from 3000 to 6400 keep both values in 0 to 128, and anything outside that range wraps
        // when cast to byte.
        if (cct > 4700) {
            //冷色 转成ww——y的值
            y = (int) (((6400 - cct) * 128) / 1700f);
        } else if (cct < 4700) {
            w = (int) (((cct - 3000) * 128) / 1700f);
        }
        sendCmd(0x0d, new byte[]{(byte) w, (byte) y});
        if (isUpdateFirst || isChangeAfterControl) {
            cctW = w;
            cctY = y;
            SimbleManager.getInstance().getDeviceStore().notifyUpdate();
        }
    }

    public void nightMode() {
        // Night mode caches a brightness of 5.
        sendCmd(0x12, new byte[]{(byte) 0xAA, (byte) 0xAA});
        if (isUpdateFirst || isChangeAfterControl) {
            bright = 5;
            SimbleManager.getInstance().getDeviceStore().notifyUpdate();
        }
    }

    /**
     * 开关控制命令
     */
    @Override
    public void turnOnOff() {
        BaseApplication.appHelper.playSound();
        // When the light is open it sends command 0x01 (off); otherwise it sends 0x00 with 0x01
        // (on), the same frame as pariCmd. isOpen only flips locally under the update flags, so
        // callers can force a direction by calling setOpen first.
        if (isOpen) {
            sendCmd(0x01, new byte[]{(byte) 0xAA});
        } else {
            sendCmd(0x00, new byte[]{(byte) 0x01});
        }
        if (isUpdateFirst || isChangeAfterControl) {
            isOpen = !isOpen;
            SimbleManager.getInstance().getDeviceStore().notifyUpdate();
        }
    }

    @Override
    public byte[] getMacByte() {
        // Returns the field's own array, so a caller that changes it also changes the address used
        // by sendCmd.
        return macByte;
    }

    /**
     * 对码
     */
    public void pariCmd() {
        Logger.debug("对码--------");
        sendCmd(0x00, new byte[]{0x01});
    }

    /**
     * RGB 颜色控制
     */
    public void changeRGB(int color) {
        Logger.debug("调节了颜色：" + Integer.toHexString(color));
        // An alpha of 0 counts as fully opaque, so plain 0xRRGGBB ints send their full colour.
        // Otherwise each channel is scaled by alpha/255, for example 0x80FF0000 gives a≈0.502,
        // r=128 and g=b=0.
        int alpha = color >> 24 & 0xFF;
        alpha = alpha == 0 ? 255 : alpha;
        float a = (float) alpha / 255;
        int r = (int) ((a) * ((color >> 16) & 0xFF));
        int g = (int) ((a) * ((color >> 8) & 0xFF));
        int b = (int) ((a) * (color & 0xFF));
        sendCmd(0x16, new byte[]{(byte) r, (byte) g, (byte) b});
    }

    //获取状态信息
    @Override
    public byte[] getLastUpdateBytes() {
        byte[] bytes = super.getLastUpdateBytes();
        if (bytes != null) {
            // Writes into the array returned by super, encoding on/off as 0x02/0x01, the same
            // encoding parse reads from data[11].
            bytes[0] = (byte) (isOpen ? 0x02 : 0x01);
        }
        return bytes;
    }

    /**
     * 风扇调速接口
     */
    public void fanSpeed(int level) {
        // level is truncated to one byte and followed by two 0xAA filler bytes.
        sendCmd(0x21, new byte[]{(byte) level, (byte) 0xAA, (byte) 0xAA});
    }

    /**
     * 风扇控制定时
     */
    public void fanTime(int time) {
        // The time is formatted as four hex digits and converted with HexUtil.hexToBytes. The two
        // resulting bytes are sent after a leading 0x00.
        String str = String.format("%04x", time);
        byte[] data = HexUtil.hexToBytes(str);
        sendCmd(0x22, new byte[]{0x00, data[0], data[1]});
    }

    //打开辅助接口
    public void openAux(int type) {
        // type is sent unchanged as the single payload byte. 0x0F opens and cloesAux uses 0x10 to
        // close.
        sendCmd(0X0F, new byte[]{(byte) type});
    }

    public void cloesAux(int type) {
        sendCmd(0X10, new byte[]{(byte) type});
    }

    //读取开关状态  查询当前的状态
    public void checkPairState() {
        // The counter goes up before the query is sent, so it includes queries still awaiting an
        // answer.
        checkPairTime++;
        sendCmd(0Xf7, new byte[]{(byte) 0xAA});
    }

    //是否可以再次查询状态
    public boolean isCanCheckPair() {
        return checkPairTime < 10;
    }

    @Override
    public void loadScene(int key) {
        // Loading (0x0E) and saving (0x8E) differ only in the command code. key is the scene slot
        // byte, padded with two 0xAA bytes.
        sendCmd(0x0E, new byte[]{(byte) key, (byte) 0xAA, (byte) 0xAA});
    }

    @Override
    public void saveScene(int key) {
        sendCmd(0x8E, new byte[]{(byte) key, (byte) 0xAA, (byte) 0xAA});
    }

    //查询状态
    @Override
    public boolean isPair() {
        // In this class only parse sets isPair, and only to true.
        return isPair;
    }

    @Override
    public void parse(byte[] data, boolean isSync) {
        // The frame must hold at least 21 bytes because data[20] is read. Bytes 0–3 are compared
        // with the SDK's phone device address, and a match marks the device paired only on
        // non-sync frames.
        byte[] mac = new byte[4];
        System.arraycopy(data, 0, mac, 0, 4);
        //如果时手机本身mac
        if (HexUtil.arrayEquals(mac, SimpleBleSdk.getInstance().getPhoneMacDevice())) {
            if (!isSync) {
                isPair = true;
            }
        }
        isOpen = (data[11] == 0x02);
        // Bytes 12 and 13 are combined with a factor of 255, so 0x00,0x64 gives 100.
        bright = (data[12] & 0xFF) * 255 + (data[13] & 0xFF);
        cctW = (data[14] & 0xFF);
        cctY = (data[15] & 0xFF);
        modeId = (data[20] & 0xFF);

        String name = ConfigStore.getInstance().getString("name:" + get_macAddress());
        // "unKown" is the value that triggers a name derived from type byte data[8]. A name saved
        // by the rename dialog under the same "name:"+mac key is kept.
        if (name.equals("unKown")) {
            if ((data[8] & 0xFF) == 0x01) {
                name = "WY light";
            } else if ((data[8] & 0xFF) == 0x03) {
                name = "RGB light";
            } else if ((data[8] & 0xFF) == 0x08) {
                name = "RGB+CCT light";
            } else {
                name = "unkown device";
            }
        }
        // Type byte 0x01 sets isY, 0x03 sets isRGB and 0x08 sets both. The flags are only ever set
        // to true here, and other type codes leave them unchanged.
        if ((data[8] & 0xFF) == 0x01) {
            isY = true;
        } else if ((data[8] & 0xFF) == 0x03) {
            isRGB = true;
        } else if ((data[8] & 0xFF) == 0x08) {
            isRGB = true;
            isY = true;
        }

        set_name(name);
        if (!isSync) {
            // groupId keeps the masked high nibble of byte 9 as-is, a multiple of 16, for example
            // 0x30, which the default group name shows as "group 3". A zero nibble keeps the
            // previous groupId.
            if ((data[9] & 0xf0) != 0) {
                groupId = (data[9] & 0xf0);
            }

            if (groupId != 0) {
                //加入组
                BaseGroup group = SimbleManager.getInstance().getGroupStore().getItem(groupId);
                // A group missing from the store is created and given its name from the database,
                // or "group N" if there is none. It is persisted and added to the store before
                // this light joins it.
                if (group == null) {
                    group = new SimpleGroup();
                    SimpleGroupDbBean grouDb = SimpleBleSdk.getInstance().getGroupDbById(groupId);
                    ((SimpleGroup) group).setName(grouDb != null ? grouDb.getName() : ("group " + (groupId / 16)));
                    group.setGroupId(groupId);
                    SimpleBleSdk.insertOrReplaceGroup(group);
                    SimbleManager.getInstance().getGroupStore().addOrUpdate(groupId, group);
                }
                group.addLight(this);
                group.updateData();
            }
            //加入到全部灯里面
            BaseGroup group = SimbleManager.getInstance().getGroupStore().getItem(0);
            if (group == null) {
                group = new SimpleGroup();
                ((SimpleGroup) group).setName(SimpleBleSdk.getInstance().getStrById(R.string.sim_all_lamp));
                group.setGroupId(0);
                SimpleBleSdk.insertOrReplaceGroup(group);
            }
            group.addLight(this);
            group.updateData();
            SimbleManager.getInstance().getGroupStore().addOrUpdate(group.getGroupId(), group);
        }
    }

    public boolean isRGB() {
        return isRGB;
    }

    public void setRGB(boolean RGB) {
        isRGB = RGB;
    }

    public boolean isY() {
        return isY;
    }

    public void setY(boolean y) {
        isY = y;
    }

    @Override
    public void convert(final ViewHolder helper, BaseDevice item) {
        // Rows bound with other BaseDevice types are left untouched.
        if (item instanceof SimpleBleDevice) {
            final SimpleBleDevice simpleBluetoothLedDevice = (SimpleBleDevice) item;
            SwipeMenuLayout smllayout_item = helper.getView(R.id.smllayout_item);
            helper.getTextView(R.id.tv_item_name).setText(item.get_name());
            // With isUpdateFirst set, the icon is fixed and gets no click listener here. Otherwise
            // the icon shows isOpen and toggles power on click, but only when paired.
            if (BaseSimpleBleDevice.isUpdateFirst) {
                helper.getImageView(R.id.iv_item_icon).setImageResource(R.drawable.btn_light);

            } else {
                helper.getImageView(R.id.iv_item_icon).setImageResource(isOpen ? R.drawable.btn_light : R.drawable.btn_lightrgb_a);
                helper.getImageView(R.id.iv_item_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isPair) {
                            item.turnOnOff();
                        } else {
                            ToastUtils.showShort(v.getContext().getString(R.string.sim_hint_unpair_device));
                        }
                    }
                });
            }

            //开灯按钮
            helper.getView(R.id.btn_simble_on).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forcing isOpen to false first makes turnOnOff take its "on" branch whatever
                    // the current state. The off button below does the opposite.
                    item.setOpen(false);
                    item.turnOnOff();
                }
            });
            //关灯按钮
            helper.getView(R.id.btn_simble_off).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setOpen(true);
                    item.turnOnOff();
                }
            });

            //起名字
            final View.OnClickListener renameListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(view.getContext());
                    builder.title(R.string.sim_rename_device);
                    // Names must be 2 to 20 characters.
                    builder.inputRangeRes(2, 20, R.color.material_red_500);
                    builder.input(view.getContext().getString(R.string.sim_hint_input_name),
                            simpleBluetoothLedDevice.get_name(), new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    String name = input.toString();
                                    // The name is stored under the key parse reads, so later
                                    // status frames keep it instead of the type default.
                                    ConfigStore.getInstance().put("name:" + simpleBluetoothLedDevice.get_macAddress(), name);
                                    simpleBluetoothLedDevice.set_name(name);
                                    SimbleManager.getInstance().getDeviceStore().addOrUpdate(simpleBluetoothLedDevice.get_id()
                                            , simpleBluetoothLedDevice);
                                    AppObservable.getInstance().publish(new ParamItem("NAME_CHANGE_LISTENER"
                                            , DataType.DEVICES, -1));
                                }
                            });
                    builder.show();
                    smllayout_item.quickClose();
                }
            };
            // In edit mode the name opens the rename dialog and shows a pen icon, and row clicks
            // are cleared. Otherwise the row opens a control dialog.
            if (isEditMode) {
                helper.getView(R.id.iv_device_right).setVisibility(View.GONE);
                helper.getView(R.id.iv_select_device).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_item_name).setOnClickListener(renameListener);
                helper.getView(R.id.llayout_item_device).setOnClickListener(null);
                Drawable drawable = helper.getItemView().getContext().getResources()
                        .getDrawable(R.drawable.ic_pen_32px_grey);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                helper.getTextView(R.id.tv_item_name).setCompoundDrawables(null, null, drawable, null);

            } else {
                helper.getView(R.id.iv_device_right).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_select_device).setVisibility(View.GONE);
                helper.getView(R.id.tv_item_name).setOnClickListener(null);
                helper.getView(R.id.tv_item_name).setClickable(false);
                helper.getTextView(R.id.tv_item_name).setCompoundDrawables(null, null, null, null);

                helper.getView(R.id.llayout_item_device).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isPair) {
                            Dialog dialog;
                            // With isUpdateFirst, DeviceControlDialog opens whatever the on/off
                            // state. Otherwise the light must be open before LightControlDialog is
                            // shown.
                            if (BaseSimpleBleDevice.isUpdateFirst) {
                                dialog = new DeviceControlDialog(v.getContext(), simpleBluetoothLedDevice);
                            } else {
                                if (!simpleBluetoothLedDevice.isOpen()) {
                                    ToastUtils.showLong(v.getContext().getString(R.string.sim_device_cloes));
                                    return;
                                }
                                dialog = new LightControlDialog(v.getContext(), simpleBluetoothLedDevice);
                            }
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                        } else {
                            ToastUtils.showShort(v.getContext().getString(R.string.sim_hint_unpair_device));
                        }

                    }
                });
            }
            //左边的显示与隐藏
            final ImageView imageView = helper.getImageView(R.id.iv_select_device);
            imageView.setImageResource(isSelected() ? R.drawable.base_ic_device_select
                    : R.drawable.base_ic_device_dis_select);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the selection and puts the item back into the store so its observers
                    // see the change.
                    item.setSelected(!isSelected());
                    SimbleManager.getInstance().getDeviceStore().addOrUpdate(item.get_id(), item);
                }
            });
            // The debug entry is hidden, but its listener is still attached.
            helper.getView(R.id.tv_debug).setVisibility(View.GONE);
            helper.getView(R.id.tv_debug).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), SimpleBleDebugActivity.class);
                    intent.putExtra("id", simpleBluetoothLedDevice.get_id());
                    v.getContext().startActivity(intent);
                }
            });
            //重命名按钮
            helper.getView(R.id.btnReName).setOnClickListener(renameListener);
            //删除的设备按钮
            helper.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(view.getContext());
                    builder.title(R.string.sim_hint_delete_device);
                    builder.positiveText(R.string.sim_sure);
                    builder.negativeText(R.string.sim_cancel);
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The delete command goes out at once. Removal from the device store
                            // waits 2000 ms behind a progress dialog and only happens when
                            // SdkManager.handler is non-null.
                            simpleBluetoothLedDevice.delete();
                            if (SdkManager.handler != null) {
                                MaterialDialog.Builder progressBuilder = new MaterialDialog.Builder(view.getContext());
                                progressBuilder.content(R.string.sim_hint_deleting);
                                progressBuilder.progress(true, 0);
                                final MaterialDialog progressDialog = progressBuilder.show();
                                SdkManager.handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        SimbleManager.getInstance().getDeviceStore().removeItem(simpleBluetoothLedDevice.get_id());
                                    }
                                }, 2000);
                            }
                        }
                    });
                    builder.show();
                    smllayout_item.quickClose();
                }
            });
        }
    }

    //item的layout
    @Override
    protected int getItemLayoutId() {
        return R.layout.simble_ble_item_device;
    }

    @Override
    public void delete() {
        Logger.debug("删除：" + get_macAddress());
        // The extra 1000 is passed to the SDK's timed sendCmd overload.
        sendCmd(0xFA, new byte[]{(byte) 0xAA}, 1000);
        for (int i = 0; i < SimbleManager.getInstance().getGroupStore().size(); i++) {
            BaseGroup g = SimbleManager.getInstance().getGroupStore().valueAt(i);
            int indexgroup = g.getDevicesList().indexOf(this);
            if (indexgroup != -1) {
                // remove(Object) drops only the first matching entry in each group's list.
                g.getDevicesList().remove(this);
            }
        }
        deleteDbData();
        AppObservable.getInstance().publish(new ParamItem("device_refresh", null, -1));
    }

    @Override
    public void deleteDbData() {
        // Clearing the stored name means a device that is added again gets its type-based default
        // name. The scan loads every device row and deletes the first row whose MAC matches.
        ConfigStore.getInstance().remove("name:" + get_macAddress());
        SimpleBleDaoSession daoSession = SimpleBleSdk.getInstance().getDaoSession();
        if (daoSession != null) {
            AbstractDao deviceDao = daoSession.getSimpleDevoceDbBeanDao();
            List<SimpleDevoceDbBean> list = deviceDao.queryBuilder().list();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMac().equals(get_macAddress())) {
                    deviceDao.delete(list.get(i));
                    break;
                }
            }
        }
    }

    public void sendCmd(int cmd, byte[] data) {
        // Commands are only logged, not sent, when macByte is null. The target is macByte and the
        // current groupId.
        if (macByte != null) {
            Logger.debug("地址：" + HexConverter.bytesToHex(macByte));
            SimpleBleSdk.getInstance().sendCmd(cmd, data, macByte, groupId);
        } else {
            Logger.debug("mac地址为空");
        }
    }

    public void sendCmd(int cmd, byte[] data, long time) {
        if (macByte != null) {
            Logger.debug("地址：" + HexConverter.bytesToHex(macByte));
            SimpleBleSdk.getInstance().sendCmd(cmd, data, macByte, groupId, time);
        } else {
            Logger.debug("mac地址为空");
        }
    }

    public void sendCmdZeroTemp(int cmd, byte[] data) {
        if (macByte != null) {
            Logger.debug("地址：" + HexConverter.bytesToHex(macByte));
            // Sends with a fixed four-byte zero address instead of macByte, but still requires
            // macByte to be non-null.
            SimpleBleSdk.getInstance().sendCmd(cmd, data, new byte[]{0, 0, 0, 0}, groupId);
        } else {
            Logger.debug("mac地址为空");
        }
    }

    @Override
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getBright() {
        return bright;
    }

    public void setBright(int bright) {
        this.bright = bright;
    }

    public int getCctW() {
        return cctW;
    }

    public void setCctW(int cctW) {
        this.cctW = cctW;
    }

    public int getCctY() {
        return cctY;
    }

    public void setCctY(int cctY) {
        this.cctY = cctY;
    }

    public int getModeId() {
        return modeId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    public int getCCT() {
        int cctValue;
        // Reverses changeCCT. With cctW at 0x80, cctY=64 gives 6400−850=5550, and both at 0x80
        // gives 4700. Otherwise cctW=64 gives 850+3000=3850.
        if (cctW == 0x80) {
            cctValue = Math.round(6400f - (cctY * 1700f) / 128f);
        } else {
            cctValue = (cctW * 1700) / 128 + 3000;
        }
        return cctValue;
    }

    @Override
    public String toString() {
        // Lists only this class's own fields, not inherited state such as isOpen or groupId.
        return "SimpleBleDevice{" +
                "checkPairTime=" + checkPairTime +
                ", isRGB=" + isRGB +
                ", isY=" + isY +
                ", bright=" + bright +
                ", cctW=" + cctW +
                ", cctY=" + cctY +
                ", modeId=" + modeId +
                '}';
    }
}
