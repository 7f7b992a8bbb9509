/*
 * Runs one HTTP request on its own new thread and turns the raw response into callback calls. The
 * constructor only stores the URL, parameters and callback. Each of the three entry points starts
 * a fresh thread, so every callback fires on that worker thread. An empty or missing response
 * body, or one that is not valid JSON, becomes onError with code -1 and the fixed error message;
 * otherwise onSuccess receives the parsed object.
 */
package com.lorletec.tv.sdk.util.http;

import android.text.TextUtils;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpThreadHold {

	private HttpCallBack callBack;
	private Map<String, String> params;
	private String url;

	public HttpThreadHold(String url, Map<String, String> params,
			HttpCallBack callBack) {
		this.url = url;
		this.params = params;
		this.callBack = callBack;
	}

	/**
	 * A null callback is accepted here: the request still goes out and the response is dropped.
	 */
	public void post() {
		new Thread() {
			public void run() {
				String value = HttpUtil.post(url, params, null);
				if (callBack != null) {
					if (TextUtils.isEmpty(value)) {

						callBack.onError(-1, "系统错误");
					} else {
						try {
							JSONObject object = new JSONObject(value);
							callBack.onSuccess(object);
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onError(-1, "系统错误");
						}
					}
				}
			};
		}.start();
	}

	/**
	 * Same as post, but uses HttpUtil.postForOrder and logs the raw reply before parsing it.
	 */
	public void postForOrder(){
		new Thread() {
			public void run() {
				String value = HttpUtil.postForOrder(url, params);
				if (callBack != null) {
					if (TextUtils.isEmpty(value)) {

						callBack.onError(-1, "系统错误");
					} else {
						try {
							DWBLOG.e("postForOrder:"+value);
							JSONObject object = new JSONObject(value);
							callBack.onSuccess(object);
						} catch (JSONException e) {
							e.printStackTrace();
							callBack.onError(-1, "系统错误");
						}
					}
				}
			};
		}.start();
	}

    /**
     * The callback must not be null here, since it is called without a check. On success it
     * receives a JSON object holding only fileName.
     */
    public void downloadFile() {
        new Thread() {
            public void run() {
                String value = HttpUtil.post(url, params, null);
                if (TextUtils.isEmpty(value)) {
                    callBack.onError(-1, "系统错误");
                } else {
                    // The file name is the text after the last slash: a reply ending in
                    // /res/pack.zip gives pack.zip. With no slash, lastIndexOf returns -1, so the
                    // whole reply is used.
                    String fileName = value.substring(value.lastIndexOf("/") + 1);
                    File mFile = new File(SDKManager.getInstance().getActivity().getFilesDir(), fileName);
                    // A file already present under that name in the activity's files directory
                    // counts as downloaded and is not fetched again.
                    if (mFile.exists()) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("fileName", fileName);
                            callBack.onSuccess(jsonObject);
                        } catch (JSONException e) {
                            callBack.onError(-1, "系统错误");
                        }
                    } else {
                        // Otherwise the reply goes to HttpUtil.saveFile, and a null or missing
                        // file is reported as an error.
                        File file = HttpUtil.saveFile(value);
                        if (file != null && file.exists()) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("fileName", fileName);
                                callBack.onSuccess(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callBack.onError(-1, "系统错误");
                            }
                        } else {
                            callBack.onError(-1, "系统错误");
                        }
                    }
                }
            }

            ;
        }.start();
    }
}
