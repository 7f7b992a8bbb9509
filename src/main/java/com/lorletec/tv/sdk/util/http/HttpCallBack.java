/*
 * Callback for HTTP requests: either a JSON answer, or an error code and a message.
 */
package com.lorletec.tv.sdk.util.http;

import org.json.JSONObject;

public interface HttpCallBack {

	void onSuccess(JSONObject object);

	void onError(int code, String msg);
}
