/*
 * Maps each SDK server operation to a fixed endpoint and fires it asynchronously. Every method
 * wraps its URL, parameter map and callback in an HttpThreadHold, starts it, and returns at once,
 * before any response arrives. Order creation goes through the postForOrder path, file downloads
 * go through downloadFile, and all other calls use the plain post path. Callers build and sign
 * their own parameter maps, except submitPayResult, which builds and signs the payment-result
 * notice from the SDK config and handles the reply with a callback that only logs.
 */
package com.lorletec.tv.sdk.util.http;

import com.lorletec.tv.sdk.config.DWBConfigInfo;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.Sign;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpHelper {

	/**
	 * All endpoints share one base address, and each constant appends the path for one server
	 * operation.
	 */
	private static final String URL_CREATE_ORDER = "https://api.tvsdk.example/gameboxer-api"+"/tradeOrder";
	private static String URL_FAST_REGIST = "https://api.tvsdk.example/gameboxer-api"+"/personalUser/fastRegister";
	private static String URL_PHONE_REGIST = "https://api.tvsdk.example/gameboxer-api"+"/personalUser/registerOrLogin";
	private static String URL_SUBMIT_GAME_INFO = "https://api.tvsdk.example/gameboxer-api"+"/gameStart/createGameStartInfo2";
	private static String URL_SUBMIT_USER_INFO = "https://api.tvsdk.example/gameboxer-api"+"/gameStart/createPersonalUserGame2";
	private static String URL_SMS_CODE = "https://api.tvsdk.example/gameboxer-api" + "/personalUser/smsCode";

	private static String URL_PAY_SUCCESS_NOTIFY_SERVER = "https://api.tvsdk.example/gameboxer-api"
			+ "/notify/dwbPayNotify";

	private static String URL_CHECK_VERSION = "https://api.tvsdk.example/gameboxer-api"
			+ "/update/getUpdateGame";

	private static String URL_ACCOUNT_DETAIL = "https://api.tvsdk.example/gameboxer-api"
			+ "/tvMarket/getUserInfo";

	private final static String ALIPAY_SIGN_URL = "https://api.tvsdk.example/gameboxer-api"
			+ "/tradeOrder/aliPaySign";
	


	/**
	 * Order creation is the one call sent through postForOrder. The callback runs on the worker
	 * thread that HttpThreadHold starts, not on the caller's thread.
	 */
	public static void createOrder(Map<String, String> params,
			HttpCallBack callback) {
		HttpThreadHold threadhold = new HttpThreadHold(URL_CREATE_ORDER,
				params, callback);
		threadhold.postForOrder();
	}

    public static void login(Map<String, String> params, HttpCallBack callBack) {
        HttpThreadHold threadhold = new HttpThreadHold(URL_FAST_REGIST,
                params, callBack);
        threadhold.post();
    }

    public static void loginByPhone(Map<String, String> params, HttpCallBack callback) {
        HttpThreadHold threadhold = new HttpThreadHold(URL_PHONE_REGIST,
                params, callback);
        threadhold.post();
    }

    public static void submitGameInfo(Map<String, String> params, HttpCallBack callBack) {
        HttpThreadHold threadhold = new HttpThreadHold(URL_SUBMIT_GAME_INFO,
                params, callBack);
        threadhold.post();
    }

    public static void submitUserInfo(Map<String, String> params, HttpCallBack callBack) {
        HttpThreadHold threadhold = new HttpThreadHold(URL_SUBMIT_USER_INFO,
                params, callBack);
        threadhold.post();
    }

    public static void getSMSCode(Map<String, String> params, HttpCallBack callBack) {
        HttpThreadHold threadhold = new HttpThreadHold(URL_SMS_CODE,
                params, callBack);
        threadhold.post();
    }

    /**
     * Here the URL comes from the caller instead of a constant. The response body is treated as a
     * file address, and on success the callback receives the saved file's name.
     */
    public static void downloadFile(String url, Map<String, String> params, HttpCallBack callBack) {
        HttpThreadHold threadhold = new HttpThreadHold(url,
                params, callBack);
        threadhold.downloadFile();
    }

	/**
	 * Sends the outcome of a payment to the server. code 0 is what PayUtil reports as success, and
	 * the parameters carry the app key, order number, result, price and payment channel.
	 */
	public static void submitPayResult(int code, String payType,
			String sys_order_number, String price) {
		Map<String, String> params = new HashMap<String, String>();
		DWBConfigInfo dwbConfig = SDKManager.get().getContacts().getConfigInfo();
		params.put("appKey", dwbConfig.dwb_appkey);
		params.put("orderNo", sys_order_number);
		params.put("payResult", String.valueOf(code));
		params.put("price", price);
		params.put("payType", payType);
		// The signature is computed before the sign entry is added, so it covers only the five
		// fields above, using the app secret.
		String sign = Sign.sign(params, dwbConfig.dwb_appsecret);
		params.put("sign", sign);
		// Failure here is only logged: nothing retries and the caller is not told.
		HttpThreadHold threadhold = new HttpThreadHold(
				URL_PAY_SUCCESS_NOTIFY_SERVER, params, new HttpCallBack() {

					@Override
					public void onSuccess(JSONObject object) {
						DWBLOG.e("提交通知支付完成");
					}

					@Override
					public void onError(int code, String msg) {
						DWBLOG.e("提交通知支付完成 失败 ");
					}
				});
		threadhold.post();
	}

	public static void checkVersion(Map<String, String> params,HttpCallBack httpCallBack){

		HttpThreadHold threadhold = new HttpThreadHold(URL_CHECK_VERSION, params , httpCallBack);
		threadhold.post();
	}

	public static void getAccountDetail(Map<String, String> param,HttpCallBack callBack){
		HttpThreadHold threadhold = new HttpThreadHold(URL_ACCOUNT_DETAIL, param , callBack);
		threadhold.post();
	}

	public static void getAliPayInfo(Map<String, String> param,HttpCallBack callBack){
		HttpThreadHold threadhold = new HttpThreadHold(ALIPAY_SIGN_URL, param , callBack);
		threadhold.post();
	}

}
