/*
 * Stand-in (not the real one) for the outside TV billing SDK's SDKParams, which this build does
 * not hold: chainable setters that fill the map build() returns.
 */
package com.iflytek.ubplib.model;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {

    private final Map<String, Object> params = new HashMap<String, Object>();

    public SDKParams setContext(Context context) {
        return setKeyValue("context", context);
    }

    public SDKParams setActivity(Activity activity) {
        return setKeyValue("activity", activity);
    }

    public SDKParams setUserId(String userId) {
        return setKeyValue("userId", userId);
    }

    public SDKParams setCustom(String custom) {
        return setKeyValue("custom", custom);
    }

    public SDKParams setFeecodeId(String feecodeId) {
        return setKeyValue("feecodeId", feecodeId);
    }

    public SDKParams setProductName(String productName) {
        return setKeyValue("productName", productName);
    }

    public SDKParams setKeyValue(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> build() {
        return new HashMap<String, Object>(params);
    }
}
