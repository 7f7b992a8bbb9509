/*
 * Builds signed form requests from the game's config and hands them to HttpHelper: a game-info
 * report, a user-info report and a version check. Each method fills a map, signs it with the app
 * secret through Sign, and then adds the result as "sign". The two reports only log the answer.
 * The version check starts a system download when the server returns a URL. The context comes from
 * SDKManager's activity, so these calls need the SDK to hold one.
 */
package com.lorletec.tv.sdk.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.config.DWBConfigInfo;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpHelper;
import com.qy.pay.listener.CpInfoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DWBReadConfigUtils {

	public static void submitGameInfo(DWBConfigInfo config) {
		Context context = SDKManager.get().getActivity();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appKey", config.dwb_appkey);
		params.put("channelCode", config.dwb_game_channel);
		params.put("versionCode", String.valueOf(CpInfoUtils.getVersionCode(context)));
		params.put("versionName", CpInfoUtils.getVersionName(context));
		params.put("packageName", context.getPackageName());
		// The sign is taken before "sign" itself is put in, so it covers only the fields above; a
		// field added after this line would go unsigned.
		params.put("sign", Sign.sign(params, config.dwb_appsecret));
		HttpHelper.submitGameInfo(params, logCallBack("提交游戏信息"));
	}

	public static void submitUserInfo(Account account, DWBConfigInfo config) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appKey", config.dwb_appkey);
		params.put("uuid", account.uuid);
		params.put("accessToken", account.accessToken);
		params.put("sign", Sign.sign(params, config.dwb_appsecret));
		HttpHelper.submitUserInfo(params, logCallBack("提交用户信息"));
	}

	public static void checkVersion(DWBConfigInfo config) {
		Context context = SDKManager.get().getActivity();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appKey", config.dwb_appkey);
		params.put("versionCode", String.valueOf(CpInfoUtils.getVersionCode(context)));
		params.put("packageName", context.getPackageName());
		params.put("sign", Sign.sign(params, config.dwb_appsecret));
		HttpHelper.checkVersion(params, new HttpCallBack() {

			@Override
			public void onSuccess(JSONObject object) {
				String url = object.optString("downloadUrl");
				// TextUtils.isEmpty catches both a missing key, for which optString gives "", and
				// an empty URL, and either one means no update.
				if (TextUtils.isEmpty(url)) {
					DWBLOG.e("检查更新：已是最新版本");
					return;
				}
				Activity activity = SDKManager.get().getActivity();
				DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setTitle("游戏更新");
				long id = dm.enqueue(request);
				DWBLOG.e("检查更新：开始下载 " + url);
				// DownloadManager identifies the task by this id, which is added to SDKManager's
				// download task ids.
				SDKManager.get().addDownloadTaskIds(id);
			}

			@Override
			public void onError(int code, String msg) {
				DWBLOG.e("检查更新失败 " + msg);
			}
		});
	}

	/**
	 * The two reports share this callback, which only logs either outcome with the given name, so
	 * a failed report is neither retried nor passed on.
	 */
	private static HttpCallBack logCallBack(final String name) {
		return new HttpCallBack() {

			@Override
			public void onSuccess(JSONObject object) {
				DWBLOG.e(name + "：" + object);
			}

			@Override
			public void onError(int code, String msg) {
				DWBLOG.e(name + "失败 " + msg);
			}
		};
	}
}
