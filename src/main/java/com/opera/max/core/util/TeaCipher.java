/*
 * Turns a string into hex text and back with a TEA-style block cipher working on 64-bit
 * little-endian words. Text and key are padded with NUL characters to at least 32 characters,
 * encoded as UTF-8 and split into longs. encrypt mixes the words in place and prints each as 16
 * hex digits. decrypt parses those digits, undoes the cycles in decodeBlocks and strips trailing
 * zero bytes, so it needs the same key string.
 */
package com.opera.max.core.util;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public final class TeaCipher {
  /**
   * Serves only as the minimum padded length of text and key; the cycle count comes from the word
   * count.
   */
  private static int ROUNDS = 32;
  private static long DELTA = 0x9e3779b9L;

  private static char padChar = 0x0;

  // use UTF8 instead of default encoding
  public static String encrypt(String text, String key) {
    // For "abc", padding gives 32 characters, 32 UTF-8 bytes and four longs.
    text = padRight(text, ROUNDS);
    byte[] tmp = text.getBytes(Charset.forName("UTF8"));
    long[] v = toLongs(tmp);
    tmp = padRight(key, ROUNDS).getBytes(Charset.forName("UTF8"));
    // Only k[0] to k[3] are ever indexed, since (p & 3) ^ e stays within 0..3, so key bytes past
    // the first 32 have no effect.
    long[] k = toLongs(tmp);

    int n = v.length;
    if (n > 0) {
      long z = v[v.length - 1], y, sum = 0, e;
      // The cycle count is 6 + 52 / n: four words give 19 cycles and eight give 12.
      long p, q = 6 + 52 / (long) n;

      while (q-- > 0) {
        sum += DELTA;
        e = (sum >> 2) & 3;
        for(p = 0; p < (n - 1); p++) {
          y = v[(int) (p + 1)];
          z = v[(int) p] + ((z >> 5 ^ y << 2) + (y >> 3 ^ z << 4) ^ (sum ^ y) + (k[(int) ((p & 3) ^ e)] ^ z));
          v[(int) p] = z;
        }

        y = v[0];
        // Here p equals n - 1, so the last word takes key index ((n - 1) & 3) ^ e and is mixed
        // with v[0].
        z = v[n - 1] + ((z >> 5 ^ y << 2) + (y >> 3 ^ z << 4) ^ (sum ^ y) + (k[(int) ((p & 3) ^ e)] ^ z));
        v[n - 1] = z;
      }
    }

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < v.length; i++) {
      // Negative longs already print 16 digits; shorter ones are left-padded with zeros.
      sb.append(padLeft(Long.toHexString(v[i])));
    }

    return sb.toString();
  }

  public static String decrypt(String text, String key) {
    // Null, or text shorter than 32 characters, is returned unchanged; characters past the last
    // full 16-digit group are ignored.
    if (text == null || text.length() < ROUNDS) return text;

    long[] v = new long[text.length() / 16];
    for (int i = 0; i < v.length; i++) {
      // BigInteger accepts digit groups with the top bit set, which exceed Long.MAX_VALUE;
      // longValue keeps the low 64 bits and gives back the negative long.
      v[i] = new BigInteger(text.substring(i * 16, (i * 16) + 16), 16).longValue();
    }

    v = decodeBlocks(v, toLongs(padRight(key, ROUNDS).getBytes(Charset.forName("UTF8"))));
    return new String(toBytes(v), Charset.forName("UTF8"));
  }

  private static long[] decodeBlocks(long[] v, long[] k) {
    int n = v.length;
    if (n > 0) {
      long y = v[0], z, e, q, p;
      q = 6 + 52 / (long) n;
      // Starts from the sum encrypt reached after q cycles and subtracts DELTA until zero, so it
      // runs exactly q cycles; four words start at 19 * DELTA.
      long sum = q * DELTA;

      while (sum != 0) {
        e = (sum >> 2) & 3;
        for (p = n - 1; p > 0; p--) {
          z = v[(int) (p - 1)];
          y = v[(int) p] - ((z >> 5 ^ y << 2) + (y >> 3 ^ z << 4) ^ (sum ^ y) + (k[(int) ((p & 3) ^ e)] ^ z));
          v[(int) p] = y;
        }

        z = v[n - 1];
        y = v[0] - ((z >> 5 ^ y << 2) + (y >> 3 ^ z << 4) ^ (sum ^ y) + (k[(int) ((p & 3) ^ e)] ^ z));
        v[0] = y;
        sum -= DELTA;
      }
    }

    return v;
  }

  // helper functions

  private static long[] toLongs(byte[] bytes) {
    // Rounds up to whole longs and zero-fills the last one: 33 bytes give five longs, the last
    // holding one byte.
    int size = (bytes.length / 8) + (bytes.length % 8 == 0 ? 0 : 1);
    long[] lv = new long[size];
    for (int i = 0; i < size - 1; i++) {
      lv[i] = readLong(bytes, i * 8);
    }

    byte[] rest = new byte[8];
    int p = 0;
    for (int i = (size - 1) * 8; i < bytes.length; i++) {
      rest[p++] = bytes[i];
    }

    lv[size - 1] = readLong(rest, 0);
    return lv;
  }

  private static byte[] toBytes(long[] v) {
    List<Byte> buffer = new ArrayList<Byte>();
    byte[] t;
    for (int i = 0; i < v.length; i++) {
      long k = v[i];
      t = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(k).array();

      for (int j = 0; j < 8; j++) {
        buffer.add(t[j]);
      }
    }

    // remove tailing zero
    while (!buffer.isEmpty() && buffer.get(buffer.size() - 1) == padChar) {
      // Dropping trailing zero bytes strips the NUL padding, and also any zero bytes the text
      // itself ended with.
      buffer.remove(buffer.size() - 1);
    }

    t = new byte[buffer.size()];

    for(int j = 0; j < t.length; j++) {
      t[j] = buffer.get(j);
    }

    return t;
  }

  private static long readLong(byte[] buffer, int start) {
    ByteBuffer bb = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
    bb.put(buffer, start, 8);
    return bb.getLong(0);
  }

  private static String padRight(String text, int size) {
    String result = text;
    while (result.length() < size) {
      result += padChar;
    }
    return result;
  }

  private static String padLeft(String text) {
    String result = text;
    while (result.length() < 16) {
      result = "0" + result;
    }
    return result;
  }
}
