/*
 * Stand-in (not the real one) for the outside phone-pay SDK's PayTask, which this build does not
 * hold. pay answers unpaid (resultStatus 6001, cancelled) unless a test's call to setNextResult
 * sets the next answer; that answer is used once.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

    private static String nextResult = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests: the raw answer of the next pay call. */
    public static synchronized void setNextResult(String raw) {
        nextResult = raw;
    }

    /**
     * Returns at once, unlike the real blocking pay.
     */
    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            String answer = nextResult;
            nextResult = UNPAID;
            return answer;
        }
    }
}
