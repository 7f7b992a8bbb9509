/*
 * Receives the result of Contacts.getAccountDetail: either the detail JSON text, or an error code
 * and message.
 */
package com.lorletec.tv.sdk.callback;

public interface AccountListener {

    void onAccountDetail(String detail);

    void onError(int code, String msg);
}
