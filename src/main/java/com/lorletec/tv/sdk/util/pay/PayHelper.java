/*
 * Reaches the YsTen payment class through reflection, so that class is looked up only when
 * payByYsten runs.
 */
package com.lorletec.tv.sdk.util.pay;

import android.app.Activity;

import com.lorletec.tv.sdk.core.manager.SDKManager;

import java.lang.reflect.Method;
import java.util.Map;

public class PayHelper {

	public static void payByYsten(Map<String,String> params){
		try {
			Class<?> payClazz = Class
					.forName("com.lorletec.tv.sdk.util.pay.ysten.YsTenPayUtil");
			// The static pay(Activity, Map) is invoked with a null receiver. Any failure to find
			// or run it, including an exception thrown inside pay, reports result 1 to PayUtil.
			Method payfunc = payClazz.getMethod("pay", Activity.class, Map.class);
			payfunc.invoke(null, SDKManager.getInstance().getActivity(), params);
		} catch (Exception e) {
			e.printStackTrace();
			PayUtil.onPayResult(1);
		}
	}
}
