/*
 * Fans each SDK event out to three kinds of receiver, in a fixed order: the native layer through
 * CallBackOnNative, then every CallBackListener held by SDKManager, then a Unity script through
 * UnityPlayer.UnitySendMessage, but only when a Unity object name is set. UnitySendMessage carries
 * a single string, so events with several values (input result, login, pay) are packed into JSON,
 * and simple values are sent as they are. onLogin also submits the account and clears the
 * pending-login flag that SDKManager.login sets. onPayResult moves listeners marked
 * PayOnUICallBackListener onto the UI thread. Listeners and the activity come from the SDKManager
 * singleton, so it must exist before any callback fires.
 */
package com.lorletec.tv.sdk.core.engine;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;
import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.callback.CallBackOnNative;
import com.lorletec.tv.sdk.callback.PayOnUICallBackListener;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.DWBReadConfigUtils;
import com.lorletec.tv.sdk.util.EventUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Engine for Unity-hosted games: every override repeats the same native, listener and Unity relay
 * for its own event.
 */
public class GameEngine extends BaseEngine{

    @Override
    public void onKeyEvent(KeyEvent keyevent) {
        // Native first, then listeners, then Unity; each receiver sees the event after the ones
        // before it have returned.
        CallBackOnNative.OnKeyCode(keyevent.getKeyCode(), keyevent.getAction());
        List<CallBackListener> listeners = SDKManager.getInstance().getInnerListeners();
        for (CallBackListener listener : listeners) {
            listener.onKeyCode(keyevent.getKeyCode(), keyevent.getAction());
        }

        // An empty or null object name skips Unity delivery; "OnKeyEventCode" is the script method
        // Unity invokes on that object.
        if (!TextUtils.isEmpty(getUnityObjectName())) {
            UnityPlayer.UnitySendMessage(getUnityObjectName(), "OnKeyEventCode", EventUtil.toJsonEvent(keyevent.getKeyCode(), keyevent.getAction()));
        }
    }

    @Override
    public void onInputResult(String msgfromCP, String data) {
        CallBackOnNative.OnInputRequest(msgfromCP, data);
        List<CallBackListener> listeners = SDKManager.getInstance().getInnerListeners();
        for (CallBackListener listener : listeners) {
            listener.onInputRequest(msgfromCP, data);
        }

        if (!TextUtils.isEmpty(getUnityObjectName())) {
            JSONObject json = new JSONObject();
            // A put failure is swallowed, and the object is still sent with whatever keys were set
            // before the failure.
            try {
                json.put("index", msgfromCP);
                json.put("data", data);
            } catch (Exception e) {
            }
            UnityPlayer.UnitySendMessage(getUnityObjectName(), "OnInputResult", json.toString());
        }
    }

    @Override
    public void onLogin(Account account) {
        // The whole account is logged through its toString.
        DWBLOG.e("onLogin,user_info=" + account.toString());

        // The account and config info are submitted before any receiver is told of the login.
        DWBReadConfigUtils.submitUserInfo(account, SDKManager.get().getContacts().getConfigInfo());
        CallBackOnNative.OnLogin(account.accessToken, account.uuid);
        List<CallBackListener> listeners = SDKManager.getInstance().getInnerListeners();
        for (CallBackListener listener : listeners) {
            listener.onLogin(account.accessToken, account.uuid);
        }

        if (!TextUtils.isEmpty(getUnityObjectName())) {
            JSONObject json = new JSONObject();
            try {
                json.put("token", account.accessToken);
                json.put("uid", account.uuid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage(getUnityObjectName(), "OnLogin", json.toString());
        }

        // Runs last, so a login that SDKManager.setAccount delivered while the wait flag was set
        // is not delivered again by later setAccount calls until login() sets the flag once more.
        SDKManager.getInstance().clearCpWaitForOnLogin();
    }

    @Override
    public void onLogout(String userName) {
        DWBLOG.e("onLogout");

        SDKManager.getInstance().setAccount(null);

        CallBackOnNative.OnLogout(userName);

        List<CallBackListener> listeners = SDKManager.getInstance()
                .getInnerListeners();
        for (CallBackListener listener : listeners) {
            listener.onLogout(userName);
        }
        if (!TextUtils.isEmpty(getUnityObjectName())) {
            // When called from SDKManager.logout, the string is the current access token, or ""
            // when no account is held.
            UnityPlayer.UnitySendMessage(getUnityObjectName(), "OnLogout", userName);
        }
    }

    @Override
    public void onPayResult(final String userId, final String productName, final int money, final int productCount, final int unitPrice, final String orderId, final String callback, final String custom, final int returnCode, final String msg) {
        DWBLOG.e("onPayResult start.");

        CallBackOnNative.OnPayResult(userId, productName, money, productCount, unitPrice, orderId, callback, custom, returnCode, msg);
        DWBLOG.e("onPayResult CallBackOnNative.");
        for (final CallBackListener listener : SDKManager.getInstance().getInnerListeners()) {
            DWBLOG.e("onPayResult CallBackListener.");
            // Listeners of this type get the result posted through runOnUi, and plain listeners
            // are called at once on the current thread, so the delivery order between the two
            // kinds can differ.
            if (listener instanceof PayOnUICallBackListener) {
                DWBLOG.e("onPayResult CallBackListener on UI");

                // runOnUi throws if SDKManager has no activity, which stops the loop and the Unity
                // message.
                SDKManager.getInstance().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPayResult(userId, productName, money, productCount, unitPrice, orderId, callback, custom, returnCode, msg);
                    }
                });

            } else {

                listener.onPayResult(userId, productName, money, productCount, unitPrice, orderId, callback, custom, returnCode, msg);
            }

        }

        // All ten values are copied under their parameter names, and the int fields become JSON
        // numbers.
        if (!TextUtils.isEmpty(getUnityObjectName())) {
            JSONObject json = new JSONObject();
            try {
                json.put("userId", userId);
                json.put("productName", productName);
                json.put("money", money);
                json.put("productCount", productCount);
                json.put("unitPrice", unitPrice);
                json.put("orderId", orderId);
                json.put("callback", callback);
                json.put("custom", custom);
                json.put("returnCode", returnCode);
                json.put("msg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String data = json.toString();
            DWBLOG.e("onPayResult UnityPlayer gameObjName：" + getUnityObjectName());
            DWBLOG.e("onPayResult UnityPlayer.：" + data);
            UnityPlayer.UnitySendMessage(getUnityObjectName(), "OnPayResult", data);
        }
    }

    @Override
    public void onConnect(boolean success) {
        CallBackOnNative.OnConnect(success);
        List<CallBackListener> listeners = SDKManager.getInstance().getInnerListeners();
        for (CallBackListener listener : listeners) {
            listener.onConnect(success);
        }
        if (!TextUtils.isEmpty(getUnityObjectName())) {
            // Unity receives the literal "true" or "false".
            UnityPlayer.UnitySendMessage(getUnityObjectName(), "OnConnect", String.valueOf(success));
        }
    }

    @Override
    public void onError(String error) {
        CallBackOnNative.OnError(error);
        List<CallBackListener> listeners = SDKManager.getInstance().getInnerListeners();
        for (CallBackListener listener : listeners) {
            listener.onError(error);
        }
        if (!TextUtils.isEmpty(getUnityObjectName())) {
            UnityPlayer.UnitySendMessage(getUnityObjectName(), "OnError", error);
        }
    }

    @Override
    public void onPostData(String data) {
        DWBLOG.e(data);
        CallBackOnNative.OnPostData(data);
        for (CallBackListener listener : SDKManager.getInstance().getInnerListeners()) {
            listener.onPostData(data);
        }
        if (!TextUtils.isEmpty(getUnityObjectName())) {

            UnityPlayer.UnitySendMessage(getUnityObjectName(), "OnPostData", data);
        }
    }

    @Override
    public void onAccountDetail(String data) {
        DWBLOG.e(data);
        // Goes through the native OnPostData channel but reaches Unity as OnAccountDetail; inner
        // listeners are not called here.
        CallBackOnNative.OnPostData(data);

        if (!TextUtils.isEmpty(getUnityObjectName())) {
            UnityPlayer.UnitySendMessage(getUnityObjectName(), "OnAccountDetail", data);
        }
    }

}
