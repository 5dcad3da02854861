/*
 * Hashes a string's bytes in the given charset with MD5 and renders the digest as hex.
 */
package com.selvara.gome.ghttp.util;

import java.security.MessageDigest;

public class Md5Utils {

    /**
     * MD5摘要，返回32位十六进制字符串
     */
    public static String MD5Encode(String origin, String charsetName, boolean upperCase) {
        StringBuilder sb = new StringBuilder();
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(origin.getBytes(charsetName));
            for (byte b : hash) {
                // Masking with 0xFF undoes sign extension, and OR-ing 0x100 forces three hex
                // digits so substring keeps two: 0x0A gives 10a, then 0a, and 0xF3 gives 1f3, then
                // f3.
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }
        } catch (Exception e) {
            // An unsupported charset or a null origin lands here, and the method returns the empty
            // builder.
            e.printStackTrace();
        }
        return upperCase ? sb.toString().toUpperCase() : sb.toString();
    }
}
