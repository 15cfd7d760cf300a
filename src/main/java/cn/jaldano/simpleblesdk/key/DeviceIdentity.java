/*
 * Produces a four-byte owner identifier. getOwnerMacBytes returns the eight hex characters saved
 * under KEY_OWER_MAC, or derives them from generateDeviceId and saves them so later calls reuse
 * them. generateDeviceId uses the telephony device id when permission allows, or else a digit
 * string built from Build fields. It then hashes that id together with the build serial into a
 * UUID string.
 */
package cn.jaldano.simpleblesdk.key;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import cn.calvito.simble.BaseApplication;
import cn.calvito.tools.ConfigStore;
import cn.calvito.tools.Logger;
import cn.jaldano.simpleblesdk.pair.HexUtil;

import java.lang.reflect.Field;
import java.util.UUID;

public class DeviceIdentity {

    public static byte[] getOwnerMacBytes() {
        String saveMac = ConfigStore.getInstance().getString("KEY_OWER_MAC");
        // Eight hex characters are exactly the four bytes this method returns.
        if (saveMac.length() == 8) {
            return HexUtil.hexToBytes(saveMac);
        }

        String deviceId = DeviceIdentity.generateDeviceId();
        // 格式例子，7374fed5-0974-506d-6534-353233643663
        String[] split = deviceId.split("-");
        // In UUID.toString the second and third groups hold the low 32 bits of the most
        // significant half, which here is deviceId.hashCode(). The last eight characters of the
        // fifth group are the low 32 bits of the least significant half, the serial's hash. The
        // result therefore mixes both hashes.
        byte[] time = HexUtil.hexToBytes(split[1]);
        byte[] t2 = HexUtil.hexToBytes(split[2]);
        byte[] mac = HexUtil.hexToBytes(split[4].substring(4, split[4].length()));
        // 末段后四个Byte，分别叠加第二、三段的Byte
        mac[0] = (byte) ((mac[0] + time[0]) & 0xff);
        mac[1] = (byte) ((mac[1] + time[1]) & 0xff);
        mac[2] = (byte) ((mac[2] + t2[0]) & 0xff);
        mac[3] = (byte) ((mac[3] + t2[1]) & 0xff);
        saveMac = HexUtil.bytesToHex(mac, "");
        Logger.log("生成：" + saveMac);
        ConfigStore.getInstance().put("KEY_OWER_MAC", (Object) saveMac);
        return mac;
    }


    /**
     * 根据设备唯一识别码生成设备Id
     *
     * @return UUID 字符串
     */
    public static String generateDeviceId() {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

            // Without READ_PHONE_STATE the telephony id is skipped and the Build-based fallback
            // below is used.
            if (ContextCompat.checkSelfPermission(BaseApplication.getInstance(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                if (tm != null) {
                    deviceId = tm.getDeviceId();
                }
                // An id containing ten zeros in a row is treated as unusable and replaced by the
                // fallback.
                if (deviceId != null && deviceId.contains("0000000000")) {
                    deviceId = null;
                }
            }
            if (deviceId == null) {
                // Each Build string contributes the last digit of its length. Example: lengths 7,
                // 6, 7, 9 and 12 give "76792", so the id becomes "3576792".
                String dev = "" +
                        Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                        Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
                deviceId = "35" + dev;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Field field = Build.class.getField("SERIAL");
            String serial = field.get(null).toString();
            // The int hashes are sign-extended into the two longs of the UUID.
            return new UUID(deviceId.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // A null deviceId makes hashCode above throw, so it also lands here and is replaced by
            // the current time. The fixed text "serial" then stands in for the serial hash.
            if (deviceId == null) {
                deviceId = "" + System.currentTimeMillis();
            }
            deviceId = new UUID(deviceId.hashCode(), "serial".hashCode()).toString();
        }
        return deviceId;
    }
}
