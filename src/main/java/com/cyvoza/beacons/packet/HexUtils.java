/*
 * Formats bytes as uppercase two-digit hex for log output.
 */
package com.cyvoza.beacons.packet;

import java.util.Formatter;

public final class HexUtils {


    public static String toHex(byte[] res, String _split) {
        if (res == null || res.length == 0) {
            return "";
        }
        StringBuilder sbHex = new StringBuilder();
        Formatter hexFormater = new Formatter(sbHex);
        // The first byte is written before the loop so the separator falls only between bytes,
        // e.g. {0x0A, 0xFF} with "," gives "0A,FF".
        hexFormater.format("%02X", res[0]);

        for (int i = 1; i < res.length; i++) {
            if (_split != null && _split.length() > 0) {
                sbHex.append(_split);
            }
            hexFormater.format("%02X", res[i]);
        }
        hexFormater.flush();
        hexFormater.close();
        return sbHex.toString();
    }
}
