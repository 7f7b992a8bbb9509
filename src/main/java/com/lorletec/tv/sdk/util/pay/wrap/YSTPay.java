package com.lorletec.tv.sdk.util.pay.wrap;

import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;

import java.util.Map;

import org.json.JSONObject;

/**
 * "yst" channel: on TV the order's yst fields start the pay plugin, whose answer comes back to
 * YSTPayResultActivity (chenggong_ACTION); elsewhere it fails at once.
 */
public class YSTPay extends BasePay {

    private JSONObject order;

    public YSTPay(Map<String, String> payinfo, JSONObject jsonObject) {
        super(payinfo, jsonObject);
        // Fields missing from the order are passed to the plugin as "".
        order = jsonObject;
    }

    @Override
    public void pay() {
        if (isTV()) {
            com.lorletec.tv.sdk.util.pay.YSTPay.pay(user_id, order.optString("agencyNo"),
                    order.optString("ystMerchantNo"), order.optString("ystSecret"),
                    order.optString("ystRsaPublicKey"), order.optString("ystFormId"),
                    String.valueOf(amount), productName, sys_order_no);
        } else {
            payResult(1);
        }
    }
}
