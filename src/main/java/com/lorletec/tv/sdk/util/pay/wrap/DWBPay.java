/*
 * Pays an order in one of two ways. On a TV it shows a waiting dialog and posts a "dwb_pay" notice
 * to the native layer. On a phone it fetches an Alipay order string from the server and runs the
 * Alipay PayTask. Only the phone path reports an outcome through payResult, with 0 for success, 2
 * for cancel and 1 otherwise.
 */
package com.lorletec.tv.sdk.util.pay.wrap;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lorletec.tv.sdk.account.PayingDialog;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.AppUtil;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpHelper;
import com.lorletec.tv.sdk.util.pay.util.ALIPayResult;
import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DWBPay extends BasePay {

    public DWBPay(Map<String, String> param, JSONObject obj) {
        super(param, obj);
    }

    @Override
    public void pay() {
        if (isTV()) {
            tvChannelPay();
        } else {
            phoneChannelPay();
        }
    }

    private void tvChannelPay() {
        SDKManager.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                // A price that parsePrice cannot convert is only logged, so the dialog is skipped;
                // the notice below is posted either way and may go out before this runnable runs.
                try {
                    String amountYuan = AppUtil.parsePrice(amount);
                    PayingDialog.showDialog(SDKManager.getInstance().getActivity(), amountYuan, productName);
                } catch (Exception e) {
                    DWBLOG.e("amount not int");
                }
            }
        });
        // The notice carries the order id, the product name and the amount, with the amount sent
        // as a string in both price fields.
        Map<String, Object> param = new HashMap<>();
        param.put("sys_order_id", sys_order_no);
        param.put("subject_name", productName);
        param.put("subject_price", String.valueOf(amount));
        param.put("amount", String.valueOf(amount));
        String data = PostDataHandleUtil.createData("dwb_pay", param);
        NativeHelper.postData(data);
    }


    private void phoneChannelPay() {
        Map<String, String> param = new HashMap<>();
        param.put("orderNumber", sys_order_no);
        HttpHelper.getAliPayInfo(param, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                String sign = object.optString("sign");
                PayTask alipay = new PayTask(SDKManager.getInstance().getActivity());
                // PayTask.pay blocks until the Alipay flow ends and returns its raw result string,
                // which ALIPayResult parses for resultStatus.
                String result = alipay.pay(sign, true);
                ALIPayResult payResult = new ALIPayResult(result);
                String resultStatus = payResult.getResultStatus();
                // resultStatus 为“9000”代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    payResult(0);
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    // resultStatus 为“6001”视为用户取消
                    payResult(2);
                } else {
                    // 其他值视为支付失败
                    payResult(1);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A failed request for the order string ends the payment as a failure without
                // opening Alipay.
                payResult(1);
            }
        });
    }

}
