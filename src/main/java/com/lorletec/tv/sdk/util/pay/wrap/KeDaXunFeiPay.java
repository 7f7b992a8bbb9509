/*
 * Pays through the UBP SDK after a two-step init tracked by the static hasInited flag, which all
 * instances share. pay moves to the UI thread. Until hasInited is set it runs step one, SDK init
 * and prepare with the Application context. Step one's success runs step two, pay-controller init
 * with the Activity and app credentials. Step two's success sets the flag and calls pay again.
 * Payment then goes to tvChannelPay on a TV, or to phoneChannelPay, which reports failure at once;
 * results reach payResult as 0, 1 or 2.
 */
package com.lorletec.tv.sdk.util.pay.wrap;

import android.app.Application;

import com.iflytek.pay.SDKPayType;
import com.iflytek.pay.ubpcallback.IInitCallback;
import com.iflytek.pay.ubpcallback.IPayCallback;
import com.iflytek.pay.ubpcallback.IPrepareCallback;
import com.iflytek.ubplib.UBP;
import com.iflytek.ubplib.model.SDKParams;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;
import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KeDaXunFeiPay extends BasePay {

    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";

    public KeDaXunFeiPay(Map<String, String> param, JSONObject obj) {
        super(param, obj);
    }

    /**
     * Static, so once any instance finishes init, every later payment skips both steps; nothing
     * marks an init in progress, so each pay made before init ends starts step one again.
     */
    private static boolean hasInited = false;

    @Override
    public void pay() {
        DWBLOG.e("start pay");
        SDKManager.get().runOnUi(new Runnable() {
            @Override
            public void run() {
                if (hasInited) {
                    if (isTV()) {
                        tvChannelPay();
                    } else {
                        phoneChannelPay();
                    }
                } else {
                    initStepOneInApplication();
                }
            }
        });

    }

    /**
     * 第一步：以 Application 上下文初始化 UBP 并准备
     */
    private void initStepOneInApplication() {
        // 全局设置日志输出
        UBP.setDebug(true);
        Application app = SDKManager.get().getActivity().getApplication();
        UBP.init(app.getApplicationContext());
        SDKParams params = new SDKParams().setContext(app.getApplicationContext());
        UBP.getPrepareCtrl(SDKPayType.P_SDK_Sole).prepare(params.build(), new IPrepareCallback() {

            @Override
            public void onSuccess(Map<String, Object> arg0) {
                initStepTwoInActivity();
            }

            @Override
            public void onFailed(Map<String, Object> arg0) {
                DWBLOG.e("科大讯飞初始化支付失败");
                // A failed prepare ends the payment as a failure and leaves hasInited false, so
                // the next pay retries from step one.
                payResult(1);
            }
        });
    }

    /**
     * 第二步：以当前 Activity 初始化支付
     */
    private void initStepTwoInActivity() {
        SDKParams sdkParams = new SDKParams().setContext(SDKManager.get().getActivity());
        sdkParams.setKeyValue("tjlt_appkey", APP_KEY);
        sdkParams.setKeyValue("tjlt_appid", APP_ID);
        // 初始化
        UBP.getPayCtrl(SDKPayType.P_SDK_Sole).init(sdkParams.build(), new IInitCallback() {

            @Override
            public void onSuccess(Map<String, Object> arg0) {
                hasInited = true;
                // Resumes the payment that started init; hasInited is already true, so this call
                // routes by isTV instead of starting init again.
                pay();
                // The "jsmobile_pay" notice is posted only here, after a first successful init,
                // not on payments made once hasInited is set.
                notifyClient();
            }

            @Override
            public void onFailed(Map<String, Object> arg0) {
                hasInited = false;
                DWBLOG.e("科大讯飞第二部初始化异常");
                payResult(1);
            }
        });
    }


    private void tvChannelPay() {
        SDKParams sdkParams = new SDKParams().setActivity(SDKManager.getInstance().getActivity())
                .setUserId(user_id).setCustom(custom);
        // chargingPoint holds the product id and fee code joined by '&', so "A&B" gives
        // tjlt_productid A and fee code B; fewer than two parts throws
        // ArrayIndexOutOfBoundsException.
        String[] payParams = chargingPoint.split("&");
        sdkParams.setFeecodeId(payParams[1]);
        sdkParams.setKeyValue("tjlt_is_subs_pay", false);
        sdkParams.setKeyValue("tjlt_productid", payParams[0]);
        sdkParams.setKeyValue("tjlt_contentId", "");
        sdkParams.setProductName(productName);
        sdkParams.setKeyValue("PayPrice", amount);
        UBP.getPayCtrl(SDKPayType.P_SDK_Sole).pay(sdkParams.build(), new IPayCallback() {

            @Override
            public void onSuccess(Map<String, Object> arg0) {
                payResult(0);
            }

            @Override
            public void onFailed(Map<String, Object> arg0) {
                payResult(1);
            }

            @Override
            public void onCancel(Map<String, Object> arg0) {
                payResult(2);
            }
        });
    }

    private void phoneChannelPay() {
        payResult(1);
    }

    private void notifyClient(){
        Map<String, Object> param = new HashMap<>();
        String data = PostDataHandleUtil.createData("jsmobile_pay", param);
        NativeHelper.postData(data);
    }

}
