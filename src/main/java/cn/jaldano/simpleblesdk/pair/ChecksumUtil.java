package cn.jaldano.simpleblesdk.pair;

public class ChecksumUtil {
	public static byte checksum(byte[] data) {
		byte sum = 0x00;
		
		for(byte b : data) {
			sum += (byte)b;
		}
		
		byte chk = (byte)~sum;
		
		return chk;
	}
}
