/*
 * Drives one payment channel through the UBP SDK as a process-wide singleton. appInit prepares the
 * SDK and records the outcome in payStatus. pay stores its arguments and, when payStatus does not
 * allow paying, calls init, whose success handler calls pay again with the stored values. Once
 * paying is allowed, pay posts a "jsmobile_pay" notice to the native layer and starts the SDK pay.
 * Its callbacks report 0 for success, 1 for failure and 2 for cancel to PayUtil under the "jsdx"
 * tag.
 */
package com.lorletec.tv.sdk.util.pay.jsdx;

import android.content.Context;

import com.iflytek.pay.SDKPayType;
import com.iflytek.pay.ubp.commonutils.log.Logger;
import com.iflytek.pay.ubpcallback.IInitCallback;
import com.iflytek.pay.ubpcallback.IPayCallback;
import com.iflytek.pay.ubpcallback.IPrepareCallback;
import com.iflytek.pay.utils.ParamsUtils;
import com.iflytek.ubplib.UBP;
import com.iflytek.ubplib.model.SDKParams;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;
import com.lorletec.tv.sdk.util.pay.PayUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 江苏移动计费
 */
public class JSYDPayHelper {

    private static JSYDPayHelper instance = new JSYDPayHelper();

    private JSYDPayHelper() {
    }

    public static JSYDPayHelper getInstance() {
        return instance;
    }

    /**
     * Holds the readiness flags set by appInit and init; pay consults canPay on it before each
     * payment.
     */
    private PayStatus payStatus = new PayStatus();

    private VipProxy proxy = new VipProxy();

    //储存计费点
    private String feecodeId;
    //储存用户的UserId
    private String userId;
    /**
     * Value passed to setCustom; like the two fields above, pay overwrites it on every call so
     * init's success handler can replay the most recent request.
     */
    private String custom;

    /**
     * 应用级初始化，完成后记录准备状态
     *
     * @param appContext
     */
    public void appInit(Context appContext) {
        // 全局设置日志输出
        UBP.setDebug(true);
        // 初始化 UBP
        UBP.init(appContext);
        SDKParams params = new SDKParams().setContext(appContext);
        // 拓展接口，提供计费对接服务
        proxy.addAppInitParams(params);
        UBP.getPrepareCtrl(SDKPayType.P_SDK_Sole).prepare(params.build(), new IPrepareCallback() {

            @Override
            public void onSuccess(Map<String, Object> arg0) {
                payStatus.appInit(true);
            }

            @Override
            public void onFailed(Map<String, Object> arg0) {
                payStatus.appInit(false);
            }
        });
    }

    /**
     * 支付初始化，成功后继续发起之前保存的支付
     *
     * @param context
     */
    public void init(Context context) {
        SDKParams sdkParams = new SDKParams().setContext(context);
        // 初始化
        proxy.addInitParams(sdkParams);
        UBP.getPayCtrl(SDKPayType.P_SDK_Sole).init(sdkParams.build(), new IInitCallback() {

            @Override
            public void onSuccess(Map<String, Object> arg0) {
                /**
                 * 标记支付初始化成功
                 */
                payStatus.payInit(true);
                // Replays the request saved by the pay call that triggered this init; if canPay
                // still reports false, pay calls init again.
                pay(userId, feecodeId, custom);
            }

            @Override
            public void onFailed(Map<String, Object> arg0) {
                Logger.log().e("init Failed:" + arg0);
                payStatus.payInit(false);
                // A failed init ends the pending payment with the failure code, since no pay call
                // follows it.
                PayUtil.onPayResult(1, "jsdx");
            }
        });
    }


    private static void postData() {
        Map<String, Object> param = new HashMap<>();
        String data = PostDataHandleUtil.createData("jsmobile_pay", param);
        NativeHelper.postData(data);
    }

    public void pay(String userId, String feecodeId, String custom) {
        this.feecodeId = feecodeId;
        this.userId = userId;
        this.custom = custom;
        // The fields are stored before this check so the init path below can resume with the same
        // arguments.
        if (!payStatus.canPay()) {
            init(SDKManager.getInstance().getActivity());
            return;
        }
        // The native notice is posted before the SDK pay starts and carries an empty map.
        postData();

        // 封装支付参数
        SDKParams sdkParams = new SDKParams().setActivity(SDKManager.getInstance().getActivity())
                .setUserId(userId).setCustom(custom);
        proxy.addPayParams(sdkParams, feecodeId);
        // 支付
        UBP.getPayCtrl(SDKPayType.P_SDK_Sole).pay(sdkParams.build(), new IPayCallback() {

            @Override
            public void onSuccess(Map<String, Object> arg0) {
                PayUtil.onPayResult(0, "jsdx");
            }

            @Override
            public void onFailed(Map<String, Object> arg0) {
                PayUtil.onPayResult(1, "jsdx");
            }

            @Override
            public void onCancel(Map<String, Object> arg0) {
                PayUtil.onPayResult(2, "jsdx");
            }
        });
    }

    public void release() {
        UBP.getPayCtrl(SDKPayType.P_SDK_Sole).release(ParamsUtils.createEmptyParams());
    }

}
