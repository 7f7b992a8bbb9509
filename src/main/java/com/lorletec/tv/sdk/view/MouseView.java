/*
 * An ImageView used as the cursor icon. A back-key press calls TVGameManager.onBackPress and is
 * consumed, so back works while the cursor window has focus; other keys dispatch normally.
 */
package com.lorletec.tv.sdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.lorletec.tv.sdk.core.manager.TVGameManager;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MouseView extends ImageView {

	public MouseView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	TVGameManager.getInstance().onBackPress();
		   return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
