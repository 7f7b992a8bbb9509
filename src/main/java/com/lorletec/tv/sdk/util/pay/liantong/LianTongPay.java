/*
 * Runs a payment through the VCCommonSdkInterface SDK, initializing it on first use. pay moves to
 * the UI thread and either pays at once or starts init. The static hasInitOK and initing flags are
 * shared with LianTongPayInitCallback, which calls toPay after a successful init. toPay starts the
 * SDK payment, maps its callbacks to result codes 0, 1 and 2 under the "liantong_wo" tag, and
 * posts a "xiaowo_pay" notice to the native layer on a separate thread.
 */
package com.lorletec.tv.sdk.util.pay.liantong;

import com.vcheng.listener.VCPayResultListener;
import com.vcheng.pay.VCCommonSdkInterface;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;
import com.lorletec.tv.sdk.util.pay.PayUtil;

import java.util.HashMap;
import java.util.Map;

public class LianTongPay {
    /**
     * Set by LianTongPayInitCallback on a zero init result; once true, pay goes straight to toPay.
     */
    static boolean hasInitOK = false;
    /** Set while an init runs, so a second pay before its answer starts no second init. */
    static boolean initing = false;

    public static void pay(final Map<String, String> params) {
        SDKManager.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                if (hasInitOK)
                    toPay(params);
                else if (!initing) {
                    initing = true;
                    init(params);
                }
            }
        });
    }

    private static void init(final Map<String, String> params) {
        VCCommonSdkInterface.init(SDKManager.getInstance().getActivity().getApplicationContext(),new LianTongPayInitCallback(params));

    }


    static void toPay(final Map<String, String> params) {
        HashMap<String, Object> payParam = new HashMap<>();
        payParam.put("propName", params.get("subject"));//道具名称
        // amount must be a decimal integer string; a null or non-numeric value makes parseInt
        // throw before the SDK is called.
        payParam.put("propPrice", Integer.parseInt(params.get("amount")));
        payParam.put("exData", params.get("custom"));//  附加参数
        payParam.put("customAccount", params.get("personalUserUuid"));//  区分不同的用户
        VCCommonSdkInterface.pay(SDKManager.getInstance().getActivity().getApplicationContext(), payParam, new VCPayResultListener() {
            @Override
            public void onSuccess(String s) {
                PayUtil.onPayResult(0, "liantong_wo");
            }

            @Override
            public void onFailed(String s, String s1) {
                PayUtil.onPayResult(1, "liantong_wo");
            }

            @Override
            public void onCanceled(String s) {
                PayUtil.onPayResult(2, "liantong_wo");
            }
        });
        // The native notice goes out right after the SDK pay is launched, whatever its outcome.
        new Thread() {
            @Override
            public void run() {
                String sys_order_number = params.get("sys_order_number");
                String amount = params.get("amount");
                String chargingPoint = params.get("chargingPoint");
                String subjectName = params.get("subject");
                DWBLOG.e("ZHEXINPay ...clientPay");
                Map<String, Object> param = new HashMap<>();
                param.put("orderNumber", sys_order_number);
                param.put("sys_order_id", sys_order_number);
                param.put("chargingPoint", chargingPoint);
                param.put("amount", amount);
                param.put("subject_name", subjectName);
                param.put("subject_price", amount);
                String data = PostDataHandleUtil.createData("xiaowo_pay", param);
                NativeHelper.postData(data);
            }
        }.start();
    }

}
