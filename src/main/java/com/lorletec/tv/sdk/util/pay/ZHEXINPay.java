/*
 * Hands a pay request to the native layer: on a new thread it copies the caller's params into the
 * field names of a "zhexin_pay" message and posts it through NativeHelper, reporting no result
 * itself.
 */
package com.lorletec.tv.sdk.util.pay;

import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;

import java.util.HashMap;
import java.util.Map;

public class ZHEXINPay {

    public static void pay(final Map<String, String> params) {
        new Thread() {
            @Override
            public void run() {
                String sys_order_number = params.get("sys_order_number");
                String amount = params.get("amount");
                String chargingPoint = params.get("chargingPoint");
                String subjectName = params.get("subject");
                DWBLOG.e("ZHEXINPay ...clientPay");
                Map<String, Object> param = new HashMap<>();
                // The order number fills both orderNumber and sys_order_id, and amount below fills
                // both amount and subject_price; keys missing from params go in as null values.
                param.put("orderNumber", sys_order_number);
                param.put("sys_order_id", sys_order_number);
                param.put("chargingPoint", chargingPoint);
                param.put("amount", amount);
                param.put("subject_name", subjectName);
                param.put("subject_price", amount);
                String data = PostDataHandleUtil.createData("zhexin_pay", param);
                NativeHelper.postData(data);
            }
        }.start();
    }
}
