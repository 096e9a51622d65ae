/*
 * Converts between byte arrays and standard Base64 text ('+' and '/' alphabet, '=' padding) using
 * two lookup tables filled once in the static block. encode maps each three bytes to four
 * characters and pads a one- or two-byte tail. decode strips spaces, tabs, CR and LF, then
 * rebuilds three bytes per four characters, and it checks padding only in the last quartet. Both
 * methods return null for null input, and decode also returns null for malformed text rather than
 * throwing.
 */
package com.garmeria.vender.user.b.base64;

/**
 * <p>
 * 用于处理base64加密解密的类
 */
public final class Base64 {
	private static final int BYTE_RANGE = 128;
	private static final int SIX_BIT_RANGE = 64;
	private static final int TRIPLET_BITS = 24;
	private static final int BYTE_BITS = 8;
	private static final int SHORT_BITS = 16;
	private static final int QUARTET_SIZE = 4;
	/**
	 * For a byte widened to int, this mask is non-zero only when the byte is negative. That
	 * selects the branches below that clear sign-extended bits after a right shift.
	 */
	private static final int SIGN_MASK = 0xFFFFFF80;

	private static char PAD = '=';

	/**
	 * Holds -1 for every code below 128 except the 64 alphabet characters, so '=' and all other
	 * characters read as invalid.
	 */
	private static byte[] DECODE_TABLE = new byte[BYTE_RANGE];
	private static char[] ENCODE_TABLE = new char[SIX_BIT_RANGE];

	static {
		// 初始化解码表
		for (int i = 0; i < BYTE_RANGE; i++) {
			DECODE_TABLE[i] = (byte) -1;
		}
		// Maps A-Z to 0-25, a-z to 26-51 and 0-9 to 52-61; ENCODE_TABLE below is its exact
		// inverse.
		for (int i = 'Z'; i >= 'A'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}
		for (int i = 'z'; i >= 'a'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}
		for (int i = '9'; i >= '0'; i--) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}
		DECODE_TABLE['+'] = (byte) 62;
		DECODE_TABLE['/'] = (byte) 63;

		// 初始化编码表
		for (int i = 0; i <= 25; i++) {
			ENCODE_TABLE[i] = (char) ('A' + i);
		}

		for (int i = 26, j = 0; i <= 51; i++, j++) {
			ENCODE_TABLE[i] = (char) ('a' + j);
		}

		for (int i = 52, j = 0; i <= 61; i++, j++) {
			ENCODE_TABLE[i] = (char) ('0' + j);
		}
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	/**
	 * whitespace characters: space, tab, carriage return and line feed.
	 */
	private static boolean isWhitespace(char octect) {
		return (octect == 0x20 || octect == 0x09 || octect == 0xd || octect == 0xa);
	}

	private static boolean isPad(char octect) {
		return (octect == PAD);
	}

	private static boolean isBase64Char(char octect) {
		// The range test comes first, so a code of 128 or more never indexes past the end of
		// DECODE_TABLE.
		return ((octect < BYTE_RANGE) && DECODE_TABLE[octect] != -1);
	}

	/**
	 * 编码byte数组
	 */
	public static String encode(byte[] binaryData) {
		if (binaryData == null) {
			return null;
		}

		int lengthDataBits = binaryData.length * BYTE_BITS;
		if (lengthDataBits == 0) {
			return "";
		}

		// Example: 4 bytes are 32 bits, which is one triplet with 8 bits left over. That gives two
		// quartets and 8 characters ending in "==".
		int fewerThan24bits = lengthDataBits % TRIPLET_BITS;
		int numberTriplets = lengthDataBits / TRIPLET_BITS;
		int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1
				: numberTriplets;
		char[] encodedData = new char[numberQuartet * QUARTET_SIZE];
		byte k, l;

		int encodedIndex = 0;
		int dataIndex = 0;
		byte val1, val2, val3;

		for (int i = 0; i < numberTriplets; i++) {
			val1 = binaryData[dataIndex++];
			val2 = binaryData[dataIndex++];
			val3 = binaryData[dataIndex++];
			l = (byte) (val2 & 0x0F);
			k = (byte) (val1 & 0x03);
			// Shifting a negative byte right keeps its sign bits, so the XOR clears them: a byte
			// 0xFF is -1, -1 >> 2 is still -1, and XOR with 0xC0 cast to byte leaves 0x3F, index
			// 63.
			byte b1 = (val1 & SIGN_MASK) == 0 ? (byte) (val1 >> 2)
					: (byte) ((val1) >> 2 ^ 0xC0);
			byte b2 = (val2 & SIGN_MASK) == 0 ? (byte) (val2 >> 4)
					: (byte) ((val2) >> 4 ^ 0xF0);
			byte b3 = (val3 & SIGN_MASK) == 0 ? (byte) (val3 >> 6)
					: (byte) ((val3) >> 6 ^ 0xFC);
			// For "Man" (77, 97, 110): b1 is 19, k 1, b2 6, l 1 and b3 1, giving indices 19, 22, 5
			// and 46, i.e. "TWFu".
			encodedData[encodedIndex++] = ENCODE_TABLE[b1];
			encodedData[encodedIndex++] = ENCODE_TABLE[b2 | (k << 4)];
			encodedData[encodedIndex++] = ENCODE_TABLE[l << 2 | b3];
			encodedData[encodedIndex++] = ENCODE_TABLE[val3 & 0x3F];
		}

		// form integral number of 6-bit groups
		if (fewerThan24bits == BYTE_BITS) {
			val1 = binaryData[dataIndex];
			k = (byte) (val1 & 0x03);
			byte b1 = (val1 & SIGN_MASK) == 0 ? (byte) (val1 >> 2)
					: (byte) ((val1) >> 2 ^ 0xC0);
			encodedData[encodedIndex++] = ENCODE_TABLE[b1];
			encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
			encodedData[encodedIndex++] = PAD;
			encodedData[encodedIndex++] = PAD;
		} else if (fewerThan24bits == SHORT_BITS) {
			val1 = binaryData[dataIndex];
			val2 = binaryData[dataIndex + 1];
			l = (byte) (val2 & 0x0F);
			k = (byte) (val1 & 0x03);
			byte b1 = (val1 & SIGN_MASK) == 0 ? (byte) (val1 >> 2)
					: (byte) ((val1) >> 2 ^ 0xC0);
			byte b2 = (val2 & SIGN_MASK) == 0 ? (byte) (val2 >> 4)
					: (byte) ((val2) >> 4 ^ 0xF0);
			encodedData[encodedIndex++] = ENCODE_TABLE[b1];
			encodedData[encodedIndex++] = ENCODE_TABLE[b2 | (k << 4)];
			encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
			encodedData[encodedIndex++] = PAD;
		}

		return new String(encodedData);
	}

	/**
	 * 解码
	 */
	public static byte[] decode(String encoded) {
		if (encoded == null)
			return null;
		char[] base64Data = encoded.toCharArray();
		int len = removeWhitespace(base64Data);
		// The stripped length must be a multiple of four; empty or all-whitespace input yields an
		// empty array.
		if (len % QUARTET_SIZE != 0)
			return null;

		int numberQuadruple = len / QUARTET_SIZE;
		if (numberQuadruple == 0)
			return new byte[0];

		byte[] decodedData = new byte[numberQuadruple * 3];
		char d1, d2, d3, d4;
		byte b1, b2, b3, b4;
		int i = 0;
		int encodedIndex = 0;
		int dataIndex = 0;
		// Every quartet but the last must hold only alphabet characters, so an early '=' returns
		// null.
		for (; i < (numberQuadruple - 1); i++) {
			if (!isBase64Char((d1 = base64Data[dataIndex++]))
					|| !isBase64Char((d2 = base64Data[dataIndex++]))
					|| !isBase64Char((d3 = base64Data[dataIndex++]))
					|| !isBase64Char((d4 = base64Data[dataIndex++])))
				return null;

			b1 = DECODE_TABLE[d1];
			b2 = DECODE_TABLE[d2];
			b3 = DECODE_TABLE[d3];
			b4 = DECODE_TABLE[d4];

			decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4); // d1 and
																		// d2 用第一个字节来表述
			decodedData[encodedIndex++] = (byte) ((b2 & 0xf) << 4 | ((b3 >> 2) & 0xf)); // 第一个字节剩余的位和第三个字节做表述
			decodedData[encodedIndex++] = (byte) (b3 << 6 | b4); // 二个字节的部分与第四个字节做表述
		}

		// The last quartet is handled apart because only it may hold padding; encodedIndex now
		// equals i * 3.
		if (!isBase64Char(d1 = base64Data[dataIndex++])
				|| !isBase64Char(d2 = base64Data[dataIndex++]))
			return null;

		b1 = DECODE_TABLE[d1];
		b2 = DECODE_TABLE[d2];
		d3 = base64Data[dataIndex++];
		d4 = base64Data[dataIndex++];

		if (!isBase64Char(d3) || !isBase64Char(d4)) {// Check if they are PAD
														// characters
			if (isPad(d3) && isPad(d4)) {
				// Two pads leave one byte, and the unused low 4 bits must be zero: "TQ==" gives b1
				// 19, b2 16 and the byte 77.
				if ((b2 & 0xf) != 0)// last 4 bits should be zero
					return null;
				byte[] tmp = new byte[i * 3 + 1];
				System.arraycopy(decodedData, 0, tmp, 0, i * 3);
				tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
				return tmp;
			} else if (!isPad(d3) && isPad(d4)) {// One PAD character
				b3 = DECODE_TABLE[d3];
				// One pad leaves two bytes, and the unused low 2 bits of the third character must
				// be zero.
				if ((b3 & 0x3) != 0)// last 2 bits should be zero
					return null;
				byte[] tmp = new byte[i * 3 + 2];
				System.arraycopy(decodedData, 0, tmp, 0, i * 3);
				tmp[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
				tmp[encodedIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
				return tmp;
			} else {
				// Reached when '=' is followed by a non-pad character, or when either character is
				// outside the alphabet.
				return null;
			}
		} else { // No PAD
			b3 = DECODE_TABLE[d3];
			b4 = DECODE_TABLE[d4];
			decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4); // d1 and d2 用第一个字节来表述
			decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf)); // 第一个字节剩余的位和第三个字节做表述
			decodedData[encodedIndex++] = (byte) (b3 << 6 | b4); // 二个字节的部分与第四个字节做表述
		}

		return decodedData;
	}

	/**
	 * Moves the kept characters to the front in their original order and returns their count; a
	 * null array gives 0.
	 */
	private static int removeWhitespace(char[] data) {
		if (data == null)
			return 0;

		int newSize = 0;
		int len = data.length;
		for (int i = 0; i < len; i++) {
			if (!isWhitespace(data[i]))
				data[newSize++] = data[i];
		}
		return newSize;
	}
}
