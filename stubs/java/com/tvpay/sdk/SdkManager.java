/*
 * Stand-in (not the real one) for the outside TV operator pay SDK's SdkManager, which this build
 * does not hold. init succeeds; pay answers unpaid (arg1 2, cancelled) by a Message to the given
 * Handler unless a test's call to setNextResult sets the next arg1 (1 paid, 0 failed, 2
 * cancelled); that answer is used once.
 */
package com.tvpay.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tvpay.listener.IWCPayInitCallBack;

public class SdkManager {

    private static final int UNPAID = 2;

    private static int nextResult = UNPAID;

    /** For tests: arg1 of the next pay answer (1 paid, 0 failed, 2 cancelled). */
    public static synchronized void setNextResult(int arg1) {
        nextResult = arg1;
    }

    public static void init(Context context, IWCPayInitCallBack callBack) {
        callBack.onInitFinish(0, "初始化成功");
    }

    public static void pay(Context context, String propId, String propName, int price,
                           String exData, String customAccount, Handler handler) {
        Message msg = handler.obtainMessage();
        synchronized (SdkManager.class) {
            msg.arg1 = nextResult;
            nextResult = UNPAID;
        }
        handler.sendMessage(msg);
    }
}
