/*
 * Game-facing callbacks for remote keys, phone connection, errors, operation type, posted data,
 * input requests, payment results, login and logout. Contacts keeps the registered ones as inner
 * listeners.
 */
package com.lorletec.tv.sdk.callback;

public interface CallBackListener {

    void onKeyCode(int keyCode, int keyAction);

    void onConnect(boolean isConnect);

    void onError(String errorMsg);

    void onOperateType(int operateType);

    void onPostData(String message);

    void onInputRequest(String requestId, String params);

    void onPayResult(String userId, String productName, int money, int productCount, int unitPrice,
                     String orderId, String callback, String custom, int resultCode, String resultDesc);

    void onLogin(String token, String uid);

    void onLogout(String reason);
}
