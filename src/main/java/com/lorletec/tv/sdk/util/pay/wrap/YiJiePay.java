package com.lorletec.tv.sdk.util.pay.wrap;

import com.lorletec.tv.sdk.util.http.HttpHelper;
import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * "yijie" channel: on TV the order goes to the phone as a "yijie_pay" record; elsewhere it fails
 * at once. The result is reported to the server with the tag "yijie".
 */
public class YiJiePay extends BasePay {

    private Map<String, String> payinfo;

    public YiJiePay(Map<String, String> payinfo, JSONObject jsonObject) {
        super(payinfo, jsonObject);
        this.payinfo = payinfo;
    }

    @Override
    public void pay() {
        if (isTV()) {
            // Works on a copy, so the caller's payinfo is not changed.
            Map<String, String> orderparams = new HashMap<>(payinfo);
            orderparams.put("sys_order_number", sys_order_no);
            orderparams.put("chargingPoint", chargingPoint);
            com.lorletec.tv.sdk.util.pay.YiJiePay.pay(orderparams);
        } else {
            payResult(1);
        }
    }

    @Override
    public void submitPayResult(int resultCode) {
        HttpHelper.submitPayResult(resultCode, "yijie", sys_order_no, String.valueOf(amount));
    }
}
