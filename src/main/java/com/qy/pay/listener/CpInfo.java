/*
 * Holds the app and channel details gathered by CpInfoUtils and turns them into a JSON object
 * keyed by the CpInfoUtils constants, whose text PayAgent posts to the payment SDK.
 */
package com.qy.pay.listener;

import org.json.JSONObject;

public class CpInfo {
    public String appId;
    public String channelId;
    public int clientVerCode;
    public String clientVerName;
    public String packageName;
    public String showProgressBar;

    @Override
    public String toString() {
        JSONObject json=new JSONObject();
        try {
            json.accumulate(CpInfoUtils.CLIENT_PACKAGE_NAME,this.packageName);
            json.accumulate(CpInfoUtils.CLIENT_VERSION_NAME,this.clientVerName);
            json.accumulate(CpInfoUtils.CLIENT_VERSION_CODE,this.clientVerCode);
            json.accumulate(CpInfoUtils.QY_APP_KEY, this.appId);
            json.accumulate(CpInfoUtils.QY_CHANNEL_ID, this.channelId);
            json.accumulate(CpInfoUtils.SHOW_PROGRESS_BAR,this.showProgressBar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
