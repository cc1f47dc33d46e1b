/*
 * Answers connectivity questions by asking the system ConnectivityManager on every call, so
 * nothing is cached. The four checks differ in what counts as online: any network CONNECTED, an
 * available active network, Wi-Fi connected, or mobile available. These queries need the
 * network-state permission.
 */
package com.dalberix.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络相关工具类
 */
public class NetWorkUtils {

    // 获取ConnectivityManager
    private static ConnectivityManager getConnectivityManager(Context context) {
        ConnectivityManager cmgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cmgr;
    }

    // 获取TelephonyManager
    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 检测网络是否可用
     */
    public static boolean isNetWorkAvaliable(Context context) {
        ConnectivityManager manager = NetWorkUtils.getConnectivityManager(context);
        // Returns true at the first reported network in CONNECTED state; an empty array gives
        // false.
        NetworkInfo[] infos = manager.getAllNetworkInfo();
        int size = infos.length;
        for (int i = 0; i < size; i++) {
            if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    // 是否联网
    public static boolean isNetWorkConnected(Context context) {
        boolean connected = false;
        ConnectivityManager cmgr = getConnectivityManager(context);
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        NetworkInfo info = cmgr.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            connected = true;
        }
        return connected;
    }

    // 判断wifi是否连接
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cmgr = (ConnectivityManager) getConnectivityManager(context);
        // getNetworkInfo returns null when the device has no network of this type, so the null
        // check is needed before isConnected.
        NetworkInfo info = cmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    // 判断移动网络是否连接
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cmgr = (ConnectivityManager) getConnectivityManager(context);
        // Unlike the Wi-Fi check, this tests isAvailable, which means a connection is possible,
        // not that one is established.
        NetworkInfo info = cmgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null && info.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

}
