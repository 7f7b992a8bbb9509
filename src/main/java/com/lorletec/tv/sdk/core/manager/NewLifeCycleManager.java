/*
 * Tracks which of the app's activities are alive, using one ActivityLifecycleCallbacks registered
 * on the Application, so that SDKManager follows the latest started activity and is torn down when
 * the last tracked one is destroyed. In TV mode it starts native UDP each time an activity starts
 * and stops it only when the most recently started activity stops. After a connection it also
 * restores the mouse view. registLifeCycleListener must come first because it creates the name
 * list the callbacks use. SDKManager.init calls it, and SDKManager.onDestroy unregisters.
 */
package com.lorletec.tv.sdk.core.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lorletec.tv.sdk.account.WebViewActivity;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.util.DWBLOG;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity生命周期监听者
 */
public class NewLifeCycleManager {
    /**
     * Simple name of the most recently started activity; stopping an activity other than this one
     * leaves UDP running.
     */
    private String startActivityName;
    /**
     * Distinct simple class names of started, not yet destroyed activities; two instances of one
     * class share a single entry.
     */
    private List<String> activityNames;
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStopped(Activity activity) {
            if (SDKManager.get().isTV()) {
                String name = activity.getClass().getSimpleName();
                if (name.equals(startActivityName)) {
                    NativeHelper.stopUDP();
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            String name;
            name = activity.getClass().getSimpleName();

            startActivityName = name;
            if (!activityNames.contains(name)) {
                activityNames.add(name);
            }
            DWBLOG.e("onActivityStarted:" + name);
            // Points SDKManager at the newest started activity, so runOnUi and toasts use it.
            SDKManager.get().setActivity(activity);

            if (SDKManager.get().isTV()) {
                NativeHelper.startUDP();
                // The mouse view is restored only once the SDK exists and a connection has
                // succeeded at least once.
                if (SDKManager.hasInited() && TVGameManager.get().isHasConnected()) {
                    TVGameManager.getInstance().reShowMouseView();
                }
            }

            // Matched by full class name; WebViewActivity never becomes the target of the
            // back-press update.
            if (!activity.getClass().getName().equals(WebViewActivity.class.getName())) {
                SDKManager.get().getContacts().updateBackPress(SDKManager.get().getActivity());

            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {


        }

        @Override
        public void onActivityPaused(Activity activity) {


        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            String name = activity.getClass().getSimpleName();
            DWBLOG.e("onActivityDestroyed:" + name);
            // An empty list means the destroyed activity was never recorded as started, and the
            // SDK is torn down anyway.
            if (activityNames.size() < 1) {
                SDKManager.getInstance().onDestroy();
            }
            // Example: names [Main, Pay]; destroying Pay only removes it, and destroying Main next
            // finds size 1 with a matching name, so it calls onDestroy.
            if (activityNames.size() == 1 && name.equals(activityNames.get(0))) {
                SDKManager.getInstance().onDestroy();
            }
            activityNames.remove(name);

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }
    };

    /**
     * 注册Activity生命周期监听
     */
    public void registLifeCycleListener(Activity activity) {
        if (activityNames == null) {
            activityNames = new ArrayList<String>();
        }
        // Seeded with the registering activity, so it can be matched on stop even before any
        // onActivityStarted.
        startActivityName = activity.getClass().getSimpleName();

        // Registered on the Application, so activities started later are seen as well.
        activity.getApplication().registerActivityLifecycleCallbacks(
                activityLifecycleCallbacks);


    }

    /**
     * 反注册Activity生命周期监听
     */
    public void unRegistLifeCycleListener(Activity activity) {

        activity.getApplication().unregisterActivityLifecycleCallbacks(
                activityLifecycleCallbacks);
    }

}
