/*
 * Stand-in (not the real one) for the outside TV operator pay SDK's init callback, which this
 * build does not hold. code 0 means the init succeeded.
 */
package com.tvpay.listener;

public interface IWCPayInitCallBack {
    void onInitFinish(int code, String msg);
}
