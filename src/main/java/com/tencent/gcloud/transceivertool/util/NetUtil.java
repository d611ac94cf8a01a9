/*
 * Static network helpers: the active connection type, which IP families the device's interfaces
 * carry, and conversion of hex text to bytes. Each call reads the system state afresh.
 */
package com.tencent.gcloud.transceivertool.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetUtil {
    /**
     * 网络接入类型："wifi"、"mobile"、其他类型名（小写）、无网络时 "none"
     */
    public static String getNetworkState(Context context) {
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Other types come back as their type name in lower case, such as "ethernet".
        return String.valueOf(info.getTypeName()).toLowerCase();
    }

    /**
     * 网络属性：按本机非回环、非链路本地地址判断 "ipv4"、"ipv6"、"ipv4v6"，都没有时 "none"
     */
    public static String getNetworkProtocol() {
        boolean v4 = false;
        boolean v6 = false;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (addr.isLoopbackAddress() || addr.isLinkLocalAddress()) {
                        continue;
                    }
                    v4 |= addr instanceof Inet4Address;
                    v6 |= addr instanceof Inet6Address;
                }
            }
        } catch (Exception e) {
            // On an error, the families found so far are still returned.
            LogUtil.e("NetUtil", "[getNetworkProtocol] " + e.toString());
        }
        return v4 && v6 ? "ipv4v6" : v4 ? "ipv4" : v6 ? "ipv6" : "none";
    }

    /**
     * 十六进制文本转字节，如 "0aff" 得到 {0x0a, 0xff}；长度为奇数或含非十六进制字符时返回空数组
     */
    public static byte[] generateBytesFromString(String hex) {
        // Null or odd length gives an empty array, as for "abc".
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return new byte[0];
            }
            // For "0aff": hi 0 and lo 10 give 0x0a, then hi 15 and lo 15 give 0xff, which is -1 as
            // a Java signed byte.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
