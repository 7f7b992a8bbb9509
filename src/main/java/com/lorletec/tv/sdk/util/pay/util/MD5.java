/*
 * Hashes text to the 32-character lower-case hex MD5 that Sign uses.
 */
package com.lorletec.tv.sdk.util.pay.util;

import java.security.MessageDigest;

public class MD5 {

    /** lower-case hex MD5 of the UTF-8 bytes */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff turns the signed byte into 0..255, so byte -1 is printed as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
