/*
 * Converts between hex strings, binary digit strings, byte arrays and floats, and computes the XOR
 * checksum used in scale frames. The checksum works on text: each byte's two hex digits become
 * eight binary digits through hexToBinary. xorBits XORs those digits pairwise, and binaryToHex
 * turns the result back into lowercase hex.
 */
package com.ralvitec.ble;

/**
 * 16进制与Byte[]转换，二进制各种转换等方法
 */
public class HexUtils {
	
	/**
	 * char转byte数字
	 * @param c
	 * @return
	 */
	private static byte hexDigitValue(char c) {
		// Expects an uppercase hex digit; any other character gives -1.
		return (byte)"0123456789ABCDEF".indexOf(c);
	}
	
	/**
	 * 16进制字符串计算校验位.string to bytes,不足补0,bytes[0]^bytes[1]^bytes[2]^bytes[3]...
	 * @param str_hex
	 * @return
	 */
	public static String checksum(String str_hex) {
		// Input needs at least two hex characters, and an odd trailing character is ignored. For
		// "6495": 01100100 XOR 10010101 = 11110001, returned as "f1".
		str_hex = str_hex.replaceAll(" ", "");
		int length = str_hex.length() / 2;
		String temp_hex = hexToBinary(str_hex.substring(0, 2));
		for (int i = 1; i < length; i++) {
			temp_hex = xorBits(temp_hex, hexToBinary(str_hex.substring(i * 2, i * 2 + 2)));
		}
		return binaryToHex(temp_hex);
	}

	/**
	 * 二进制计算,异或
	 * @param ba
	 * @param bb
	 * @return
	 */
	private static String xorBits(String ba, String bb) {
		String tempString = "";
		for (int i = 0; i < ba.length(); i++) {
			// Both strings are taken to be the same length; each position is parsed as 0 or 1 and
			// XORed.
			tempString += ""+ (Integer.parseInt(ba.substring(i, i + 1)) ^ Integer.parseInt(bb.substring(i, i + 1)));
		}
		return tempString;
	}

	/**
	 * byte数组转16进制字符串,空数组返回null
	 * @param buffer
	 * @return
	 */
	public static String toHex(byte[] buffer) {
		StringBuilder bs = new StringBuilder("");
		// 把每一个byte，做一个与运算 0xff;
		if (buffer != null && buffer.length > 0) {
			for (int i = 0; i < buffer.length; i++) {
				int value =  (buffer[i] & 0xff);
				// 把Int 类型 转化成16进制的String型.
				String str_hex = Integer.toHexString(value);
				// Pads single digits so every byte takes two characters, e.g. 0x0A becomes "0a".
				if (str_hex.length() < 2) {
					bs.append(0);
				}
				bs.append(str_hex);
			}
			return bs.toString();
		}
		return null;
	}

	/**
	 * 16进制字符串转二进制字符串,每个16进制字符对应4位,如"1d"返回00011101
	 * 
	 */
	public static String hexToBinary(String hexString) {
		String tempBinaryStr = "";
		if ((hexString == null) || (hexString.length() % 2 != 0)) {
			return null;
		}
		for (int i = 0; i < hexString.length(); i++) {
			String str = Integer.toBinaryString(Integer.parseInt(hexString.substring(i, i + 1), 16));
			String temStr = "0000" + str;
			// Keeps the last four digits so each hex digit maps to exactly four, e.g. "1" becomes
			// "0001".
			temStr = temStr.substring(temStr.length() - 4);
			tempBinaryStr += temStr;
		}
		return tempBinaryStr;
	}

	/**
	 * 二进制字符串转16进制字符串
	 * 
	 * @param binStr
	 * @return
	 */
	public static String binaryToHex(String binStr) {
		if (binStr != null && !binStr.equals("") && (binStr.length() % 8 == 0)) {
			StringBuffer tempStr, tempStr1, tempStr3;
			tempStr = new StringBuffer();
			tempStr1 = new StringBuffer();
			tempStr3 = new StringBuffer();

			int decNum = 0;
			tempStr.append(binStr);

			for (int i = 0; i < tempStr.length(); i += 4) {
				decNum = 0;
				tempStr3 = new StringBuffer();
				for (int j = 0; j < 4; j++) {
					// The shift count is 4 - j - 1 because additive operators bind tighter than
					// <<, so the group's first digit is worth 8 and its last is worth 1.
					decNum += (Integer.parseInt(tempStr.substring(i + j, i + j + 1)) << 4 - j - 1);
				}
				tempStr3.append(Integer.toHexString(decNum));
				tempStr1.append(tempStr3);
			}
			return tempStr1.toString();
		}
		return null;
	}

	/**
	 * Hex字符串转浮点数,如:42333333 , 42c80000
	 * 
	 * @param buff
	 * @return float
	 */
	public static float hexToFloat(String buff) {
		float f = 0;
		try {
			f = Float.intBitsToFloat(Integer.parseInt(buff.trim(), 16));
		} catch (NumberFormatException e) {
			// Values above 0x7FFFFFFF overflow Integer.parseInt; the long parse and int cast keep
			// the same 32 bits. "42c80000" parses directly and gives 100.0f.
			f = Float.intBitsToFloat((int) Long.parseLong(buff.trim(), 16));
		}
		return f;
	}

	/**
	 * 16进制字符串转byte数组
	 * @param hexString
	 * @return
	 */
	public static byte[] hexToBytes(String hexString) {

		if (hexString == null || hexString.equals("")) {
			return null;
		}
		// Uppercasing lets lowercase input match hexDigitValue; an odd trailing character is
		// dropped.
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (hexDigitValue(hexChars[pos]) << 4 | hexDigitValue(hexChars[pos + 1]));
		}
		return d;
	}

	/**
	 * 字节倒序排列 ,"10AD"---->"AD10"
	 * @param str
	 * @return
	 */
	public static String reverseBytes(String str) {
		StringBuffer sb = new StringBuffer();
		if (str == null) {
			return sb.toString();
		}
		int n = str.length() / 2;
		// Walks the pairs from the end, so "10AD" gives "AD10"; an odd trailing character is
		// dropped, and null gives an empty string.
		for (; n > 0; n--) {
			sb.append(str.substring(n * 2 - 2, n * 2));
		}
		return sb.toString();
	}

}
