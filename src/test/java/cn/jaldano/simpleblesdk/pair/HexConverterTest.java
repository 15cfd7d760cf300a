/*
 * intToHex(10) must give the digits of 0x0A, and lower- and upper-case digits in "ff2C" must
 * decode alike.
 */
package cn.jaldano.simpleblesdk.pair;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class HexConverterTest {

    @Test
    public void hexOfEitherCaseGivesTheSameBytes() {
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF, 0x2C}, HexConverter.hexToBytes(HexConverter.intToHex(10) + "ff2C"));
    }
}
