/*
 * Computes a one-byte checksum as the bitwise complement of the wrapping byte sum.
 */
package cn.jaldano.simpleblesdk.pair;

public class ChecksumUtil {
	public static byte checksum(byte[] data) {
		byte sum = 0x00;
		
		for(byte b : data) {
			sum += b;
		}
		
		return (byte)~sum;
	}
}
