/*
 * Provides blocking HTTP helpers over HttpURLConnection: a form-encoded POST that returns the body
 * as text, and a GET that saves the body into the app's files directory. Both use 10-second
 * connect and read timeouts. Both return null for any non-2xx status or exception, and both
 * disconnect in finally. Android forbids network calls on the UI thread, so callers must run these
 * on another thread.
 */
package com.lorletec.tv.sdk.util.http;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

	public static String post(String url, Map<String, String> params, Map<String, String> headers) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					// Keys and values are URL-encoded in UTF-8, and a null value is sent as empty,
					// so {name=a b} becomes name=a+b.
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Integer division keeps only the status class: 204 / 100 is 2 and passes, while 404 /
			// 100 is 4 and fails.
			if (conn.getResponseCode() / 100 != 2) {
				DWBLOG.e("post " + url + " code " + conn.getResponseCode());
				return null;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			copy(conn.getInputStream(), bos);
			return bos.toString("UTF-8");
		} catch (Exception e) {
			DWBLOG.e("post " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String postForOrder(String url, Map<String, String> params) {
		return post(url, params, null);
	}

	public static File saveFile(String url) {
		HttpURLConnection conn = null;
		File file = null;
		try {
			// The file is named after the last path segment, so the path /a/game.apk saves as
			// game.apk, and an earlier file with that name is overwritten.
			String path = new URL(url).getPath();
			file = new File(SDKManager.getInstance().getActivity().getFilesDir(),
					path.substring(path.lastIndexOf('/') + 1));
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			copy(conn.getInputStream(), new FileOutputStream(file));
			return file;
		} catch (Exception e) {
			DWBLOG.e("saveFile " + url + " failed: " + e);
			// A download that breaks midway leaves no partial file behind.
			if (file != null) {
				file.delete();
			}
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Both streams are closed on completion or failure, so callers must not use them afterwards.
	 */
	private static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
