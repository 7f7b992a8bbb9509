/*
 * Forwards an order to the native side as a yijie_pay message built from the order map. The system
 * order number fills both order_id and sys_order_id, and amount becomes subject_price. A missing
 * key simply yields a null value, and pay always returns true.
 */
package com.lorletec.tv.sdk.util.pay;

import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;

import java.util.HashMap;
import java.util.Map;

public class YiJiePay {

    public static boolean pay(Map<String,String> orderparam){
        Map<String, Object> param = new HashMap<String, Object>();

        param.put("order_id", orderparam.get("sys_order_number"));
        param.put("fee_point", orderparam.get("chargingPoint"));
        param.put("sys_order_id", orderparam.get("sys_order_number"));
        param.put("subject_name", orderparam.get("subject"));
        param.put("subject_price", orderparam.get("amount"));

        String post_data = PostDataHandleUtil.createData("yijie_pay", param);
        NativeHelper.postData(post_data);

        return true;
    }

}
