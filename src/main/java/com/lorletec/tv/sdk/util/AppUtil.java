/*
 * Small helpers: a login check, a receiver unregister that logs its errors, cent-to-yuan text, and
 * back-key handling.
 */
package com.lorletec.tv.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.core.manager.TVGameManager;

import java.math.BigDecimal;

public class AppUtil {

    public static boolean isLogin(Account account) {
        // An account whose token is null or empty counts as logged out.
        return account != null && !TextUtils.isEmpty(account.accessToken);
    }

    public static void unRegistBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        try {
            // unregisterReceiver throws for a receiver that is not registered; here that error is
            // only logged.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            DWBLOG.e("unRegistBroadcastReceiver: " + e);
        }
    }

    /** 分 → 元, e.g. 150 → "1.50" */
    public static String parsePrice(int fen) {
        // For example, 5 gives "0.05" and 0 gives "0.00".
        return new BigDecimal(fen).movePointLeft(2).toPlainString();
    }

    public static boolean doubleBackClick(KeyEvent event) {
        // Only the key-down of back is consumed; its key-up returns false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            TVGameManager.getInstance().onBackPress();
            return true;
        }
        return false;
    }
}
