/*
 * Stand-in (not the real one) for the outside operator pay SDK's entry class, which this build
 * does not hold. init succeeds, answering later on the main thread; pay answers unpaid
 * (cancelled) unless a test's call to setNextResult sets the next answer (0 paid, 1 failed,
 * 2 cancelled); that answer is used once.
 */
package com.vcheng.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tvpay.listener.IWCPayInitCallBack;
import com.vcheng.listener.VCPayResultListener;

import java.util.HashMap;

public class VCCommonSdkInterface {

    private static final int UNPAID = 2;

    private static int nextResult = UNPAID;

    /** For tests: the answer of the next pay call (0 paid, 1 failed, 2 cancelled). */
    public static synchronized void setNextResult(int result) {
        nextResult = result;
    }

    public static void init(Context context, final IWCPayInitCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callBack.onInitFinish(0, "初始化成功");
            }
        });
    }

    public static void pay(Context context, HashMap<String, Object> params, VCPayResultListener listener) {
        int result;
        synchronized (VCCommonSdkInterface.class) {
            result = nextResult;
            nextResult = UNPAID;
        }
        switch (result) {
            case 0:
                listener.onSuccess("支付成功");
                break;
            case 1:
                listener.onFailed("1", "支付失败");
                break;
            default:
                listener.onCanceled("支付取消");
                break;
        }
    }
}
