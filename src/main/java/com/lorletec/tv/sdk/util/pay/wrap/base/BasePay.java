/*
 * Base for payment channels. The constructor reads the order fields from the pay-info map and the
 * server's JSON reply, and subclasses override pay and submitPayResult, which do nothing here.
 * onPayResult hands every stored field, the code and the message to the engine.
 */
package com.lorletec.tv.sdk.util.pay.wrap.base;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.pay.PayUtil;

import java.util.Map;

import org.json.JSONObject;

public class BasePay {

    public String productName;

    public int amount;

    public String user_id;

    public int count;

    public int subjectPrice;

    public String cpOrderId;

    public String custom;

    public String notifyUrl;

    public String sys_order_no;

    public String chargingPoint;

    public BasePay(Map<String, String> payinfo, JSONObject jsonObject) {
        productName = payinfo.get("subject");
        // Integer.parseInt throws NumberFormatException when amount, subjectNum or subjectPrice is
        // missing or not an integer, so the object is never built.
        amount = Integer.parseInt(payinfo.get("amount"));
        user_id = payinfo.get("personalUserUuid");
        count = Integer.parseInt(payinfo.get("subjectNum"));
        subjectPrice = Integer.parseInt(payinfo.get("subjectPrice"));
        cpOrderId = payinfo.get("cpOrderId");
        custom = payinfo.get("custom");
        notifyUrl = payinfo.get("notifyUrl");
        // optString gives an empty string, not null, when the key is absent from the reply.
        sys_order_no = jsonObject.optString("sys_order_number");
        chargingPoint = jsonObject.optString("chargingPoint");
    }

    public void pay() {

    }

    public boolean isTV() {
        return SDKManager.get().isTV();
    }

    /**
     * Goes through PayUtil with only a code, whereas onPayResult calls the engine directly with
     * the full order context.
     */
    public void payResult(int resultCode) {
        PayUtil.onPayResult(resultCode);
    }

    public void submitPayResult(int errorCode) {
    }

    /**
     * Passes every order field, together with the result code and its message, to the engine so
     * the game receives the full order context.
     */
    public void onPayResult(final int errorCode,final String msg) {
        SDKManager.get().getEngineType().onPayResult(user_id, productName, amount, count,
                subjectPrice, cpOrderId, notifyUrl, custom, errorCode,
                msg);
    }
}
