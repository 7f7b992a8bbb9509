/*
 * Prints what the SDK did at startup on a TV and on a phone; the assertions check only the device
 * type and the login dialog.
 */
package com.norrefen.tankbattle;

import static org.junit.Assert.assertTrue;

import com.lorletec.tv.sdk.core.manager.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Starts the game on a TV, then on a phone, against the game server stand-in and prints what the SDK did. Run: mvn -q test -Dtest=StartExample */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends GameRun {

    @Test
    @Config(qualifiers = "television")
    public void startOnTv() throws Exception {
        start();
        // Waits until the version check and the background download have each been counted once,
        // so the printed requests are complete.
        waitFor("version check", new Callable<Boolean>() {
            public Boolean call() {
                return server.count("update/getUpdateGame") == 1 && server.count("QRCode/qr_bg_1.png") == 1;
            }
        });
        System.out.println("TV: " + SDKManager.get().isTV());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("game info sent: " + server.lastRequest("gameStart/createGameStartInfo2"));
        System.out.println("version check sent: " + server.lastRequest("update/getUpdateGame"));
        System.out.println("windows on the game's screen: " + windows());
        assertTrue(SDKManager.get().isTV());
    }

    @Test
    public void startOnPhone() {
        start();
        System.out.println("TV: " + SDKManager.get().isTV());
        // With no saved account, a phone start opens the login dialog.
        System.out.println("login dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
