/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns 32 lowercase hex characters.
 */
package com.garmeria.vender.user.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public class EncryptUtils {

    /**
     * UTF-8 字节的 MD5，小写十六进制
     */
    public static String encrypt(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so a byte of -1 prints as ff
                // rather than a sign-extended value; %02x keeps a leading zero, e.g. 5 becomes 05.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms, so this is not expected
            // to throw.
            throw new IllegalStateException(e);
        }
    }
}
