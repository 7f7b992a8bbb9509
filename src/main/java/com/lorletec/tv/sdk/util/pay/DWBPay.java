/*
 * Starts payment for an order the server has already created, choosing the path by device type. On
 * a TV it posts the paying dialog to the UI thread and at once sends a dwb_pay message through
 * NativeHelper. On other devices it hands the order number and the caller's callback to AliPay.
 * pay returns true on both paths.
 */
package com.lorletec.tv.sdk.util.pay;

import com.lorletec.tv.sdk.account.PayingDialog;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.AppUtil;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;
import com.lorletec.tv.sdk.util.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

public class DWBPay {

	public static boolean pay(Map<String, String> params, final HttpCallBack outcallBack){
		DWBLOG.e("DWBPay ...");
		String sys_order_number = params.get("sys_order_number");
		final String subjectPrice = params.get("amount");
		final String subjectName = params.get("subject");

		// The dialog is queued with runOnUi, while clientPay runs right away on the current
		// thread, so the native message does not wait for the dialog to appear.
		if(SDKManager.getInstance().isTV()){
			SDKManager.getInstance().runOnUi(new Runnable() {
				@Override
				public void run() {
					try {
						// A non-integer amount skips the dialog and is only logged; the payment
						// message is still sent.
						int inAmount = Integer.parseInt(subjectPrice);
						String amountStr = AppUtil.parsePrice(inAmount);
						PayingDialog.showDialog(SDKManager.getInstance().getActivity(), amountStr, subjectName);
					} catch (Exception e) {
						DWBLOG.e("amount not int");
					}
				}
			});
			clientPay(sys_order_number, subjectName, subjectPrice);
		} else {
            AliPay.pay(sys_order_number,outcallBack);
		}
		return true;
	}

	/**
	 * amount is copied into both the subject_price and the amount entries of the message.
	 */
	private static void clientPay(String sys_order_id, String productName,String amount){
		DWBLOG.e("DWBPay ...clientPay");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("sys_order_id", sys_order_id);
		param.put("subject_name", productName);
		param.put("subject_price", amount);
		param.put("amount", amount);
		String post_data = PostDataHandleUtil.createData("dwb_pay", param);
		NativeHelper.postData(post_data);
	}
}
