/*
 * Names the active network for display: the Wi-Fi SSID, or fixed labels for no connection, a wired
 * network and any other network.
 */
package com.lorletec.tv.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {

    @SuppressWarnings("deprecation")
    public static String getNetworkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "无网络连接";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // getSSID wraps a readable SSID in double quotes, which are stripped here.
            return wm.getConnectionInfo().getSSID().replace("\"", "");
        }
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return "有线网络";
        }
        return "移动网络";
    }
}
