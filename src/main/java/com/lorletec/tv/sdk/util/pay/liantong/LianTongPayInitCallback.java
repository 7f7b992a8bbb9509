/*
 * Receives the result of LianTongPay's SDK init and carries the params of the payment that
 * triggered it. Code 0 marks init done and runs toPay on the UI thread with those params. Any
 * other code clears initing so a later pay can retry, and reports failure.
 */
package com.lorletec.tv.sdk.util.pay.liantong;

import com.tvpay.listener.IWCPayInitCallBack;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.pay.PayUtil;

import java.util.Map;

class LianTongPayInitCallback implements IWCPayInitCallBack {
    private final Map<String, String> params;

    LianTongPayInitCallback(Map<String, String> params) {
        this.params = params;
    }


    @Override
    public void onInitFinish(int i, String s) {
        if (i == 0) {
            LianTongPay.hasInitOK = true;
            SDKManager.get().runOnUi(new Runnable() {
                @Override
                public void run() {
                    LianTongPay.toPay(params);
                }
            });
        } else {
            LianTongPay.initing = false;
            PayUtil.onPayResult(1, "liantong_wo");
        }

    }
}
