/*
 * Loads the SDK's settings once, at construction, from dwb_config.properties in assets. Stores the
 * login account as JSON in the private user-cfg preferences. The integer flags fall back to 0 when
 * an entry is missing or not a number, and loadLoginInfo returns null for anything it cannot
 * parse.
 */
package com.lorletec.tv.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.qy.pay.listener.CpInfoUtils;

import org.json.JSONObject;

public class DWBConfigInfo {

    private static final String CONFIG_NAME = "dwb_config.properties";
    private static final String USER_CFG = "user-cfg";
    private static final String USER = "user";

    public String dwb_appkey;
    public String dwb_appsecret;
    public String dwb_game_channel;
    public int dwb_logout_kill;
    public int dwb_double_click;

    private Context context;

    public DWBConfigInfo(Context context) {
        this.context = context;
        dwb_appkey = read("dwb_appkey");
        dwb_appsecret = read("dwb_appsecret");
        dwb_game_channel = read("dwb_game_channel");
        dwb_logout_kill = toInt(read("dwb_logout_kill"));
        dwb_double_click = toInt(read("dwb_double_click"));
    }

    private String read(String key) {
        return CpInfoUtils.getConfigFromAssetsByKey(context, CONFIG_NAME, key);
    }

    private static int toInt(String value) {
        try {
            // Null or non-numeric text lands in the catch: " 1 " trims to 1, while "yes" gives 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The saved account, null when none. */
    public Account loadLoginInfo() {
        // Reads back the JSON that saveLoginInfo wrote; a missing field becomes an empty string,
        // not null.
        String user = prefs().getString(USER, null);
        if (TextUtils.isEmpty(user)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(user);
            return new Account(json.optString("accessToken"), json.optString("uuid"));
        } catch (Exception e) {
            DWBLOG.e("loadLoginInfo: " + e);
            return null;
        }
    }

    public void saveLoginInfo(Account account) {
        // Stores the Account.toString text, and commit writes it synchronously.
        prefs().edit().putString(USER, account.toString()).commit();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(USER_CFG, Context.MODE_PRIVATE);
    }
}
