/*
 * Static helpers for hex formatting and parsing, byte-array comparison and reversal.
 */
package cn.jaldano.simpleblesdk.pair;

import java.util.Formatter;

public final class HexUtil {
	
	/**
	 * Writes two uppercase hex digits per byte and puts the separator only between bytes, e.g. {1,
	 * (byte)0xAB} with ":" gives "01:AB"; null or empty input gives an empty string.
	 */
	public static String bytesToHex(byte[] bytes, String separator) {
		if(bytes == null || bytes.length == 0) {
			return "";
		}
		
	    StringBuilder sb = new StringBuilder();
	    Formatter formatter = new Formatter(sb);
	    formatter.format("%02X", bytes[0]);
	    
	    for (int i = 1; i < bytes.length; i++) {
	    	if(separator != null && separator.length() != 0) {
	    		sb.append(separator);
	    	}
	        formatter.format("%02X", bytes[i]);
	    }
	    
	    formatter.flush();
		formatter.close();
	    
	    return sb.toString();
	}
	
	/**
	 * The same reference, including two nulls, counts as equal; otherwise both must be non-null,
	 * equally long and match at every index.
	 */
	public static boolean arrayEquals(byte[] arr1, byte[] arr2) {
		if(arr1 == arr2) {
			return true;
		}
		
		if(arr1 == null || arr2 == null || arr1.length != arr2.length) {
			return false;
		}
		
		for(int i=0; i<arr1.length; i++) {
			if(arr1[i] != arr2[i])
				return false;
		}
		
		return true;
	}
	
	/**
	 * Reads two characters per byte with Integer.parseInt, so a non-hex pair throws
	 * NumberFormatException and an odd trailing character is ignored.
	 */
	public static byte[] hexToBytes(String hexString) {
		byte[] bytes = new byte[hexString.length() / 2];  
		
		for(int i=0; i<bytes.length; i++) {
		    bytes[i] = (byte) Integer.parseInt(hexString.substring(2*i, 2*i+2), 16);
		}
		
		return bytes;
	}
	
	/**
	 * Returns a new reversed copy, leaving the input untouched; null passes through as null.
	 */
	public static byte[] reverseBytes(byte[] bytes) {
		if(bytes == null) 
			return null;
		
		byte[] result = new byte[bytes.length];
		
		for(int src=0, dst=result.length-1; dst>=0; dst--, src++) {
			result[dst] = bytes[src];
		}
		
		return result;
	}
}
