/*
 * Builds the signed order request from the game's payment arguments, sends it to the server, then
 * hands the order to the payment channel the server names. The constructor fills params once. pay
 * installs a placeholder BasePay in PayUtil and posts the order. On a SUCCESS reply,
 * handleCreateOrderResult replaces that placeholder with the channel's BasePay and starts it. A
 * failure at any step ends in PayUtil.onPayResult(1).
 */
package com.lorletec.tv.sdk.util.pay;

import android.text.TextUtils;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.Sign;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpHelper;
import com.lorletec.tv.sdk.util.pay.wrap.KeDaXunFeiPay;
import com.lorletec.tv.sdk.util.pay.wrap.LianTongXWPay;
import com.lorletec.tv.sdk.util.pay.wrap.XiaoMiPay;
import com.lorletec.tv.sdk.util.pay.wrap.YSTenPay;
import com.lorletec.tv.sdk.util.pay.wrap.ZheXinPay;
import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RuYouPayHold {



	/**
	 * Values the server may send in pay_type; each one selects a single BasePay subclass in
	 * handleCreateOrderResult.
	 */
	public static final String PAY_TYPE_YST = "yst";
	public static final String PAY_TYPE_DWB = "dwb";
	public static final String PAY_TYPE_ZHEXIN = "zhexin";
	public static final String PAY_TYPE_YIJIE = "yijie";
	public static final String PAY_TYPE_JSYD = "jsdx";
	public static final String PAY_TYPE_LIANTONG_XW = "xiaowo";
	public static final String PAY_TYPE_YSTEN = "yishiteng";
	public static final String PAY_TYPE_XIAOMI = "xiaomi";

	/**
	 * The order request and every BasePay built from it share this map, so the channel sees the
	 * same fields, sign included.
	 */
	private Map<String, String> params;


	public RuYouPayHold(String appsecret, String productName, int amount,
						int productCount, int subjectPrice, String orderId, String chargingPoint,
						String callback, String custom) {
		params = new HashMap<String,String>();
		// Null or empty optional strings are stored as empty strings, so these keys never hold
		// null in the signed map; cpOrderId is stored as given.
		if(TextUtils.isEmpty(productName)){
			params.put("subject", "");
		}else{
			params.put("subject", productName);	
		}
		if (TextUtils.isEmpty(chargingPoint)) {
			params.put("chargingPoint", "");
		} else {
			params.put("chargingPoint", chargingPoint);
		}
		params.put("amount",String.valueOf(amount));
		
		params.put("personalUserUuid",SDKManager.get().getContacts().getCurrentAccount().uuid);
		params.put("subjectNum",String.valueOf(productCount));
		params.put("subjectPrice", String.valueOf(subjectPrice));
		params.put("cpOrderId",orderId);
		if (TextUtils.isEmpty(callback)) {
			params.put("notifyUrl","");
		} else {
			params.put("notifyUrl",callback);			
		}
		if (TextUtils.isEmpty(custom)) {
			params.put("custom", "");
		} else {
			params.put("custom",custom);
		}
		params.put("appKey", SDKManager.get().getContacts().getConfigInfo().dwb_appkey);
		params.put("gameChannelCode", SDKManager.get().getContacts().getConfigInfo().dwb_game_channel);
		params.put("sdkVersion", "2.4.26");
		// Signing happens after every other field is in place and before sign itself is added, so
		// a field added after this point would be left out of the signature.
		String sign = Sign.sign(params, appsecret);
		params.put("sign", sign);
	}

	public void pay() {

		// 订单失败时也要把结果交给游戏，具体支付方式会替换它
		PayUtil.basePay = new BasePay(params, new JSONObject());
		HttpHelper.createOrder(params, new HttpCallBack() {

			@Override
			public void onSuccess(JSONObject object) {
				// A reply without a result field yields an empty string and is treated as a
				// failure.
				String result = object.optString("result");
				if ("SUCCESS".equals(result)) {
					handleCreateOrderResult(object);
				} else {
					PayUtil.onPayResult(1);
				}
			}

			@Override
			public void onError(int code, String msg) {
				PayUtil.onPayResult(1);
			}
		});
	}

	/**
	 * An unknown or missing pay_type leaves payProxy null; the case is logged and failure is
	 * reported to the placeholder BasePay.
	 */
	private void handleCreateOrderResult(JSONObject object) {
		String payType = object.optString("pay_type");
		BasePay payProxy = null;
		if (PAY_TYPE_YST.equals(payType)) {
			payProxy = new com.lorletec.tv.sdk.util.pay.wrap.YSTPay(params,object);
		} else if (PAY_TYPE_DWB.equals(payType)) {
			payProxy = new com.lorletec.tv.sdk.util.pay.wrap.DWBPay(params,object);
		} else if(PAY_TYPE_ZHEXIN.equals(payType)){
			payProxy = new ZheXinPay(params,object);
		}else if(PAY_TYPE_YIJIE.equals(payType)){
			payProxy = new com.lorletec.tv.sdk.util.pay.wrap.YiJiePay(params,object);
		}else if(PAY_TYPE_JSYD.equals(payType)){
			payProxy = new KeDaXunFeiPay(params,object);
		}else if(PAY_TYPE_LIANTONG_XW.equals(payType)){
			payProxy = new LianTongXWPay(params,object);
		}else if(PAY_TYPE_YSTEN.equals(payType)){
			payProxy = new YSTenPay(params,object);
		}else if(PAY_TYPE_XIAOMI.equals(payType)){
			payProxy = new XiaoMiPay(params,object);
		}
		if(payProxy == null){
			DWBLOG.e("无法支持该支付类型："+payType);
			PayUtil.onPayResult(1);
		}else{
			// basePay is set before pay runs, so a result that arrives during pay reaches this
			// channel.
			PayUtil.basePay = payProxy;
			payProxy.pay();
		}
	}

	/**
	 * The result does not depend on payHold: each call returns a new PayCreateOrderCallBack.
	 */
	static HttpCallBack getCallBack(RuYouPayHold payHold) {
		return new PayCreateOrderCallBack();
	}
}
