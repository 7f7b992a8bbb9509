/*
 * Maps an order-creation reply to a PayUtil result: a reply containing errorCode gives 1, any
 * other reply gives 0, and a transport error passes its own code through, such as -1 from
 * HttpThreadHold.
 */
package com.lorletec.tv.sdk.util.pay;

import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.http.HttpCallBack;

import org.json.JSONObject;

class PayCreateOrderCallBack implements HttpCallBack {
	
	@Override
	public void onSuccess(JSONObject object) {
		if(object.has("errorCode")){
			DWBLOG.e("PayUtil create server order error."+object.toString());
			PayUtil.onPayResult(1);
		}else{
			DWBLOG.e("PayUtil create server order success");
			PayUtil.onPayResult(0);
		}
	}

	@Override
	public void onError(int code, String msg) {
		PayUtil.onPayResult(code);
	}

}
