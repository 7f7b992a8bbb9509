/*
 * Builds the full-screen welcome screen: a stretched background image, a centred QR view and the
 * network name at the top right. The background first comes from the path saved in preferences, or
 * else from a bundled asset. A request then asks the server for a newer file; when a different one
 * decodes, it replaces the shown image, the old file is deleted and the new path is saved.
 */
package com.lorletec.tv.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.core.manager.TVGameManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.NetworkUtil;
import com.lorletec.tv.sdk.util.ResManager;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WelcomeLayout extends RelativeLayout {

	private static final String QR_BG = "qr_bg";
	private static final String RUYOU_WIFI = "ruyou_wifi.png";

	private ImageView bgView;
	private QrView qrView;
	private TextView wifiNameView;

	/**
	 * Set only when the saved background decodes at construction; the download callback compares
	 * against it and does not update it afterwards.
	 */
	private String currentFileName;

	private static final String BG_URL = "http://api.vendor.example/gameboxer-api/QRCode/getPicture";
	private static final String RUYOU_QR_BG = "ruyou_welcome_tvbg_2_2_6.png";
	private static final String DWB = "dwb";

	public WelcomeLayout(Context context) {
		super(context);
		initView();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Back-key down calls onBackPress and is consumed; key up and other keys dispatch
		// normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			TVGameManager.getInstance().onBackPress();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private void initView() {
		bgView = new ImageView(getContext());
		bgView.setScaleType(ScaleType.FIT_XY);
		addView(bgView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		qrView = new QrView(getContext());
		// The QR view is a square half the display height on each side, for example 540 px on a
		// 1080-pixel-high screen.
		int height = getResources().getDisplayMetrics().heightPixels;
		RelativeLayout.LayoutParams qrParam = new RelativeLayout.LayoutParams(height / 2, height / 2);
		qrParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(qrView, qrParam);
		// addWifiView creates wifiNameView, which updateQr later writes to.
		addWifiView();
		loadBg();
	}

	public void updateQr() {
		qrView.updateQr();
		String name = NetworkUtil.getNetworkName(getContext());
		wifiNameView.setText(name);
	}

	@SuppressLint("NewApi")
	private void loadBg() {
		SharedPreferences spf = getContext().getSharedPreferences(DWB, Context.MODE_PRIVATE);
		// Key QR_BG in the private "dwb" preferences holds the path of the last downloaded
		// background, or null if none was saved.
		String path = spf.getString(QR_BG, null);

		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(path)) {
			bitmap = ResManager.get().getBitmapFromInnerPath(getContext(), path);
			if (bitmap != null)
				currentFileName = path;
		}
		// Falls back to the bundled asset when no path is saved or the saved file fails to decode.
		if (bitmap == null) {
			bitmap = ResManager.get().getBitmapFromAssets(getContext(), RUYOU_QR_BG);
		}
		bgView.setImageBitmap(bitmap);

		Map<String, String> params = new HashMap<String, String>();
		params.put("appKey", SDKManager.get().getContacts().getConfigInfo().dwb_appkey);
		params.put("channelCode", SDKManager.get().getContacts().getConfigInfo().dwb_game_channel);
		// The request runs each time the layout is built, and its result changes the screen only
		// if a new file name comes back.
		HttpHelper.downloadFile(BG_URL, params, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject response) {
				final String fileName = response.optString("fileName");
				// An empty fileName, or the one already shown, leaves everything as it is.
				if (!TextUtils.isEmpty(fileName) && !fileName.equals(currentFileName)) {
					// 有新地二维码背景
					SDKManager.getInstance().runOnUi(new Runnable() {
						@SuppressLint("NewApi")
						@Override
						public void run() {
							Bitmap bmp = ResManager.get().getBitmapFromInnerPath(getContext(), fileName);
							// If the new file fails to decode, the old image, preference and file
							// all stay.
							if (bmp != null) {
								bgView.setImageBitmap(bmp);
								SharedPreferences spf = getContext().getSharedPreferences(DWB, Context.MODE_PRIVATE);
								String toDel = spf.getString(QR_BG, null);
								// The previous file is deleted only when its path differs from the
								// new one, so a repeated name keeps its file.
								if (!fileName.equals(toDel)) {
									if (toDel != null) {
										File file = new File(toDel);
										if (file.exists()) {
											file.delete();
										}
									}
								}
								// commit writes synchronously, so the new path is stored before
								// the next layout reads it.
								spf.edit().putString(QR_BG, fileName).commit();
							}
						}
					});
				}
			}

			@Override
			public void onError(int code, String msg) {
				DWBLOG.e("下载首页失败");
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void addWifiView() {
		wifiNameView = new TextView(getContext());
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		// The label is 16.5% of the screen width wide and sits 6% of the screen height from the
		// top, with a 20 px right margin; on 1920x1080 that is 316 px wide and 64 px down.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (width * 0.165f), LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		int marginTop = (int) (height * 0.06f);
		params.setMargins(0, marginTop, 20, 0);
		Bitmap wifiIconBmp = ResManager.get().getBitmapFromAssets(getContext(), RUYOU_WIFI);
		if (wifiIconBmp != null) {
			Drawable wifiIcon = new BitmapDrawable(wifiIconBmp);
			// setCompoundDrawables uses the drawable's own bounds, so they are set here to the
			// image's minimum size.
			wifiIcon.setBounds(0, 0, wifiIcon.getMinimumWidth(), wifiIcon.getMinimumHeight());
			wifiNameView.setCompoundDrawables(wifiIcon, null, null, null);
		}
		wifiNameView.setTextSize(18f);
		wifiNameView.setLines(1);
		// Long network names are cut in the middle to fit on one line.
		wifiNameView.setEllipsize(TruncateAt.MIDDLE);
		wifiNameView.setTextColor(Color.BLACK);
		String name = NetworkUtil.getNetworkName(getContext());
		wifiNameView.setText(name);
		addView(wifiNameView, params);
	}
}
