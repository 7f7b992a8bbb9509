/*
 * Stand-in (not the real one) for the outside TV pay plugin's screen, which this build does not
 * hold. When created it starts the action in its "returnurl" extra with the int extra "result"
 * (0 paid, 1 failed, 2 cancelled), then finishes. It answers unpaid (2, cancelled) unless a
 * test's call to setNextResult sets the next answer; that answer is used once.
 */
package com.chinatvpay.tvpaykit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FragmentManageActivity extends Activity {

    private static final int UNPAID = 2;

    private static int nextResult = UNPAID;

    /** For tests: the answer of the next pay screen (0 paid, 1 failed, 2 cancelled). */
    public static synchronized void setNextResult(int result) {
        nextResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent(getIntent().getStringExtra("returnurl"));
        synchronized (FragmentManageActivity.class) {
            answer.putExtra("result", nextResult);
            nextResult = UNPAID;
        }
        startActivity(answer);
        finish();
    }
}
