/*
 * Wraps a callback for order creation. Success is logged and forwarded to the wrapped callback. An
 * error is logged and routed through the callback that RuYouPayHold.getCallBack returns, which
 * turns it into a PayUtil result.
 */
package com.lorletec.tv.sdk.util.pay;

import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.http.HttpCallBack;

import org.json.JSONObject;

class RuYouPayHoldCallBack implements HttpCallBack{

    final RuYouPayHold payHold;
    private final HttpCallBack callBack;

    RuYouPayHoldCallBack(RuYouPayHold payHold, HttpCallBack callBack) {
        this.payHold = payHold;
        this.callBack = callBack;
    }


    @Override
    public void onSuccess(JSONObject object) {
    	DWBLOG.e("create server order success");
		callBack.onSuccess(object);
    }

    @Override
    public void onError(int code, String msg) {
    	DWBLOG.e("create server order onError");
        RuYouPayHold.getCallBack(payHold).onError(code,msg);
    }

}
