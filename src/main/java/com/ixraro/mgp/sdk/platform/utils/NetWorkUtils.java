/*
 * Reports the device's network state. One method finds a local IPv4 address by walking the network
 * interfaces; the other gives a short connection label from ConnectivityManager. Neither throws on
 * lookup trouble: the address search logs the exception and returns null, and the label falls back
 * to NONE.
 */
package com.ixraro.mgp.sdk.platform.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机网络信息
 */
public class NetWorkUtils {

    /**
     * 本机第一个非回环 IPv4 地址，没有时为 null
     */
    public static String getLocalIpAddress(Context context) {
        try {
            // Interfaces and addresses are scanned in the order the system lists them, so with
            // several networks up, whichever appears first wins. A null interface enumeration
            // fails inside Collections.list and ends in the catch.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return null;
    }

    /**
     * WIFI、移动网络子类型名（如 LTE），无网络时为 NONE
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Mobile connections report their subtype, such as LTE. When the subtype is empty, the
        // type name, such as MOBILE, is used.
        String subtype = info.getSubtypeName();
        return subtype == null || subtype.length() == 0 ? info.getTypeName() : subtype;
    }
}
