/*
 * Turns each UTF-16 char of a string into its numeric code as lowercase hex.
 */
package Gd.Signature;

/**
 * 字符串转hex
 * 
 */
public class HexStringConverter {

	//每个字符转两位小写hex
	public static String stringToHex(String str) {
		StringBuilder hex = new StringBuilder();
		for (char c : str.toCharArray()) {
			// %02x only pads short codes, so a char above 0xff yields more than two digits.
			hex.append(String.format("%02x", (int) c));
		}
		return hex.toString();
	}

}
