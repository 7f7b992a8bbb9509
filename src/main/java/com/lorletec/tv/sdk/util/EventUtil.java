/*
 * Packs a key code and a key action into a JSON string with "keyCode" and "action"; on a JSON
 * error it logs and returns what was built so far.
 */
package com.lorletec.tv.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class EventUtil {

    public static String toJsonEvent(int keyCode, int action) {
        JSONObject json = new JSONObject();
        try {
            json.put("keyCode", keyCode);
            json.put("action", action);
        } catch (JSONException e) {
            DWBLOG.e("toJsonEvent: " + e);
        }
        return json.toString();
    }
}
