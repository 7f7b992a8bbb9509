/*
 * Public entry points for a game: init sets up SDKManager for the activity, and the other methods
 * pass straight through to it.
 */
package com.lorletec.tv.sdk.core;

import android.app.Activity;

import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.core.engine.GameEngine;
import com.lorletec.tv.sdk.core.manager.SDKManager;

public class RuYouSDK {

    public static void init(Activity activity) {
        // The activity-taking getInstance comes first, and the GameEngine is installed before init
        // runs.
        SDKManager.getInstance(activity);
        SDKManager.getInstance().updateEngine(new GameEngine());
        SDKManager.getInstance().init();
    }

    public static void addDWBCallbackListener(CallBackListener listener) {
        SDKManager.get().addInnerListener(listener);
    }

    public static boolean login() {
        return SDKManager.get().login();
    }

    public static boolean pay(String productName, int amount, int productCount, int subjectPrice,
                              String orderId, String chargingPoint, String callback, String custom) {
        return SDKManager.get().pay(productName, amount, productCount, subjectPrice, orderId, chargingPoint, callback, custom);
    }
}
