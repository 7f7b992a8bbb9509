/*
 * Stand-in (not the real one) for the outside operator pay SDK's result listener, which this
 * build does not hold.
 */
package com.vcheng.listener;

public interface VCPayResultListener {
    void onSuccess(String msg);

    void onFailed(String code, String msg);

    void onCanceled(String msg);
}
