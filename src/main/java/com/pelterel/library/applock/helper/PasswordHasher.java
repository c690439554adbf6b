package com.pelterel.library.applock.helper;

import java.security.MessageDigest;

/**
 * Turns an entered PIN into the stored form: the SHA-256 digest of its text, in lower-case hex.
 */
public class PasswordHasher {

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // SHA-256 and UTF-8 are always present on Android.
            throw new IllegalStateException(e);
        }
    }
}
