/*
 * Pays an order through the Alipay SDK in two steps. First HttpHelper asks the server to sign the
 * order number. Then PayTask receives the signed string, and ALIPayResult splits its raw answer
 * into three fields for the caller. A server answer whose "result" is not "SUCCESS" goes to the
 * caller's onError instead, with the server's errorCode or -1.
 */
package com.lorletec.tv.sdk.util.pay;

import com.alipay.sdk.app.PayTask;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpHelper;
import com.lorletec.tv.sdk.util.pay.util.ALIPayResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPay {

    /**
     * Gets the sign of the order from the server, then pays on the callback thread (PayTask.pay
     * blocks). The callback gets {"resultStatus","memo","result"}, or onError for a server error.
     */
    public static void pay(String orderNo, final HttpCallBack callback) {
        Map<String, String> param = new HashMap<>();
        param.put("orderNumber", orderNo);
        HttpHelper.getAliPayInfo(param, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                if (!"SUCCESS".equals(object.optString("result"))) {
                    // This calls the inner callback's own onError, so the failure is logged and
                    // forwarded in the same way as an HTTP error.
                    onError(object.optInt("errorCode", -1), object.optString("msg"));
                    return;
                }
                String sign = object.optString("sign");
                PayTask alipay = new PayTask(SDKManager.getInstance().getActivity());
                ALIPayResult payResult = new ALIPayResult(alipay.pay(sign, true));
                JSONObject answer = new JSONObject();
                try {
                    answer.put("resultStatus", payResult.getResultStatus());
                    answer.put("memo", payResult.getMemo());
                    answer.put("result", payResult.getResult());
                } catch (JSONException e) {
                    DWBLOG.e("AliPay result error");
                }
                // A JSON error is only logged, so the caller may receive a partly filled answer.
                callback.onSuccess(answer);
            }

            @Override
            public void onError(int code, String msg) {
                DWBLOG.e("AliPay sign error: " + msg);
                callback.onError(code, msg);
            }
        });
    }
}
