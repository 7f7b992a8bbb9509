/*
 * Wraps a map in the {"type","data"} envelope used for posted records and for the QR code; on a
 * JSON error it logs and returns the partly built object.
 */
package com.lorletec.tv.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class PostDataHandleUtil {

    /** {"type":type,"data":{...}} */
    public static String createData(String type, Map<String, Object> data) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("data", new JSONObject(data));
        } catch (JSONException e) {
            DWBLOG.e("createData: " + e);
        }
        return json.toString();
    }
}
