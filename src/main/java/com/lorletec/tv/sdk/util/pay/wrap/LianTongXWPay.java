/*
 * Pays through the SdkManager payment SDK, initializing it from the first payment. pay moves to
 * the UI thread and starts init when hasInitOK is false and no init is running. The init callback
 * sets hasInitOK and calls pay again to reach realPay. On a TV the SDK result arrives as a Handler
 * message, and a "xiaowo_pay" notice is posted to the native layer on its own thread; the phone
 * path reports failure at once.
 */
package com.lorletec.tv.sdk.util.pay.wrap;

import android.os.Handler;
import android.os.Message;

import com.tvpay.listener.IWCPayInitCallBack;
import com.tvpay.sdk.SdkManager;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;
import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LianTongXWPay extends BasePay {

    public LianTongXWPay(Map<String, String> param, JSONObject obj) {
        super(param, obj);
    }

    private static boolean hasInitOK = false;
    /** Set while an init runs, so a second pay before its answer starts no second init. */
    private static boolean initing = false;

    @Override
    public void pay() {
        SDKManager.get().runOnUi(new Runnable() {
            @Override
            public void run() {
                if (hasInitOK)
                    realPay();
                else if (!initing) {
                    initing = true;
                    init();
                }
            }
        });
    }

    private void init() {
        SdkManager.init(SDKManager.get().getActivity().getApplicationContext(), new IWCPayInitCallBack() {
            @Override
            public void onInitFinish(int i, String s) {
                // hasInitOK is set whatever result code i carries, so the following pay() goes to
                // realPay; initing is left true.
                hasInitOK = true;
                pay();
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
        // tvChannelPay is reached only from the runOnUi runnable, so the no-argument Handler binds
        // to that thread's Looper.
        SdkManager.pay(SDKManager.get().getActivity().getApplicationContext(), "", productName, amount, "", "", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The SDK's arg1 codes differ from payResult's: 0 maps to failure, 1 to success, 2
                // to cancel, and any other value reports nothing.
                switch (msg.arg1) {
                    case 0:
                        payResult(1);
                        break;
                    case 1:
                        payResult(0);
                        break;
                    case 2:
                        payResult(2);
                        break;
                    default:
                        break;
                }
            }
        });
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> param = new HashMap<>();
                param.put("sys_order_id", sys_order_no);
                param.put("chargingPoint", chargingPoint);
                param.put("amount", String.valueOf(amount));
                param.put("subject_price", String.valueOf(amount));
                param.put("subject_name", productName);
                String postData = PostDataHandleUtil.createData("xiaowo_pay", param);
                NativeHelper.postData(postData);
            }
        }.start();
    }

    private void phoneChannelPay() {
        payResult(1);
    }
}
