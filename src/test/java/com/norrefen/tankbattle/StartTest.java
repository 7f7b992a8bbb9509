/*
 * Tests startup on TV and phone, the two-press back exit, lifecycle handling and the crash
 * handler. pressBackExits() installs a SecurityManager that turns System.exit into a
 * SecurityException so the test survives the exit. It then checks that the SDK finished the
 * activity, reset its init flag and removed its windows. Because start() installs CrashHolder as
 * the default uncaught handler, restoreHandler() puts back the handler captured when the test
 * instance was built.
 */
package com.norrefen.tankbattle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.account.WebViewActivity;
import com.lorletec.tv.sdk.config.DWBConfigInfo;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.core.manager.TVGameManager;
import com.lorletec.tv.sdk.err.CrashHolder;
import com.lorletec.tv.sdk.view.BackPressListenerView;
import com.lorletec.tv.sdk.view.MouseView;
import com.lorletec.tv.sdk.view.WelcomeLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameRun {

    /**
     * Captured when JUnit builds the instance for a test, before that test's start() replaces it.
     */
    private final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(oldHandler);
    }

    private String sdkWindows() {
        List<String> names = new ArrayList<>();
        for (View v : windows()) {
            // DecorView windows belong to the activity and its dialogs, so only windows the SDK
            // added are listed, by full class name.
            if (!v.getClass().getSimpleName().equals("DecorView")) {
                names.add(v.getClass().getName());
            }
        }
        return names.toString();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pressBack(View v) {
        // Only the down event is sent, and the tests show that this alone counts as a press.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void pressBackExits(View v) {
        SecurityManager sm = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other check passes, including restoring the old manager; only exit is blocked.
            public void checkPermission(Permission p) { }
            // System.exit throws here, which unwinds out of pressBack to assertThrows.
            public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            assertThrows(SecurityException.class, () -> pressBack(v));
        } finally {
            System.setSecurityManager(sm);
        }
        // The teardown must have run before the exit.
        assertTrue(activity.isFinishing());
        assertFalse(SDKManager.hasInited());
        assertEquals("[]", sdkWindows());
    }

    @Test
    @Config(qualifiers = "television")
    public void tvStartShowsWelcomePageAndReportsToServer() throws Exception {
        // Cleared so that the check below can pass only if start() installed CrashHolder.
        Thread.setDefaultUncaughtExceptionHandler(null);
        start();
        // All three startup results arrive asynchronously, and the background's name is stored
        // only after its file is saved.
        waitFor("background", () -> "qr_bg_1.png".equals(activity.getSharedPreferences("dwb", 0).getString("qr_bg", null))
                && server.count("update/getUpdateGame") == 1 && server.count("createGameStartInfo2") == 1);
        assertTrue(new File(activity.getFilesDir(), "qr_bg_1.png").exists());
        assertEquals(1, server.count("QRCode/qr_bg_1.png"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHolder);
        assertTrue(nativeSaid().contains("NetUtils startServer"));
        assertEquals("tankbattle_appkey", server.lastRequest("createGameStartInfo2").get("appKey"));
        WelcomeLayout welcome = (WelcomeLayout) window(WelcomeLayout.class);
        // Child 1 of the welcome window holds the image, and child 2 holds a non-empty text.
        assertNotNull(((ImageView) welcome.getChildAt(1)).getDrawable());
        assertNotEquals("", ((TextView) welcome.getChildAt(2)).getText().toString());
        assertEquals("请用电玩宝连接游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneStartLogsInSavedAccountAtOnce() {
        // The account is stored as JSON under "user" in user-cfg before start(), the same form
        // DWBConfigInfo writes, as the round trip at the end shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("user-cfg", 0).edit()
                .putString("user", "{\"accessToken\":\"t1\",\"uuid\":\"u1\"}").commit();
        start();
        assertTrue(nativeSaid().contains("zhexin_init"));
        SDKManager.get().login();
        // With a saved account, login reports at once with no dialog, and a phone start shows no
        // welcome window.
        assertEquals("[onLogin:t1,u1]", told.toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(window(WelcomeLayout.class));
        DWBConfigInfo config = new DWBConfigInfo(activity);
        config.saveLoginInfo(new Account("t2", "u2"));
        assertEquals("{\"accessToken\":\"t2\",\"uuid\":\"u2\"}", config.loadLoginInfo().toString());
    }

    @Test
    public void phoneStartWithoutAccountOpensLoginDialog() {
        start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No callback arrives before the user logs in.
        assertTrue(told.isEmpty());
    }

    @Test
    @Config(qualifiers = "television")
    public void tvBackTwiceThroughCursorExits() {
        start();
        // Connecting creates the cursor window, which receives the back keys.
        new NativeHelper().onConnect("ip", true);
        idle();
        View cursor = window(MouseView.class);
        int toasts = ShadowToast.shownToastCount();
        pressBack(cursor);
        assertEquals("再按一次退出游戏！", ShadowToast.getTextOfLatestToast());
        // Moving the last press time back by 4 makes the second press count as a first press
        // again. That press only toasts, giving two toasts in all, and the next press exits.
        TVGameManager.get().lastPressTime -= 4;
        pressBack(cursor);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        pressBackExits(cursor);
    }

    @Test
    public void phoneBackTwiceThroughBackPressWindowExits() {
        start();
        View listener = window(BackPressListenerView.class);
        // On a phone the back keys go to the BackPressListenerView window.
        pressBack(listener);
        assertEquals("再按一次退出游戏！", ShadowToast.getTextOfLatestToast());
        pressBackExits(listener);
    }

    @Test
    @Config(qualifiers = "television")
    public void lifecycleDrivesUdpAndLastDestroyTearsDown() {
        // Built directly rather than by start() so the controller is kept for the lifecycle steps.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        new NativeHelper().onConnect("ip", true);
        idle();
        main.pause().stop();
        // Stopping the activity stops UDP after it was started.
        assertTrue(nativeSaid().contains("NetUtils startUDP") && nativeSaid().contains("NetUtils stopUDP"));
        main.restart().resume();
        // When the text goes on after the last occurrence, split gives one piece more than the
        // occurrences, so this counts two starts.
        assertEquals(2, nativeSaid().split("startUDP").length - 1);
        // Destroying another activity leaves the SDK up; only the main activity's destroy tears it
        // down.
        Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", "about:blank")).setup().destroy();
        assertTrue(SDKManager.hasInited());
        main.pause().stop().destroy();
        assertTrue(nativeSaid().contains("NetUtils stopServer"));
        assertEquals("[]", sdkWindows());
        assertFalse(SDKManager.hasInited());
        // Runs the tasks queued for the next 4 seconds inside this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void crashTraceWrittenThenHandedOn() throws Exception {
        List<Throwable> handed = new ArrayList<>();
        // Set before start() so that CrashHolder hands crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
        start();
        RuntimeException boom = new RuntimeException("boom");
        // Called directly, so the crash is handled on this thread and the thread does not die.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertEquals(List.of(boom), handed);
        File[] logs = activity.getFilesDir().listFiles();
        // The crash leaves exactly one file in the files dir, and that file holds the trace.
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("RuntimeException: boom"));
    }
}
