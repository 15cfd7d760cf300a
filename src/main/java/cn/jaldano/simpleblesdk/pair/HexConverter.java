/*
 * Converts between bytes, short values, hex strings and eight-digit binary strings through
 * independent static helpers with no shared state.
 */
package cn.jaldano.simpleblesdk.pair;

public class HexConverter {

    /**
     * Pads values below 16 to two lowercase digits, e.g. 10 gives "0a"; values above 255 keep all
     * their digits, so 256 gives "100".
     */
    public static String intToHex(int value) {
        if (value < 16) {
            return "0" + Integer.toHexString(value);
        } else {
            return Integer.toHexString(value);
        }
    }

    /**
     * Produces uppercase hex with two digits per byte, e.g. {0x0A, (byte)0xFF} gives "0AFF";
     * masking with 0xff stops negative bytes from sign-extending into eight digits.
     */
    public static String bytesToHex(byte[] arrByte) {
        StringBuffer arrByteToHex = new StringBuffer(arrByte.length);
        for (int i = 0; i < arrByte.length; i++) {
            String hex = Integer.toHexString(0xff & arrByte[i]);
            if (hex.length() < 2) {
                arrByteToHex.append(0);
            }
            arrByteToHex.append(hex.toUpperCase());
        }
        return arrByteToHex.toString();
    }

    /**
     * Joins two bytes big-endian with the first as the high byte, so 0x12 and 0x34 give 0x1234;
     * masking keeps a negative low byte from spreading ones into the high bits.
     */
    public static short toShort(byte byteval1, byte byteval2) {
        final int MASK = 0xff;
        return (short) (((byteval1 & MASK) << 8) | (byteval2 & MASK));
    }

    /**
     * Reads two characters per byte, so a trailing odd character is dropped; letter case does not
     * matter because charToNibble upper-cases first.
     */
    public static byte[] hexToBytes(String hex) {

        byte[] bts = new byte[hex.length() / 2];
        char[] chars = hex.toCharArray();

        for (int i = 0; i < bts.length; i++) {
            bts[i] = (byte) ((charToNibble(chars[2 * i]) << 4) |
                    charToNibble(chars[2 * i + 1]));
        }

        return bts;
    }

    /**
     * Returns the digit's position in the uppercase hex alphabet, so 'b' gives 11.
     */
    private static byte charToNibble(char c) {

        String digits = "0123456789ABCDEF";
        return (byte) digits.indexOf(Character.toUpperCase(c));
    }

    /**
     * Parses hex as a long and left-pads its binary form to at least eight digits, e.g. "5" gives
     * "00000101"; longer values keep every digit, and any parse failure, including an empty
     * string, returns eight zeros.
     */
    public static String binaryOfHex(String intHex) {
        StringBuffer binaryDigits = new StringBuffer();
        try {
            String binary;

            long value = Long.parseLong(intHex, 16);
            binary = Long.toBinaryString(value);

            int supplyZeoreNum = 8 - binary.length();
            for (int count = 0; count < supplyZeoreNum; count++) {
                binaryDigits.append("0");
            }
            binaryDigits.append(binary);
        } catch (Exception e) {
            return "00000000";
        }
        return binaryDigits.toString();
    }

}
