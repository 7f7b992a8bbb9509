/*
 * Holds a logged-in user's access token and uuid; toString renders both as a JSON object, which
 * DWBConfigInfo saves and later reads back.
 */
package com.lorletec.tv.sdk.account;

import org.json.JSONException;
import org.json.JSONObject;

public class Account {

    public String accessToken;
    public String uuid;

    public Account(String accessToken, String uuid) {
        this.accessToken = accessToken;
        this.uuid = uuid;
    }

    /** {"accessToken":..,"uuid":..}, also the saved form */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("accessToken", accessToken);
            json.put("uuid", uuid);
        } catch (JSONException e) {
            // A failed put is only printed, so the returned JSON may lack that field.
            e.printStackTrace();
        }
        return json.toString();
    }
}
