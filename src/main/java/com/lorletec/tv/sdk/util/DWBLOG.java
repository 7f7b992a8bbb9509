/*
 * Sends error-level messages to the Android log under the tag "DWB".
 */
package com.lorletec.tv.sdk.util;

import android.util.Log;

public class DWBLOG {

    public static void e(String msg) {
        Log.e("DWB", msg);
    }
}
