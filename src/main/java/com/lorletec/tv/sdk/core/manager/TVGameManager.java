/*
 * Lazily created singleton for TV mode. It records the game's screen size at init, scales client
 * coordinates to it, and routes connection, key and back-press events to the SDKManager engine and
 * ViewManager. init() needs SDKManager to already hold an activity; SDKManager.init calls it in TV
 * mode. destroy() nulls the singleton, so the next get() builds a fresh one with zero sizes and no
 * connection recorded.
 */
package com.lorletec.tv.sdk.core.manager;

import android.view.KeyEvent;

import com.lorletec.tv.sdk.account.DisconnectQrDialog;
import com.lorletec.tv.sdk.core.InputEventInterceptor;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.InjectEventManager;
import com.lorletec.tv.sdk.util.pay.PayUtil;

public class TVGameManager {
    private static TVGameManager gameManager;
    /**
     * Whole seconds since the epoch, not milliseconds; 0 until the first back press.
     */
    public            long            lastPressTime;
    private float scaleWidth;
    private float scaleHeight;
    private          float           gameWidth;
    private          float           gameHeight;
    private          InputEventInterceptor inputInterceptor;
    private          NativeHelper          nativeHelper;
    boolean hasConnected = false;

    private TVGameManager() {
    }

    public void init() {

        // Display pixel size taken once at init; later rotation or resize is not re-read.
        gameWidth = SDKManager.getInstance().getActivity().getResources().getDisplayMetrics().widthPixels;

        gameHeight = SDKManager.getInstance().getActivity().getResources().getDisplayMetrics().heightPixels;


        inputInterceptor = new InputEventInterceptor();
        nativeHelper = new NativeHelper();
        // Builds the interceptor and native helper before showing the start image shown until a
        // connection hides it.
        nativeHelper.registCallBack();
        ViewManager.getInstance().showStartImage();
    }

    public float getGameHeight() {
        return gameHeight;
    }

    public float getGameWidth() {
        return gameWidth;
    }

    public float getScaleHeight() {
        return scaleHeight;
    }

    public float getScaleWidth() {
        return scaleWidth;
    }

    public void setClientWH(float clientwidth, float clientHeight) {
        // Example: a 1920x1080 game and a 960x540 client give 2.0 for both scales; a zero client
        // size yields float Infinity.
        scaleWidth = gameWidth / clientwidth;
        scaleHeight = gameHeight / clientHeight;

        DWBLOG.e("scale:w=" + scaleWidth);
        DWBLOG.e("scale:h=" + scaleHeight);
    }

    public float[] getGameWH() {
        return new float[]{gameWidth, gameHeight};
    }

    /**
     * Same as get(): both create the instance on first use.
     */
    public static TVGameManager getInstance() {
        if (gameManager == null) {
            gameManager = new TVGameManager();
        }
        return gameManager;
    }

    public static TVGameManager get() {
        if (gameManager == null) {
            gameManager = new TVGameManager();
        }
        return gameManager;
    }

    public void onEvent(String action) {
        inputInterceptor.onEvent(action);
    }

    public void operateType(int type) {
        NativeHelper.operateType(type);
    }

    public void onConnect(String ip, boolean success) {
        SDKManager sdk = SDKManager.getInstance();
        // Pending injected events are cleared before the engine hears of the connection, whatever
        // its outcome.
        InjectEventManager.getInstance().clear();
        if (sdk != null) {
            sdk.getEngineType().onConnect(success);
            if (success) {
                // Only ever set to true here; a failed connection leaves an earlier success
                // recorded.
                hasConnected = success;
                InjectEventManager.getInstance().clear();

                // The view changes must run on the UI thread: hide the start image, then show the
                // mouse view.
                sdk.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        ViewManager.getInstance().disableStartImage();
                        reShowMouseView();
                    }
                });
            } else {
                InjectEventManager.getInstance().clear();
            }

        }
    }

    public void reShowMouseView() {
        ViewManager.getInstance().showMouseView();
    }

    public void onKeyEvent(KeyEvent keyevent) {
        SDKManager.getInstance().getEngineType().onKeyEvent(keyevent);
    }

    public void destroy() {
        // Payment state is finished before the singleton reference is dropped.
        PayUtil.payDone();
        gameManager = null;
    }

    public boolean onBackPress() {
        // Example: a press at t=100 stores 100, shows the hint and returns false; a press at t=103
        // gives 3 <= 3 and exits. The first press compares against 0, so it only shows the hint.
        long t = System.currentTimeMillis()/1000;
        if (t - lastPressTime <= 3) {
            SDKManager.getInstance().exit();

        }else{
            lastPressTime = t;
            SDKManager.getInstance().showToast("再按一次退出游戏！");
            return false;
        }
        return true;
    }

    public boolean isHasConnected() {
        return hasConnected;
    }
    /**
     * Refreshes the QR code in both the view layer and the disconnect dialog.
     */
    public void updateQr(){
        ViewManager.getInstance().updateQr();
        DisconnectQrDialog.updateQr();
    }
}
