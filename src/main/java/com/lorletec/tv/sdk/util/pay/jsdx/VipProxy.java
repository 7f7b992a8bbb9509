/*
 * Fills UBP SDKParams for JSYDPayHelper's steps: the app key and id for pay init, the fee code for
 * each payment, and nothing for app-level prepare.
 */
package com.lorletec.tv.sdk.util.pay.jsdx;

import com.iflytek.ubplib.model.SDKParams;

public class VipProxy {
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";


    public void addAppInitParams(SDKParams params) {
    }


    public void addPayParams(SDKParams sdkParams, String feecodeId) {
        sdkParams.setFeecodeId(feecodeId);
    }


    public void addInitParams(SDKParams sdkParams) {
        sdkParams.setKeyValue("tjlt_appkey", APP_KEY);
        sdkParams.setKeyValue("tjlt_appid", APP_ID);
    }
}
