/*
 * Connects the game to an external TV payment SDK: init sets up analytics from the properties
 * file, starts the SDK, registers a callback listener and begins login. On login and before every
 * pay call, postInitParams sends the CpInfoUtils JSON to the SDK's native side under a fixed
 * command name. pay stores the caller's Handler, and onPayResult later turns the SDK result into a
 * Message on that Handler carrying code, msg and price. The Context and Handler are shared static
 * state, so init must run before pay or any login callback.
 */
package com.qy.pay.listener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.RuYouSDK;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;

import java.util.HashMap;
import java.util.UUID;

public class PayAgent {

    public static final String TAG = "hehe";

    /**
     * Codes sent to the game's Handler, translated from the SDK's 0/1/2 result codes in
     * onPayResult.
     */
    private static final int SUCCESS_CODE = 0;
    private static final int FAIL_CODE = 1000;
    private static final int CANCEL_CODE = 1006;

    /**
     * Replaced on each pay call, so a result for an earlier payment still pending goes to the
     * newest Handler.
     */
    private static Handler payHandler;
    /**
     * Application context set in init and read by postInitParams.
     */
    private static Context context;

    /**
     * Only onPayResult and onLogin act; the other callbacks just log.
     */
    private static CallBackListener listener = new CallBackListener() {

        @Override
        public void onKeyCode(int keyCode, int keyAction) {
            Log.i(TAG, "onKeyCode");
        }

        @Override
        public void onConnect(boolean isConnect) {
            Log.i(TAG, "onConnect");

        }

        @Override
        public void onError(String errorMsg) {
            Log.i(TAG, "onError");
        }

        @Override
        public void onOperateType(int operateType) {
            Log.i(TAG, "onOperateType");
        }

        @Override
        public void onPostData(String message) {
            Log.i(TAG, "onPostData");
        }

        @Override
        public void onInputRequest(String requestId, String params) {
            Log.i(TAG, "onInputRequest");
        }

        @Override
        public void onPayResult(String userId, String productName, int money,
                                int productCount, int unitPrice, String orderId, String callback,
                                String custom, int resultCode, String resultDesc) {
            PayResult payResult = new PayResult(userId, productName, money, productCount, unitPrice, orderId, callback, custom, resultCode, resultDesc);
            Log.i(TAG, "onPayResult: " + payResult);

            /**
             * 回调code码说明
             *  0：支付成功
             *  1：支付失败
             *  2：取消支付
             */
            switch (resultCode) {
                case 1:
                    payCallback(money, resultDesc, FAIL_CODE);
                    break;
                case 0:
                    payCallback(money, resultDesc, SUCCESS_CODE);
                    break;
                case 2:
                    payCallback(money, resultDesc, CANCEL_CODE);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onLogin(String token, String uid) {
            Log.i(TAG, "onLogin: uid=" + uid);
            postInitParams();
        }

        @Override
        public void onLogout(String reason) {
            Log.i(TAG, "onLogout");
        }
    };

    public static void init(Activity activity){
        // Stored before anything that can throw, so postInitParams has a context even if SDK setup
        // fails.
        context = activity.getApplicationContext();
        try {
            // Analytics setup runs first; an exception from any step skips the rest, leaving the
            // listener unregistered and login not started.
            setUmengConfig(activity);
            RuYouSDK.init(activity);

            RuYouSDK.addDWBCallbackListener(listener);
            RuYouSDK.login();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pay(Activity activity, Handler h, String code, int price) {
        // Sends the app info again on every pay call, independent of login.
        postInitParams();
        payHandler = h;
        // The order id is the first 11 characters of a random UUID: 8 hex digits, a hyphen and 2
        // more hex digits, such as 1a2b3c4d-5e6. It is not kept locally.
        String cpOrderId = UUID.randomUUID().toString().substring(0, 11);
        String notifyUrl = "http://www.baidu.com";
        String cpCallBack = "http://www.baidu.com";
        RuYouSDK.pay(code, price, 1, price, cpOrderId, code, notifyUrl, cpCallBack);

    }



    private static void postInitParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("json", CpInfoUtils.getCpInfo(context));
        // The JSON text from getCpInfo goes under key json and is wrapped by PostDataHandleUtil
        // with command zhexin_init.
        String message = PostDataHandleUtil.createData("zhexin_init", params);
        NativeHelper.postData(message);
    }

    private static void payCallback(int price, String msg, int code) {
        // price here is the money value from the SDK result, not the price passed to pay; the
        // Bundle keys code, msg and price are what the game's Handler reads.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("msg", msg);
        bundle.putInt("price", price);
        message.setData(bundle);
        payHandler.sendMessage(message);
    }



    /**
     * Tries the static AnalyticsConfig setters first. If that class or a call fails, it builds a
     * MobclickAgent$UMAnalyticsConfig from the context, key and channel and passes it to
     * MobclickAgent.startWithConfigure. Everything goes through reflection, so neither class is
     * needed at compile time, and if both paths fail only an error is logged.
     */
    private static void setUmengConfig(Context mContext) {
        String umengKey = CpInfoUtils.getUmengAppKey(mContext);
        String umengChannel = CpInfoUtils.getUmengChannel(mContext);
        Log.i(TAG, "umengKey = " + umengKey + "\numengChannel = " + umengChannel);
        try {
            Class umengConfig = Class.forName("com.umeng.analytics.AnalyticsConfig");
            ReflectionUtils.invokeMethod4Static(
                    umengConfig,
                    "setAppkey",
                    new Class[]{String.class},
                    new Object[]{umengKey});
            ReflectionUtils.invokeMethod4Static(
                    umengConfig,
                    "setChannel",
                    new Class[]{String.class},
                    new Object[]{umengChannel});
        } catch (Exception e) {
            try {
                Class umengClass = Class.forName("com.umeng.analytics.MobclickAgent$UMAnalyticsConfig");
                Object umengConfig = ReflectionUtils.getNewInstance(
                        umengClass,
                        new Class[]{Context.class, String.class, String.class},
                        new Object[]{mContext, umengKey, umengChannel});

                // 设置友盟信息
                Class agentClass = Class.forName("com.umeng.analytics.MobclickAgent");
                ReflectionUtils.invokeMethod4Static(
                        agentClass,
                        "startWithConfigure",
                        new Class[]{umengClass},
                        new Object[]{umengConfig});

            } catch (Exception e1) {
                Log.e(TAG, "设置友盟统计key和channel出错", e1);
            }
        }

    }


    /**
     * Snapshot of the onPayResult arguments, used only for logging; returnCode holds resultCode
     * and msg holds resultDesc.
     */
    static class PayResult {

        public String userId;
        public String productName;
        public int money;
        public int productCount;
        public int unitPrice;
        public String orderId;
        public String callback;
        public String custom;
        public int returnCode;
        public String msg;


        public PayResult(String userId, String productName, int money, int productCount, int unitPrice, String orderId, String callback, String custom, int returnCode, String msg) {
            this.userId = userId;
            this.productName = productName;
            this.money = money;
            this.productCount = productCount;
            this.unitPrice = unitPrice;
            this.orderId = orderId;
            this.callback = callback;
            this.custom = custom;
            this.returnCode = returnCode;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "PayResult{" +
                    "userId='" + userId + '\'' +
                    ", productName='" + productName + '\'' +
                    ", money=" + money +
                    ", productCount=" + productCount +
                    ", unitPrice=" + unitPrice +
                    ", orderId='" + orderId + '\'' +
                    ", callback='" + callback + '\'' +
                    ", custom='" + custom + '\'' +
                    ", returnCode=" + returnCode +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }

}
