/*
 * A lazily created singleton that owns one welcome page and one cursor view and tracks whether
 * each is on screen.
 */
package com.lorletec.tv.sdk.core.manager;

import com.lorletec.tv.sdk.view.FlyMouseView;
import com.lorletec.tv.sdk.view.WelcomePage;

/**
 * Holds the TV's overlays: the welcome page with the QR code and the cursor.
 */
public class ViewManager {

    private static ViewManager instance;

    private final WelcomePage welcomePage = new WelcomePage();
    private final FlyMouseView flyMouseView = new FlyMouseView();
    private boolean welcomeShown;
    private boolean mouseShown;

    public static ViewManager getInstance() {
        if (instance == null) {
            instance = new ViewManager();
        }
        return instance;
    }

    public void showStartImage() {
        // The page's own return value sets welcomeShown, so updateQr reaches the page only after
        // it reported being shown.
        welcomeShown = welcomePage.show();
    }

    public void disableStartImage() {
        welcomePage.dismiss();
        welcomeShown = false;
    }

    public void showMouseView() {
        flyMouseView.addToWindow(SDKManager.get().getActivity());
        mouseShown = true;
    }

    public void updateQr() {
        if (welcomeShown) {
            welcomePage.updateQr();
        }
    }

    public FlyMouseView getFlyMouseView() {
        return flyMouseView;
    }

    public void destroy() {
        disableStartImage();
        if (mouseShown) {
            // The cursor is removed only if showMouseView ran. Clearing instance lets the next
            // getInstance build new views.
            flyMouseView.removeMouseViewRightNow();
        }
        instance = null;
    }
}
