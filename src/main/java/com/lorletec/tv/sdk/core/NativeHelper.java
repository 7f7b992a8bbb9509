/*
 * Declares the native calls that run the phone link and receives that layer's callbacks.
 * Connection changes go to TVGameManager and toggle the disconnect QR dialog. Events and keys also
 * go to TVGameManager. Login, logout, posted data, input results and errors go to SDKManager or
 * its engine, and payment codes go to PayUtil.
 */
package com.lorletec.tv.sdk.core;

import android.view.KeyEvent;

import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.account.DisconnectQrDialog;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.core.manager.TVGameManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.pay.PayUtil;

/**
 * Bridge to the native library NetUtils, which talks to the phone. The static natives go to the
 * phone; the instance methods below are called by the native layer on the registered object.
 */
public class NativeHelper {

    public static native boolean startServer();

    public static native boolean stopServer();

    public static native boolean startUDP();

    public static native boolean stopUDP();

    public static native boolean postData(String data);

    public static native void sendRequestInput(String index, String defaultContent, int type, int maxLen, boolean canBr);

    public static native void operateType(int type);

    public native void registCallBack();

    public void onConnect(String ip, final boolean success) {
        DWBLOG.e("onConnect:ip=" + ip + ",success=" + success);
        TVGameManager.getInstance().onConnect(ip, success);
        // Dialog work is posted to the UI thread: a failed connection shows the reconnect QR, and
        // a successful one removes it.
        SDKManager.get().runOnUi(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    DisconnectQrDialog.dismissDialog();
                } else {
                    DisconnectQrDialog.showDialog(SDKManager.get().getActivity());
                }
            }
        });
    }

    public void onEvent(String event) {
        TVGameManager.getInstance().onEvent(event);
    }

    public void onKeyEvent(int keyCode, int action) {
        // KeyEvent takes the action first and the key code second, the reverse of this method's
        // parameters.
        TVGameManager.getInstance().onKeyEvent(new KeyEvent(action, keyCode));
    }

    public void onLogin(String token, String uid) {
        // The token and uid from the native layer become the current account through SDKManager.
        SDKManager.get().setAccount(new Account(token, uid));
    }

    public void onLogout() {
        // The logout is skipped whenever filterLogout returns true.
        if (!SDKManager.get().filterLogout()) {
            SDKManager.get().logout();
        }
    }

    public void onPostData(String data) {
        SDKManager.get().getEngineType().onPostData(data);
    }

    public void onInputResult(String index, String data) {
        SDKManager.get().getEngineType().onInputResult(index, data);
    }

    public void onError(String error) {
        SDKManager.get().getEngineType().onError(error);
    }

    public void onPayResult(int code) {
        PayUtil.onPayResult(code);
    }
}
