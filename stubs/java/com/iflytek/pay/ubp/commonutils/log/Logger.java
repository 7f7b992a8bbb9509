/*
 * Stand-in (not the real one) for the outside TV billing SDK's Logger, which this build does not
 * hold. It writes to android.util.Log.
 */
package com.iflytek.pay.ubp.commonutils.log;

import android.util.Log;

public class Logger {

    private static final Logger LOGGER = new Logger();

    public static Logger log() {
        return LOGGER;
    }

    public void e(String msg) {
        Log.e("UBP", msg);
    }
}
