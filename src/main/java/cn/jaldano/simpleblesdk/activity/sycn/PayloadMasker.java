package cn.jaldano.simpleblesdk.activity.sycn;

/**
 * BLE同步协议
 */
public class PayloadMasker {
    // 掩码常量
    private static final byte[] MASKS = new byte[16];

    /**
     * add mask to source data.
     *
     * @param mode   low 4 bits select the mask
     * @param target source data to add mask
     * @param from   index include from
     */
    public static byte[] maskPayload(byte mode, byte[] target, int from) {
        int i = mode & 0x0F;
        byte b0 = MASKS[i];
        byte[] result = new byte[target.length];
        for (int a = 0; a < target.length; a++) {
            if (a < from) {
                result[a] = target[a];
            } else {
                result[a] = (byte) (target[a] ^ b0);
            }
        }
        return result;
    }

    /**
     * remove mask from source data.
     *
     * @param mode     low 4 bits select the mask
     * @param maskData source data with mask
     * @param from     index start
     */
    public static byte[] unmaskPayload(byte mode, byte[] maskData, int from) {
        byte b0 = MASKS[mode & 0x0F];
        byte[] result = new byte[maskData.length];
        for (int a = 0; a < maskData.length; a++) {
            if (a < from) {
                result[a] = maskData[a];
            } else {
                result[a] = (byte) (maskData[a] ^ b0);
            }
        }
        return result;
    }

    /**
     * 获取校验和
     */
    public static byte computeChecksum(byte[] data) {
        byte val = 0;
        int len = data.length;
        for (int a = 0; a < len - 1; a++) {
            val += data[a];
        }
        return (byte) (~val);
    }

}
