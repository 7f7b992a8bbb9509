/*
 * Shows a non-cancelable dialog that counts down once a second, then dismisses itself and asks
 * SDKManager to exit.
 */
package com.lorletec.tv.sdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.lorletec.tv.sdk.core.manager.SDKManager;

/**
 * Counts down from five seconds, then exits the game.
 */
public class ExitTimerDialog {

    private static final int SECONDS = 5;
    private static Dialog dialog;

    public static void showDialog(Activity activity) {
        // While a countdown runs, later calls do nothing; the field is cleared only when the
        // countdown ends.
        if (dialog != null) {
            return;
        }
        final TextView text = new TextView(activity);
        text.setTextSize(20f);
        text.setPadding(40, 30, 40, 30);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(text);
        dialog.show();
        final Handler handler = new Handler(Looper.getMainLooper());
        // The first run happens at once on the caller's thread and later runs come from the main
        // looper. The text shows 5 at 0s and 1 at 4s; at 5s left is 0, so the dialog closes and
        // the game exits.
        new Runnable() {
            int left = SECONDS;

            @Override
            public void run() {
                if (left == 0) {
                    dialog.dismiss();
                    dialog = null;
                    SDKManager.get().exit();
                    return;
                }
                text.setText(left + "秒后退出游戏");
                left--;
                handler.postDelayed(this, 1000);
            }
        }.run();
    }
}
