/*
 * Turns a string into a hex string and back with a key by mixing 64-bit little-endian words in
 * key-dependent rounds. Encryption pads text and key with NUL characters to 32, packs their UTF-8
 * bytes into longs, runs the rounds and writes each long as 16 hex digits. Decryption reverses
 * each of these steps.
 */
package com.opera.max.core.util;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public final class XxteaCipher {
	private static long DELTA = 0x9E3779B9L;
	private static int BLOCK_SIZE = 32;
	private static char PAD_CHAR = 0x0;

	public static String encrypt(String text, String secretKey) {
		text = padRight(text, BLOCK_SIZE);
		secretKey = padRight(secretKey, BLOCK_SIZE);

		byte[] textBytes = text.getBytes(Charset.forName("UTF8"));
		byte[] secretKeyBytes = secretKey.getBytes(Charset.forName("UTF8"));

		long[] v = toLongArray(textBytes);
		long[] k = toLongArray(secretKeyBytes);

		int n = v.length;
		if (n > 0) {

			long z = v[v.length - 1], y;
			long mx, e;
			// For "hi", padded to 32 bytes and packed into n = 4 longs, this gives 6 + 52/4 = 19
			// rounds and 4 × 16 = 64 hex digits of output.
			long q = 6 + 52 / n;
			long sum = 0;
			long p;

			while (0 < q--) {
				sum += DELTA;
				e = (sum >> 2) & 3;
				for (p = 0; p < n - 1; p++) {
					y = v[(int) p + 1];
					// The key index (p & 3) ^ e is always 0 to 3, so only the first four key
					// longs, that is the first 32 key bytes, are used.
					mx = (((z >> 5) ^ (y << 2)) + ((y >> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(int) p & 3 ^ (int) e] ^ z));
					v[(int) p] += mx;
					z = v[(int) p];
				}
				y = v[0];
				mx = (((z >> 5) ^ (y << 2)) + ((y >> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(int) p & 3 ^ (int) e] ^ z));
				v[n - 1] += mx;
				z = v[n - 1];
			}
		}

		StringBuilder result = new StringBuilder();
		for (int i = 0; i < v.length; ++i) {
			String keyt = Long.toHexString(v[i]);
			// A fixed width lets decrypt cut the text every 16 characters; 0xff becomes
			// 00000000000000ff.
			result.append(padHex(keyt));
		}
		return result.toString();
	}

	public static String decrypt(String text, String secretKey) {
		// Null text or text under 32 characters is returned unchanged, and characters past the
		// last whole group of 16 are ignored.
		if (text != null && text.length() >= BLOCK_SIZE) {
			int n = text.length() / 16;
			long[] cryptedMsgInLongs = new long[n];
			for (int i = 0; i < n; i++) {
				String temp = text.substring(i * 16, i * 16 + 16);
				// BigInteger accepts 16 hex digits with the top bit set, which Long.parseLong
				// rejects, and longValue keeps the low 64 bits.
				BigInteger bi = new BigInteger(temp, 16);
				cryptedMsgInLongs[i] = bi.longValue();
			}

			secretKey = padRight(secretKey, BLOCK_SIZE);
			byte[] secretKeyBytes = secretKey.getBytes(Charset.forName("UTF8"));
			long[] k = toLongArray(secretKeyBytes);

			long[] longs = decryptBlocks(cryptedMsgInLongs, k);

			// Trailing zero bytes are dropped here, which removes the padding and also any zero
			// bytes that ended the original text.
			byte[] bytes = toByteArray(longs);
			text = new String(bytes, Charset.forName("UTF8"));
		}

		return text;
	}

	private static long[] decryptBlocks(long[] v, long[] k) {
		int n = v.length;
		long z, y, mx, e;
		if (n > 0) {
			y = v[0];
			long q = 6 + 52 / n, sum = q * DELTA;
			long p;

			// sum starts at q times the step and drops by it each round, so the loop runs the same
			// q rounds as encrypt, in reverse.
			while (sum != 0) {
				e = (sum >> 2) & 3;
				for (p = n - 1; p > 0; p--) {
					z = v[(int) p - 1];
					mx = (((z >> 5) ^ (y << 2)) + ((y >> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(int) p & 3 ^ (int) e] ^ z));
					v[(int) p] -= mx;
					y = v[(int) p];
				}
				z = v[n - 1];
				mx = (((z >> 5) ^ (y << 2)) + ((y >> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(int) p & 3 ^ (int) e] ^ z));
				v[0] -= mx;
				y = v[0];
				sum -= DELTA;
			}
		}

		return v;
	}

	private static long[] toLongArray(byte[] bytes) {
		// Rounds up, so 33 bytes give 5 longs, the last holding one byte and seven zeros. At least
		// one byte is needed, since result[size - 1] is always written, and the 32-character
		// padding ensures this.
		int size = (bytes.length % 8 == 0 ? 0 : 1) + bytes.length / 8;
		long[] result = new long[size];
		for (int i = 0; i < size - 1; ++i) {
			result[i] = readLong(bytes, i * 8);
		}
		byte[] lastEightBytes = new byte[8];
		int index = 0;

		for (int i = (size - 1) * 8; i < bytes.length; ++i) {
			lastEightBytes[index++] = bytes[i];
		}
		result[size - 1] = readLong(lastEightBytes, 0);
		return result;
	}

	private static byte[] toByteArray(long[] longs) {
		List<Byte> bytes = new ArrayList<Byte>();
		for (int i = 0; i < longs.length; ++i) {
			long currentLong = longs[i];
			ByteBuffer byteBuffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
			byteBuffer.putLong(currentLong);
			byte[] result = byteBuffer.array();
			for (int j = 0; j < 8; j++) {
				bytes.add(result[j]);
			}
		}

		while (!bytes.isEmpty()) {
			Byte last = bytes.get(bytes.size() - 1);
			if (last != PAD_CHAR) {
				break;
			}

			bytes.remove(bytes.size() - 1);
		}

		byte[] byteArray = new byte[bytes.size()];
		for (int i = 0; i < byteArray.length; i++) {
			byteArray[i] = bytes.get(i);
		}

		return byteArray;
	}

	private static long readLong(byte[] input, int offset) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
		byteBuffer.put(input, offset, 8);
		return byteBuffer.getLong(0);
	}

	private static String padRight(String s, int n) {
		while (s.length() < n) {
			s += PAD_CHAR;
		}
		return s;
	}

	private static String padHex(String s) {
		while (s.length() < 16) {
			s = "0" + s;
		}
		return s;
	}
}
