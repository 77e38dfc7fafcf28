/*
 * Produces a fixed 32-character lowercase hex MD5 of a text, so any URL or string maps to a name
 * made only of letters and digits.
 */
package com.plugin.common.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private HashUtils() {
    }

    /**
     * Returns the MD5 of the UTF-8 bytes of the text as 32 lowercase hex digits, which is also a
     * valid DiskLruCache key.
     */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            char[] chars = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The & 0x0f drops the sign bits added when shifting a negative byte: 0xA7 (-89)
                // shifted gives 0xFFFFFFFA, masked 10, so 'a'; its low half gives '7'.
                chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
                chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so these paths are not expected
            // and are rethrown unchecked.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
