/*
 * Stand-in (not the real one) for the outside TV billing SDK's entry class UBP, which this build
 * does not hold. prepare and init succeed; pay answers unpaid (cancelled) unless a test's call to
 * setNextResult sets the next answer (0 paid, 1 failed, 2 cancelled); that answer is used once.
 */
package com.iflytek.ubplib;

import android.content.Context;
import android.util.Log;

import com.iflytek.pay.SDKPayType;
import com.iflytek.pay.ubpcallback.IInitCallback;
import com.iflytek.pay.ubpcallback.IPayCallback;
import com.iflytek.pay.ubpcallback.IPrepareCallback;

import java.util.Map;

public class UBP {

    private static final int UNPAID = 2;

    private static int nextResult = UNPAID;

    /** For tests: the answer of the next pay call (0 paid, 1 failed, 2 cancelled). */
    public static synchronized void setNextResult(int result) {
        nextResult = result;
    }

    private static synchronized int takeResult() {
        int result = nextResult;
        nextResult = UNPAID;
        return result;
    }

    public static void setDebug(boolean debug) {
        Log.i("UBP", "setDebug " + debug);
    }

    public static void init(Context context) {
        Log.i("UBP", "init");
    }

    public static PrepareCtrl getPrepareCtrl(SDKPayType type) {
        return new PrepareCtrl();
    }

    public static PayCtrl getPayCtrl(SDKPayType type) {
        return new PayCtrl();
    }

    public static class PrepareCtrl {
        public void prepare(Map<String, Object> params, IPrepareCallback callback) {
            callback.onSuccess(params);
        }
    }

    public static class PayCtrl {
        public void init(Map<String, Object> params, IInitCallback callback) {
            callback.onSuccess(params);
        }

        public void pay(Map<String, Object> params, IPayCallback callback) {
            switch (takeResult()) {
                case 0:
                    callback.onSuccess(params);
                    break;
                case 1:
                    callback.onFailed(params);
                    break;
                default:
                    callback.onCancel(params);
                    break;
            }
        }

        public void release(Map<String, Object> params) {
            Log.i("UBP", "release");
        }
    }
}
