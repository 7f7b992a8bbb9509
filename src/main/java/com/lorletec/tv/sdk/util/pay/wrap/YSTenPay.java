/*
 * Pays through the GameInterface billing SDK, initializing it on first use with values taken from
 * chargingPoint. pay moves to the UI thread and runs init until the static hasInitOk is set;
 * init's success sets the flag and calls pay again. On a TV, tvChannelPay signs the billing fields
 * with MD5 and calls doBilling, whose result code is mapped to payResult.
 */
package com.lorletec.tv.sdk.util.pay.wrap;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.pay.PayUtil;
import com.lorletec.tv.sdk.util.pay.util.MD5;
import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;
import com.ystgame.sdk.billing.api.GameInterface;

import java.util.Map;

import org.json.JSONObject;

public class YSTenPay extends BasePay {

    public YSTenPay(Map<String, String> param, JSONObject obj) {
        super(param, obj);
    }

    /**
     * Nothing marks an init in progress, so each pay made before initializeApp answers calls init
     * again.
     */
    private static boolean hasInitOk = false;

    @Override
    public void pay() {
        SDKManager.get().runOnUi(new Runnable() {
            @Override
            public void run() {
                if (hasInitOk)
                    realPay();
                else
                    init();
            }
        });
    }

    private void init() {
        String[] payParams = chargingPoint.split("&");
        // The first '&'-separated part of chargingPoint must be an integer game id, or parseInt
        // throws before the SDK is called.
        int mGameId = Integer.parseInt(payParams[0]);
        String feePoint = "188-1111-2222";
        GameInterface.initializeApp(SDKManager.get().getActivity(), mGameId, productName, "易视腾科技", feePoint, new GameInterface.IAppUidCallback() {
            @Override
            public void onResult(int resultCode, String appuserid) {
                if (resultCode == 0) {
                    hasInitOk = true;
                    pay();
                } else {
                    SDKManager.get().showToast("初始化导致的支付失败！");
                    payResult(1);
                }
            }
        });
    }

    private void realPay() {
        if (isTV()) {
            tvChannelPay();
        } else {
            phoneChannelPay();
        }
    }

    private void tvChannelPay() {
        String[] payParams = chargingPoint.split("&");
        String billingFee = String.valueOf(amount);
        // 签名原文包含 gameKey，不可展示
        String md5PerStr = "gameId=" + payParams[0] + "&billingIndex=" + payParams[1] + "&billingFee=" + billingFee
                + "&billingCount=" + count + "&extStr=" + custom + "#gameKey=" + payParams[2];
        // For chargingPoint "7&3&k", amount 100, count 1 and custom "x", the signed text is
        // gameId=7&billingIndex=3&billingFee=100&billingCount=1&extStr=x#gameKey=k; the third part
        // goes only into the sign, not to doBilling itself.
        String sign = MD5.md5(md5PerStr);
        GameInterface.doBilling(SDKManager.get().getActivity(), true, productName,
                payParams[1], billingFee, count, custom, sign, new GameInterface.IPayCallback() {
                    @Override
                    public void onResult(int resultCode, String billingIndex, Object arg2) {
                        // -1 and unknown codes report failure, 0 reports success and 1 reports
                        // cancel, with each failure or cancel also showing a toast.
                        switch (resultCode) {
                            case -1:
                                SDKManager.get().showToast("失败状态产生的支付失败");
                                payResult(1);
                                break;
                            case 0:
                                payResult(0);
                                break;

                            case 1:
                                SDKManager.get().showToast("取消状态产生的支付失败");
                                payResult(2);
                                break;
                            // Code 2 only logs and reports no result, leaving the payment open.
                            case 2:
                                DWBLOG.e("正在支付中....");
                                break;
                            default:
                                SDKManager.get().showToast("default状态产生的支付失败");
                                payResult(1);
                                break;
                        }
                    }
                });
    }

    private void phoneChannelPay() {
        PayUtil.onPayResult(1);
    }
}
