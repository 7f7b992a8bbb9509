/*
 * Places a 1x1 pixel view in its own window over the activity so that key events reach it and can
 * be tested by AppUtil.doubleBackClick. update replaces any earlier view with a fresh one, and
 * removeView takes it off again.
 */
package com.lorletec.tv.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.lorletec.tv.sdk.util.AppUtil;

@SuppressLint("Recycle")
public class BackPressListenerView {

	private WindowManager mWM;

	private WindowManager.LayoutParams mParams;

	private View listenerView = null;

	public boolean update(Activity activity) {
		// On the first call mWM and listenerView are still null; removeView catches and logs the
		// resulting exception.
		removeView();
		mWM = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		listenerView = new View(activity) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				// An event that doubleBackClick reports as handled is consumed; all others follow
				// normal dispatch.
				if (AppUtil.doubleBackClick(event)) {
					return true;
				}
				return super.dispatchKeyEvent(event);
			}
		};
		mParams = new WindowManager.LayoutParams();
		mParams.height = 1;
		mParams.width = 1;

		// FLAG_NOT_TOUCH_MODAL lets touches outside the one-pixel window reach windows behind it,
		// while the window can still take key focus.
		mParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

		mParams.format = PixelFormat.RGBA_8888;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.x = 0;
		mParams.y = 0;
		try {
			mWM.addView(listenerView, mParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns true even when addView threw.
		return true;
	}

	public void removeView() {
		try {
			mWM.removeView(listenerView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
