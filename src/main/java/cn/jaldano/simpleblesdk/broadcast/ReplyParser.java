package cn.jaldano.simpleblesdk.broadcast;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.beacon.BeaconItem;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.Arrays;
import java.util.List;

import cn.calvito.simble.AppObservable;
import cn.calvito.simble.manager.SimbleManager;
import cn.jaldano.simpleblesdk.SimpleBleSdk;
import cn.jaldano.simpleblesdk.bean.BaseSimpleBleDevice;
import cn.jaldano.simpleblesdk.bean.SimpleDevoceDbBean;
import cn.jaldano.simpleblesdk.gen.SimpleDevoceDbBeanDao;
import cn.jaldano.simpleblesdk.model.KeyValue;
import cn.jaldano.simpleblesdk.pair.DeviceFactory;
import cn.jaldano.simpleblesdk.pair.HexUtil;

/**
 * Reads what devices advertise, in the same 0xFF form the app advertises its commands:
 * a status frame (owner id 0-3, device mac 4-7, type 8, group 9, state 10-20) becomes a device in
 * the store and a row in the database; while a transport runs, the device's replies
 * (04 01 sid mac: handshake answer, 04 03 sid start bitmap: blocks received) become KeyValue events.
 */
class ReplyParser implements DeviceScanner.ScanListener {
    private byte[] lastReply;

    @Override
    public void onScan(SearchResult result) {
        for (BeaconItem item : new Beacon(result.scanRecord).mItems) {
            if (item.type == 0xFF) {
                parse(item.bytes);
            }
        }
    }

    void parse(byte[] frame) {
        if (SimpleBleSdk.getInstance().isTransportState && frame.length >= 8 && frame[0] == 0x04) {
            parseTransportReply(frame);
        } else if (frame.length >= 21 && isDeviceType(frame[8] & 0xFF)) {
            parseStatus(frame);
        }
    }

    private static boolean isDeviceType(int type) {
        return type == 0x01 || type == 0x03 || type == 0x08 || type == 0xB2 || type == 0xB9;
    }

    private void parseStatus(byte[] frame) {
        String mac = HexUtil.bytesToHex(Arrays.copyOfRange(frame, 4, 8), "");
        int id = (int) (Long.valueOf(mac, 16) & 0x0FFFFFFF);
        BaseSimpleBleDevice device = (BaseSimpleBleDevice) SimbleManager.getInstance().getDeviceStore().getItem(id);
        if (device == null) {
            device = DeviceFactory.createDevice(frame[8]);
            device.set_macAddress(mac);
            device.set_id(id);
        }
        device.parse(frame, false);
        SimbleManager.getInstance().getDeviceStore().addOrUpdate(id, device);
        saveRow(mac, HexUtil.bytesToHex(frame, ""));
    }

    /** Keeps the device's last frame under this phone's id, for start-up to restore. */
    private static void saveRow(String mac, String bytesHex) {
        if (SimpleBleSdk.getInstance().getDaoSession() == null) {
            return;
        }
        String parentMac = HexUtil.bytesToHex(SimpleBleSdk.getInstance().getPhoneMacDevice(), "");
        SimpleDevoceDbBeanDao dao = SimpleBleSdk.getInstance().getDaoSession().getSimpleDevoceDbBeanDao();
        List<SimpleDevoceDbBean> rows = dao.queryBuilder()
                .where(SimpleDevoceDbBeanDao.Properties.mac.eq(mac), SimpleDevoceDbBeanDao.Properties.parentMac.eq(parentMac))
                .list();
        SimpleDevoceDbBean row = rows.isEmpty() ? new SimpleDevoceDbBean(null, mac, bytesHex, parentMac) : rows.get(0);
        row.setBytesHex(bytesHex);
        dao.insertOrReplace(row);
    }

    private void parseTransportReply(byte[] frame) {
        // A device repeats its answer while it advertises it: each answer counts once.
        if (Arrays.equals(frame, lastReply)) {
            return;
        }
        KeyValue reply = new KeyValue();
        if (frame[1] == 0x01 && HexUtil.arrayEquals(Arrays.copyOfRange(frame, 4, 8), SimpleBleSdk.getInstance().transportTargetMac)) {
            reply.key = "transeport_begin_repson";
            reply.value = HexUtil.bytesToHex(Arrays.copyOfRange(frame, 2, 4), "");
        } else if (frame[1] == 0x03) {
            reply.key = "transeport_package_repson";
            reply.value = frame;
        } else {
            return;
        }
        lastReply = frame;
        AppObservable.getInstance().publish(reply);
    }
}
