// Stand-in for TUIKit's MD5Utils: lower-case hex MD5 of a string.
package com.tencent.qcloud.tim.uikit.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class MD5Utils {
    public static String getMD5String(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((str == null ? "" : str).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
