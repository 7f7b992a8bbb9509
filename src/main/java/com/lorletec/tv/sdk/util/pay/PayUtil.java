/*
 * Central entry and exit point for a payment. pay throttles repeated calls and starts the order
 * through RuYouPayHold. The chosen payment type is kept in the shared static basePay, and
 * onPayResult later delivers the result to it and clears it. Because payDone sets basePay to null,
 * a second result for the same payment does nothing.
 */
package com.lorletec.tv.sdk.util.pay;

import com.lorletec.tv.sdk.account.PayingDialog;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.http.HttpHelper;
import com.lorletec.tv.sdk.util.pay.wrap.ZheXinPay;
import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;

public class PayUtil {

	/**
	 * Set by RuYouPayHold both before and after order creation, and null when no payment is in
	 * progress.
	 */
	static BasePay basePay;


	private static long last_pay_time = 0;

	public static boolean pay(String productName, int amount, int productCount,
							  int subjectPrice, String orderId, String chargingPoint,
							  String callback, String custom) {
		long current_time = System.currentTimeMillis() / 1000;
		// Times are in whole seconds, so a call within three seconds of the last accepted one is
		// refused. With a last time of 100, a call at 103 is refused and one at 104 goes ahead.
		// The first call always passes because the start value is 0.
		if (current_time - last_pay_time <= 3) {
			SDKManager.getInstance().showToast("正在支付中，请稍后...");
			return false;
		}
		last_pay_time = current_time;

		String appsecret = SDKManager.get().getContacts().getConfigInfo().dwb_appsecret;
		RuYouPayHold payHold = new RuYouPayHold(appsecret, productName,
				amount, productCount, subjectPrice, orderId, chargingPoint,
				callback, custom);
		payHold.pay();
		return true;
	}

	public static void payDone(){
		PayingDialog.dismissDialog();
		basePay = null;
	}

	/**
	 * Reports to the server only while a payment is pending, then delivers the result locally.
	 */
	public static void onPayResult(int result, String payType) {
		if (basePay != null) {
			HttpHelper.submitPayResult(result, payType, basePay.sys_order_no, String.valueOf(basePay.amount));
		}
		onPayResult(result);
	}

	public static void onPayResult(int result) {
		if(basePay!=null){
			if(basePay instanceof com.lorletec.tv.sdk.util.pay.wrap.YiJiePay || basePay instanceof ZheXinPay){
				basePay.submitPayResult(result);
			}
			String resultInfo = "支付取消";
			// Only 0 maps to the success text; every other code, including 1 or -1, gets the
			// cancel text.
			switch (result) {
				case 0:
					resultInfo = "支付成功";
					break;
			}
			basePay.onPayResult(result, resultInfo);
			payDone();
		}
	}
}
