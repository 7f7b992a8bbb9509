/*
 * Routes a purchase by device type. On a TV it packs the order fields into a "zhexin_pay" message
 * and posts it through NativeHelper. It reports result 1 if posting fails, and on other devices it
 * reports result 1 at once. The order fields come from the BasePay constructor, and
 * submitPayResult sends the result with the tag "zhexin", the order number and the amount.
 */
package com.lorletec.tv.sdk.util.pay.wrap;

import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;
import com.lorletec.tv.sdk.util.http.HttpHelper;
import com.lorletec.tv.sdk.util.pay.PayUtil;
import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZheXinPay extends BasePay{

    public ZheXinPay(Map<String, String> payinfo, JSONObject jsonObject) {
        super(payinfo, jsonObject);
    }

    @Override
    public void pay() {
        if (isTV()) {
            tvChannelPay();
        }else {
            phoneChannelPay();
        }
    }

    private void tvChannelPay() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("sys_order_id", sys_order_no);
        // The order number fills both sys_order_id and orderNumber, and amount likewise fills both
        // amount and subject_price.
        data.put("orderNumber", sys_order_no);
        data.put("chargingPoint", chargingPoint);
        data.put("amount", String.valueOf(amount));
        data.put("subject_price", String.valueOf(amount));
        data.put("subject_name", productName);
        String content = PostDataHandleUtil.createData("zhexin_pay", data);
        boolean b = NativeHelper.postData(content);
        // Only a failed post is reported here, and a successful post reports nothing from this
        // method.
        if (!b) {
            //投递失败，上报支付失败
            PayUtil.onPayResult(1);
        }
    }

    private void phoneChannelPay() {
        PayUtil.onPayResult(1);
    }

    @Override
    public void submitPayResult(int resultCode) {
        HttpHelper.submitPayResult(resultCode, "zhexin", sys_order_no, String.valueOf(amount));
    }
}
