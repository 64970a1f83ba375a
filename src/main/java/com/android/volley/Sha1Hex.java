/*
 * Hashes a string with SHA-1 over its UTF-8 bytes and returns the 20-byte digest as 40 uppercase
 * hex characters, or null if the algorithm or encoding is unavailable.
 */
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class Sha1Hex
{
  private final static char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

  public static String sha1Hex(final String textToHash) {
    try
    {
      final MessageDigest mdSha1 = MessageDigest.getInstance("SHA-1");
      final byte[] textBytes = textToHash.getBytes("UTF-8");
      mdSha1.update(textBytes, 0, textBytes.length);
      final byte[] sha1bytes = mdSha1.digest();
      final char[] hexChars = new char[sha1bytes.length * 2];
      for (int i = 0; i < sha1bytes.length; i++) {
        // Masking turns a negative byte into 0 to 255, so -1 becomes 255 and is written as "FF",
        // high nibble first.
        final int v = sha1bytes[i] & 0xFF;
        hexChars[i * 2] = HEX_CHARS[v >>> 4];
        hexChars[i * 2 + 1] = HEX_CHARS[v & 0xF];
      }
      return new String(hexChars);
    } catch (final NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (final UnsupportedEncodingException e1) {
      e1.printStackTrace();
    }
    return null;
  }
}
