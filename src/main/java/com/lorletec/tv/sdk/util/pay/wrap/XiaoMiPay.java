/*
 * The record is built from fields held by BasePay. The order number goes under both sys_order_id
 * and orderNumber, and the amount under both amount and subject_price. Every failure path here
 * passes result code 1 to payResult.
 */
package com.lorletec.tv.sdk.util.pay.wrap;

import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;
import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * "xiaomi" channel: on TV the order goes to the phone as a "xiaomi_pay" record; elsewhere it
 * fails at once.
 */
public class XiaoMiPay extends BasePay {

    public XiaoMiPay(Map<String, String> payinfo, JSONObject jsonObject) {
        super(payinfo, jsonObject);
    }

    @Override
    public void pay() {
        if (!isTV()) {
            payResult(1);
            return;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("sys_order_id", sys_order_no);
        data.put("orderNumber", sys_order_no);
        data.put("chargingPoint", chargingPoint);
        // The amount is sent as text, so 150 appears as "150" in the JSON.
        data.put("amount", String.valueOf(amount));
        data.put("subject_price", String.valueOf(amount));
        data.put("subject_name", productName);
        // 投递失败，上报支付失败
        if (!NativeHelper.postData(PostDataHandleUtil.createData("xiaomi_pay", data))) {
            payResult(1);
        }
    }
}
