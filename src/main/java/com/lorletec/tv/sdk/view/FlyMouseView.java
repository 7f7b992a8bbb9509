/*
 * Draws a cursor icon in its own small window over the game and moves it from remote scroll input.
 * Clicks and pointer gestures become injected events at the cursor. cpx/cpy hold the cursor in
 * game pixels, clamped so the icon stays on screen, and positionx/positiony hold an anchor that
 * scroll offsets are added to. Window changes run on the main thread through UIHandler codes 0
 * (relayout), 1 (remove) and 2 (add). addToWindow must run before any move, because it creates
 * mParams.
 */
package com.lorletec.tv.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.core.manager.TVGameManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.DensityUtil;
import com.lorletec.tv.sdk.util.InjectEventManager;
import com.lorletec.tv.sdk.util.ResManager;

import java.lang.ref.SoftReference;

@SuppressLint("Recycle")
public class FlyMouseView {

	/**
	 * Message 0 applies the current mParams to the cursor window, 1 removes the window at once,
	 * and 2 re-adds it to the SDK's current activity.
	 */
	public class UIHandler extends Handler {
		public UIHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					mWM.updateViewLayout(mMouseView, mParams);
				} catch (Exception e) {
					DWBLOG.e("updateViewLayout:" + e.getMessage());
				}
				break;
			case 1:
				removeMouseViewRightNow();
				break;
			case 2:
				addToWindow(SDKManager.get().getActivity());
				break;
			default:
				break;
			}
		};
	}

	private MouseView mMouseView = null;
	private WindowManager mWM;
	private LayoutParams mParams;

	private UIHandler handler;
	private float x;
	private float y;
	/**
	 * Cursor position in game pixels, used as the top-left of the icon window.
	 */
	private float cpx;
	private float cpy;
	private float scrx;
	private float scry;

	private float pressx;
	private float pressy;
	/**
	 * Anchor that scaled scroll offsets are added to; it is set by addToWindow, flyMouseEvent and
	 * moveTo.
	 */
	private float positionx;
	private float positiony;

	/**
	 * Half the icon's side in pixels, used as the right and bottom margin when clamping.
	 */
	private int iconHeight;
	/**
	 * True between pointer-down and pointer-up in setFlagMoveScroll; while it is set, scrolls
	 * become injected moves instead of cursor moves.
	 */
	private boolean pointerDown = false;

	TVGameManager tvGM = TVGameManager.getInstance();

	boolean hasAdd = false;

	private SoftReference<Bitmap> mouseReference;
	private static final String RUYOU_MOUSE = "ruyou_mouse.png";

	public FlyMouseView() {
		handler = new UIHandler(Looper.getMainLooper());
	}

	private void initRes(Activity activity) {
		// The view and the centred start position are made only once, so later calls keep the last
		// cursor position.
		if (mMouseView == null) {
			mMouseView = new MouseView(activity);
			cpx = tvGM.getGameWidth() / 2f;
			cpy = tvGM.getGameHeight() / 2f;
		}
		mWM = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		mParams = new LayoutParams();
		// The icon is 40 dp square; at density 2.0 that is 80 px, and iconHeight becomes 40.
		iconHeight = mParams.height = DensityUtil.dip2px(SDKManager.getInstance().getActivity().getApplicationContext(), 40);
		iconHeight = iconHeight / 2;
		mParams.width = mParams.height;
		// DEFAULT lets the window take key focus so that MouseView sees the back key, while IGNORE
		// makes it unfocusable.
		if(SDKManager.get().canDoubleClick()){
			mParams.flags = WindowFlags.DEFAULT;
		}else{
			mParams.flags =  WindowFlags.IGNORE;
		}
		mParams.type = LayoutParams.TYPE_APPLICATION;
		mParams.format = PixelFormat.RGBA_8888;
		mParams.gravity = Gravity.LEFT | Gravity.TOP;
		mParams.x = (int) cpx;
		mParams.y = (int) cpy;
	}

	public void addToWindow(Activity activity) {
		// Removing first stops the same view being added twice; on the first call the exception
		// from the null mWM is only logged.
		removeMouseViewRightNow();
		initRes(activity);
		try {
			positionx = mParams.x = (int) cpx;
			positiony = mParams.y = (int) cpy;
			mWM.addView(mMouseView, mParams);
			// hasAdd is set before the icon loads, so it is true even if no bitmap is found.
			hasAdd = true;
			Bitmap bmp = getMouseBitmap(activity);
			if (bmp != null) {
				mMouseView.setImageBitmap(bmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void removeMouseViewRightNow() {
		try {
			mWM.removeViewImmediate(mMouseView);
			hasAdd = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Bitmap getMouseBitmap(Context context) {
		Bitmap bitmap;
		// The icon is reloaded from assets only after the garbage collector has cleared the soft
		// reference.
		if (mouseReference != null) {
			bitmap = mouseReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		bitmap = ResManager.get().getBitmapFromAssets(context,RUYOU_MOUSE);
		if (bitmap != null) {
			mouseReference = new SoftReference<Bitmap>(bitmap);
		}
		return bitmap;
	}

	/**
	 * selectType is not read; the call resets the anchor to the clamped cursor and ends any
	 * pointer drag.
	 */
	public void flyMouseEvent(int selectType) {
			updateFlyMouseXY();
			pointerDown = false;

	}

	/**
	 * Copies the cursor into the anchor, clamped to 0..gameWidth-iconHeight and
	 * 0..gameHeight-iconHeight, then posts a relayout; mParams is not changed here.
	 */
	private void updateFlyMouseXY() {
		positionx = cpx;
		positiony = cpy;
		TVGameManager tvGM = TVGameManager.getInstance();
		if (positionx < 0) {
			if (positiony < 0) {
				positionx = 0;
				positiony = 0;
			} else if (positiony > tvGM.getGameHeight() - iconHeight) {
				positionx = 0;
				positiony = tvGM.getGameHeight() - iconHeight;
			} else {
				positionx = 0;
			}
		} else if (positionx > tvGM.getGameWidth() - iconHeight) {
			if (positiony < 0) {
				positionx = tvGM.getGameWidth() - iconHeight;
				positiony = 0;
			} else if (positiony > tvGM.getGameHeight() - iconHeight) {
				positionx = tvGM.getGameWidth() - iconHeight;
				positiony = tvGM.getGameHeight() - iconHeight;
			} else {
				positionx = tvGM.getGameWidth() - iconHeight;
			}
		} else {
			if (positiony < 0) {
				positiony = 0;
			} else if (positiony > tvGM.getGameHeight() - iconHeight) {
				positiony = tvGM.getGameHeight() - iconHeight;
			}
		}
		handler.sendEmptyMessage(0);
	}

	/**
	 * scrollX and scrollY act as offsets from the anchor, not as per-event deltas, because
	 * flyMouseMove adds them to positionx and positiony, which stay fixed.
	 */
	public void moveScroll(float scrollX, float scrollY, int index) {
		scrx = scrollX;
		scry = scrollY;

		if (pointerDown) {
			// During a drag the cursor stays put, and the injected point is the cursor plus the
			// raw, unscaled scroll.
			float toX = cpx + scrx;
			float toY = cpy + scry;
			InjectEventManager.getInstance().injectEvent(2, toX, toY,index);
		} else {
			flyMouseMove(scrollX, scrollY);
		}
	}

	public void moveTo(int x, int y) {
		positionx = x;
		positiony = y;
		// A zero offset makes the cursor jump to (x, y), clamped onto the screen.
		flyMouseMove(0, 0);
	}

	private void flyMouseMove(float x, float y) {
		TVGameManager tvGM = TVGameManager.getInstance();
		// For example, anchor 100, scaleWidth 1.5 and scrollX 20 give pressx 30 and cpx 130; with
		// game width 1920 and iconHeight 40, any cpx above 1880 becomes 1880.
		pressx = x * tvGM.getScaleWidth();
		pressy = y * tvGM.getScaleHeight();
		cpx = positionx + pressx;
		cpy = positiony + pressy;
		if (cpx < 0) {
			if (cpy < 0) {
				cpx = 0;
				cpy = 0;
			} else if (cpy > tvGM.getGameHeight() - iconHeight) {
				cpx = 0;
				cpy = tvGM.getGameHeight() - iconHeight;
			} else {
				cpx = 0;
			}
		} else if (cpx > tvGM.getGameWidth() - iconHeight) {
			if (cpy < 0) {
				cpx = tvGM.getGameWidth() - iconHeight;
				cpy = 0;
			} else if (cpy > tvGM.getGameHeight() - iconHeight) {
				cpx = tvGM.getGameWidth() - iconHeight;
				cpy = tvGM.getGameHeight() - iconHeight;
			} else {
				cpx = tvGM.getGameWidth() - iconHeight;
			}
		} else {
			if (cpy < 0) {
				cpy = 0;
			} else if (cpy > tvGM.getGameHeight() - iconHeight) {
				cpy = tvGM.getGameHeight() - iconHeight;
			}
		}
		mParams.x = (int) cpx;
		mParams.y = (int) cpy;
		// The relayout is posted so that the window update runs on the main thread.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Clicks 2 px up and left of the cursor, held at 0 on the top and left edges: cursor (500,
	 * 300) clicks (498, 298), and cursor (1, 300) clicks (0, 298). A y beyond the game height
	 * becomes gameHeight-iconHeight-2.
	 */
	public void mouseClick() {
		x = cpx;
		y = cpy;
		TVGameManager tvGM = TVGameManager.getInstance();
		if (x <= 2 && x >= 0) {
			if (y <= 2) {
				x = 0;
				y = 0;
			} else if (y <= tvGM.getGameHeight() && y > 2) {
				x = 0;
				y = y - 2;
			} else if (y > tvGM.getGameHeight()) {
				x = 0;
				y = tvGM.getGameHeight() - iconHeight - 2;
			}
		} else if (x <= tvGM.getGameWidth() && x > 2) {
			if (y <= 2) {
				x = x - 2;
				y = 0;
			} else if (y < tvGM.getGameHeight() && y > 2) {
				x = x - 2;
				y = y - 2;
			} else if (y > tvGM.getGameHeight()) {
				x = x - 2;
				y = tvGM.getGameHeight() - iconHeight - 2;
			}
		} else if (x > tvGM.getGameWidth()) {
			if (y <= 2) {
				x = tvGM.getGameWidth() - iconHeight - 2;
				y = 0;
			} else if (y < tvGM.getGameHeight() && y > 2) {
				x = tvGM.getGameWidth() - iconHeight - 2;
				y = y - 2;
			} else if (y > tvGM.getGameHeight()) {
				x = tvGM.getGameWidth() - iconHeight - 2;
				y = tvGM.getGameHeight() - iconHeight - 2;
			}
		}
		InjectEventManager.getInstance().mouseClick(x, y);
	}

	public void setFlagMoveScroll(int eventaction,int index) {
		if (eventaction == MotionEvent.ACTION_POINTER_DOWN) {
			pointerDown = true;
			// The press is injected 15 px up and left of the cursor, while the release uses the
			// cursor plus the last scroll.
			float x = cpx - 15;
			float y = cpy - 15;
			InjectEventManager.getInstance().injectEvent(0, x, y, index);
		} else if (eventaction == MotionEvent.ACTION_POINTER_UP) {
			pointerDown = false;
			InjectEventManager.getInstance().injectEvent(1, cpx + scrx,
					cpy + scry,index);
		}
	}

	public boolean removeMouseView() {
		// Removal is posted to the main thread, and the method always returns false.
		handler.sendEmptyMessage(1);
		return false;
	}

	public UIHandler getHandler() {
		return handler;
	}

	/**
	 * DEFAULT keeps the window focusable and lets outside touches pass; IGNORE makes it
	 * unfocusable, so keys go to the windows beneath.
	 */
	private static class WindowFlags {
		private static final int DEFAULT = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		private static final int IGNORE = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| LayoutParams.FLAG_NOT_FOCUSABLE;
	}
}
