/*
 * Shows a WelcomeLayout as a full-screen, non-focusable window over the SDK's activity and removes
 * it in dismiss, while updateQr forwards to the layout. show must run before updateQr, since
 * startLayout is created there.
 */
package com.lorletec.tv.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;

public class WelcomePage {

	private WindowManager mWM;
	private WindowManager.LayoutParams mParams;

	private WelcomeLayout startLayout;

	public boolean show() {
		Activity activity = SDKManager.getInstance().getActivity();
		mWM = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

		startLayout = new WelcomeLayout(activity);

		mParams = new WindowManager.LayoutParams();
		// FLAG_NOT_FOCUSABLE keeps this window from taking key focus, so keys go to the windows
		// beneath it.
		mParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		mParams.format = PixelFormat.RGBA_8888;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mParams.x = 0;
		mParams.y = 0;
		// Unlike in dismiss, a failure in addView is not caught here and propagates to the caller.
		mWM.addView(startLayout, mParams);
		return true;
	}

	public void updateQr() {
		startLayout.updateQr();
	}

	/**
	 * Always returns true; removal errors are logged, and a call before show does nothing because
	 * mWM is still null.
	 */
	public boolean dismiss() {
		try {
			if (mWM != null && startLayout != null) {
				mWM.removeViewImmediate(startLayout);
			}
		} catch (Exception e) {
			DWBLOG.e("remove qrView error.");
		}
		return true;
	}

}
