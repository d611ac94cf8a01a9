/*
 * Both public methods go through md5, which hashes the UTF-8 bytes into 32 lower-case hex
 * characters. The methods differ only in what they hash and in whether exceptions escape.
 */
package com.ixraro.mgp.sdk.security.utils;

import java.security.MessageDigest;

public class SignUtils {

    private SignUtils() {
    }

    /** Lower-case hex MD5 of the UTF-8 text; "" when it can't be computed. */
    public static String stringToMD5(String text) {
        try {
            return md5(text);
        } catch (Exception e) {
            return "";
        }
    }

    /** The gateway's sign header: md5(appKey + reqParams + appSecret). */
    public static String createGatewaySign(String appKey, String appSecret, String reqParams) throws Exception {
        return md5(appKey + reqParams + appSecret);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff stops negative bytes from sign-extending: byte -1 becomes 255 and
            // prints as ff. %02x pads small values, so 10 prints as 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
