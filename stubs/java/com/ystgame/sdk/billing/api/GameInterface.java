/*
 * Stand-in (not the real one) for the outside TV game billing SDK's GameInterface, which this
 * build does not hold. initializeApp succeeds (code 0 and a uid); doBilling answers unpaid (code
 * 1, cancelled) unless a test's call to setNextResult sets the next code (0 paid, -1 failed, 1
 * cancelled, 2 in progress); that answer is used once.
 */
package com.ystgame.sdk.billing.api;

import android.app.Activity;

public class GameInterface {

    public interface IAppUidCallback {
        void onResult(int resultCode, String appUserId);
    }

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object extra);
    }

    private static final int UNPAID = 1;

    private static int nextResult = UNPAID;

    /** For tests: the code of the next doBilling answer. */
    public static synchronized void setNextResult(int resultCode) {
        nextResult = resultCode;
    }

    public static void initializeApp(Activity activity, int gameId, String gameName, String company,
                                     String servicePhone, IAppUidCallback callback) {
        callback.onResult(0, "uid-" + gameId);
    }

    public static void doBilling(Activity activity, boolean useSms, String productName,
                                 String billingIndex, String billingFee, int count, String extStr,
                                 String sign, IPayCallback callback) {
        int result;
        synchronized (GameInterface.class) {
            result = nextResult;
            nextResult = UNPAID;
        }
        callback.onResult(result, billingIndex, null);
    }
}
