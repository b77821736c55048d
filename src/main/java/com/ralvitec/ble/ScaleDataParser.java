/*
 * Builds and checks the hex text frames exchanged with the scale. Each frame has the head "6495",
 * a one-byte length, a control byte, a payload, and a trailing HexUtils XOR checksum over
 * everything before it. buildFrame makes the phone's request frame. isFrame checks a received
 * frame's size against its length byte, isChecksumValid checks its last byte, and dispatchFrame
 * reads the control byte to call onAck or onData.
 */
package com.ralvitec.ble;

/**
 * 秤数据解析
 * 
 */
public class ScaleDataParser {
	private static final String STARTWORD = "6495";

	/**
	 * 构建手机向秤发送数据的数据帧
	 * 
	 * @param userId
	 * @param requestType   上传数据的类型表示字
	 * @param isUpload 为1时写入00，否则写入01
	 * @param modelNumber 型号   
	 */
	public static String buildFrame(int userId, int requestType, int isUpload, int modelNumber) {
		StringBuilder builder = new StringBuilder();
		// 数据帧头部
		builder.append(STARTWORD);// HEAD
		// 0x0c = 12 bytes: the control byte, 8 user id bytes, request type, upload flag and model.
		// The whole frame is then 4 + 2 + 24 + 2 = 32 hex characters.
		builder.append("0c");// 数据长度
		builder.append("02");// 控制字
		
		// Inverts the flag: 1 is sent as 00 and any other value as 01.
		if(1 != isUpload){
			isUpload  =1;
		}else{
			isUpload = 0;
		}
		
		StringBuilder numberBuilder = new StringBuilder();
		// userId is widened to long, so a negative id yields 16 digits led by "f" and needs no
		// padding.
		String userIdStr = Long.toHexString(userId);
		if (userIdStr.length() < 16) {
			for (int i = 0; i < 16 - userIdStr.length(); i++) {
				numberBuilder.append("0");
			}
		}
		numberBuilder.append(userIdStr);
		StringBuilder userIdBuilder = new StringBuilder(numberBuilder.toString()); // 顺序颠倒
		// Emits the 8 bytes in reverse order, e.g. userId 1 becomes "0100000000000000".
		for (int i = 7; i >= 0; i--) {
			builder.append(userIdBuilder.toString().substring(i * 2, i * 2 + 2));
		}
		
		String requestTypeStr = "" + Integer.toHexString(requestType);
		// Pads to two digits, e.g. 5 becomes "05".
		requestTypeStr = requestTypeStr.length() == 1 ? "0" + requestTypeStr : requestTypeStr;
		builder.append(requestTypeStr);
		
		String isUploadStr = "" + Integer.toHexString(isUpload);
		isUploadStr = isUploadStr.length() == 1 ? "0" + isUploadStr : isUploadStr;
		builder.append(isUploadStr);
		
		String modelNumberStr = "" + Integer.toHexString(modelNumber);
		modelNumberStr = modelNumberStr.length() == 1 ? "0" + modelNumberStr : modelNumberStr;
		builder.append(modelNumberStr);

		String dataHexStr = builder.toString();
		String checksum = HexUtils.checksum(dataHexStr);
		builder.append(checksum);// 校验位
		return builder.toString();
	}

	/**
	 * 数据帧的分类处理,回调应答/测试数据
	 * 
	 * @param frame
	 * @param parseCallBack
	 */
	public static void dispatchFrame(String frame, ParseCallback parseCallBack) {
		int indexOfStartBit = frame.indexOf(STARTWORD);

		// The control byte sits after the head and the length byte, six characters past the head's
		// index. "02" means an acknowledgement, "08" means measurement data, and any other value
		// is ignored.
		String flagBit = frame.substring(indexOfStartBit + STARTWORD.length() + 2, indexOfStartBit + STARTWORD.length() + 2 + 2);
		if (flagBit.equals("02")) {
			// 应答数据
			parseCallBack.onAck();
		} else if (flagBit.equals("08")) {
			// 测试数据
			parseCallBack.onData(frame);
		}

	}

	/**
	 * 判断是否是一个数据帧
	 * 
	 * @param frame
	 * @return
	 */
	public static boolean isFrame(String frame) {
		boolean result = false;
		if (frame.indexOf(STARTWORD) == 0 && frame.length() >= STARTWORD.length() + 2) {
			String dataLengthbit = frame.substring(STARTWORD.length(), STARTWORD.length() + 2);
			int dataLength;
			try {
				dataLength = Integer.parseInt(dataLengthbit, 16);
			} catch (NumberFormatException e) {
				return false;
			}
			int realDataHexCount = dataLength * 2;
			// Counts the head, length byte, payload and checksum, so a length of 0x0c needs
			// exactly 32 characters.
			if (frame.length() == STARTWORD.length() + 2 + realDataHexCount + 2) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 判断数据校验是否正确
	 * 
	 * @return
	 */
	public static boolean isChecksumValid(String frame) {
		if (frame.indexOf(STARTWORD) == 0) {
			String checksum = frame.substring(frame.length() - 2, frame.length());
			String hexStr = frame.substring(0, frame.length() - 2);
			// The comparison is case-sensitive and checksum returns lowercase digits, so a
			// received checksum containing a letter matches only when written in lowercase.
			if (checksum.equals(HexUtils.checksum(hexStr))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * 接收回调
	 * 
	 */
	public interface ParseCallback {
		
		/**
		 * 数据
		 * 
		 * @param frame
		 */
		void onData(String frame);

		/**
		 * 应答
		 */
		void onAck();
	}

}
