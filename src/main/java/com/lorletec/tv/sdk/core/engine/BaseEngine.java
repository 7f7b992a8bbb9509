/*
 * Abstract receiver for SDK events, which an engine adapter implements: keys, input results, login
 * and logout, payment results, connection state, errors, posted data and account details.
 * NativeHelper and Contacts hand posted data, input results, errors and account details to the
 * engine that SDKManager holds.
 */
package com.lorletec.tv.sdk.core.engine;

import android.view.KeyEvent;

import com.lorletec.tv.sdk.account.Account;

public abstract class BaseEngine {

    /** The Unity object that receives the events; none for a game without Unity. */
    private String unityObjectName;

    public String getUnityObjectName() {
        return unityObjectName;
    }

    public void setUnityObjectName(String unityObjectName) {
        this.unityObjectName = unityObjectName;
    }

    public abstract void onKeyEvent(KeyEvent keyevent);

    public abstract void onInputResult(String msgfromCP, String data);

    public abstract void onLogin(Account account);

    public abstract void onLogout(String userName);

    public abstract void onPayResult(String userId, String productName, int money, int productCount, int unitPrice,
                                     String orderId, String callback, String custom, int returnCode, String msg);

    public abstract void onConnect(boolean success);

    public abstract void onError(String error);

    public abstract void onPostData(String data);

    /**
     * Gets the same detail JSON text that Contacts also gives its AccountListener.
     */
    public abstract void onAccountDetail(String data);
}
