/*
 * Converts between raw bytes and standard Base64 text held as ASCII byte arrays, using two lookup
 * tables built once at class load. encode turns each three input bytes into four characters and
 * pads a short tail with '='; decode reverses this and sizes its output from the trailing padding.
 */
package com.dravaria.link.net2;

public final class Base64Codec {
	private static byte DECODE_TABLE[];
	private static byte ENCODE_TABLE[];
	
	static {
		DECODE_TABLE = new byte[255];
		ENCODE_TABLE = new byte[64];
		for(int k=0; k<255; k++){
			DECODE_TABLE[k] = -1;
		}
		// Letters map to 0-51, digits to 52-61, and '+' and '/' to 62 and 63; ENCODE_TABLE below
		// holds the inverse.
		for(int j = 90; j >= 65; j--){
			DECODE_TABLE[j] = (byte)(j - 65);
		}
		for(int j = 122; j >= 97; j--){
			DECODE_TABLE[j] = (byte)((j - 97) + 26);
		}
		for(int j = 57; j >= 48; j--){
			DECODE_TABLE[j] = (byte)((j - 48) + 52);
		}
		DECODE_TABLE[43] = 62;
		DECODE_TABLE[47] = 63;
		for(int k = 0; k <= 25; k++)
			ENCODE_TABLE[k] = (byte)(65 + k);

		for(int k = 26; k <= 51; k++)
			ENCODE_TABLE[k] = (byte)(97 + (k - 26));

		for(int k = 52; k <= 61; k++)
			ENCODE_TABLE[k] = (byte)(48 + (k - 52));

		ENCODE_TABLE[62] = 43;
		ENCODE_TABLE[63] = 47;
	}

	public static byte[] encode(byte[] data){
		// Counts bits, so left is 0, 8 or 16: for 5 input bytes, len is 40, n is 1, left is 16 and
		// the result holds 8 characters.
		int len = data.length << 3;
		int left = len % 24;
		int index = 0;
		int n = len / 24;
		byte res[] = null;
		if(left != 0){
			res = new byte[(n + 1) << 2];
		}else{
			res = new byte[n << 2];
		}
		for(int i = 0; i < n; i++){
			byte b0 = data[index++];
			byte b1 = data[index++];
			byte b2 = data[index++];
			byte b3 = (byte)(b1 & 15);
			byte b4 = (byte)(b0 & 3);
			int j = i << 2;
			// negative bytes: clear the sign-extended high bits after shifting
			byte b5 = (byte)((b0 & ~0x7f) == 0 ? b0 >> 2 : b0 >> 2 ^ 0xc0);
			byte b6 = (byte)((b1 & ~0x7f) == 0 ? b1 >> 4 : b1 >> 4 ^ 0xf0);
			byte b7 = (byte)((b2 & ~0x7f) == 0 ? b2 >> 6 : b2 >> 6 ^ 0xfc);
			// Each 24-bit group yields four 6-bit indices: the top six bits of b0, then its low
			// two with b1's top four, then b1's low four with b2's top two, then b2's low six.
			res[j] = ENCODE_TABLE[b5 & 0x3f];
			j++;
			res[j] = ENCODE_TABLE[b6 & 0x3f | b4 << 4];
			j++;
			res[j] = ENCODE_TABLE[b7 & 0x3f | b3 << 2];
			j++;
			res[j] = ENCODE_TABLE[b2 & 0x3f];
		}
		index = n * 3;
		n = n << 2;
		// One leftover byte gives two characters and two '=' pads; two leftover bytes give three
		// characters and one pad.
		if(left == 8){
			byte b0 = data[index++];
			byte b1 = (byte)(b0 & 3);
			byte b2 = (byte)((b0 & ~0x7f) == 0 ? b0 >> 2 : b0 >> 2 ^ 0xc0);
			res[n++] = ENCODE_TABLE[b2 & 0x3f];
			res[n++] = ENCODE_TABLE[b1 << 4 & 0x3f];
			res[n++] = 61;
			res[n] = 61;
		}else if(left == 16){
			byte b0 = data[index++];
			byte b1 = data[index++];
			byte b2 = (byte)(b1 & 15);
			byte b3 = (byte)(b0 & 3);
			byte b4 = (byte)((b0 & ~0x7f) == 0 ? b0 >> 2 : b0 >> 2 ^ 0xc0);
			byte b5 = (byte)((b1 & ~0x7f) == 0 ? b1 >> 4 : b1 >> 4 ^ 0xf0);
			res[n++] = ENCODE_TABLE[b4 & 0x3f];
			res[n++] = ENCODE_TABLE[b5 & 0x3f | b3 << 4];
			res[n++] = ENCODE_TABLE[b2 << 2 & 0x3f];
			res[n] = 61;
		}
		return res;
	}
	public static byte[] decode(byte data[]){
		if(data.length == 0)
			return new byte[0];
		int len = data.length / 4;
		int cnt = data.length;
		do{
			if(cnt == 0)
				break;
			if(data[cnt - 1] != 61)
				break;
			cnt--;
		} while(true);
		if(cnt == 0)
			return new byte[0];
		// Each group of four characters yields three bytes minus one per pad, hence cnt - len: for
		// "QQ==", cnt is 2 and len is 1, giving one byte.
		byte ret[] = new byte[cnt - len];
		int index = 0;
		int outIndex = 0;
		for(int i = 0; i < len; i++){
			index = i << 2;
			outIndex = i * 3;
			byte b2 = data[index + 2];
			byte b3 = data[index + 3];
			byte back0 = DECODE_TABLE[data[index++]];
			byte back1 = DECODE_TABLE[data[index++]];
			if(b2 == 61 || b3 == 61){
				if(b2 == 61)
					ret[outIndex++] = (byte)(back1 >> 4 | back0 << 2);
				else if(b3 == 61){
					byte b5 = DECODE_TABLE[b2];
					ret[outIndex++] = (byte)(back1 >> 4 | back0 << 2);
					ret[outIndex++] = (byte)((b5 >> 2 & 0xf) | (back1 & 0xf) << 4);
				}
			}else{
				byte back2 = DECODE_TABLE[b2];
				byte back3 = DECODE_TABLE[b3];
				ret[outIndex++] = (byte)(back1 >> 4 | back0 << 2);
				ret[outIndex++] = (byte)(((back2 >> 2) & 0xf) | ((back1 & 0xf) << 4));
				ret[outIndex++] = (byte)(back3 | back2 << 6);
			}
		}
		return ret;
	}
}
