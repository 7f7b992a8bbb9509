/*
 * Plays the phone's side of a TV session by calling NativeHelper the way incoming messages arrive,
 * then idling the main looper so the UI work they post runs. Each test then checks the SDK's
 * windows, the latest dialog's texts, the native log from nativeSaid() and the callback strings in
 * told. The touch and cursor tests share connectAndRecordTouches(), which connects and sends the
 * size first. Cursor positions are read from the MouseView window's layout params.
 */
package com.norrefen.tankbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorletec.tv.sdk.account.ExitTimerDialog;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.PostDataHandleUtil;
import com.lorletec.tv.sdk.view.MouseView;
import com.lorletec.tv.sdk.view.QrView;
import com.lorletec.tv.sdk.view.WelcomeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The phone's side on a TV: connect, login, logout, keys, mouse and touch, data, network change. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class PhoneLinkTest extends GameRun {

    /**
     * One instance serves every incoming call in a test.
     */
    private final NativeHelper phone = new NativeHelper();

    /**
     * Walks depth-first and appends each TextView's text followed by ";". A view holding one label
     * "HomeNet" gives "HomeNet;", and a view with no text gives "".
     */
    private static String texts(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText() + ";" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A hidden dialog gives "", which is how a closed dialog is asserted; a latest dialog must
        // exist, or d is null.
        return d.isShowing() ? texts(d.getWindow().getDecorView()) : "";
    }

    /**
     * kv alternates key and value, as in "x", 10, "y", 5; an odd count makes kv[i + 1] run out of
     * range.
     */
    private void send(String type, Object... kv) {
        Map<String, Object> data = new HashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            data.put((String) kv[i], kv[i + 1]);
        }
        phone.onEvent(PostDataHandleUtil.createData(type, data));
        // The message's UI work is posted, so the looper is drained before any assertion reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String cursorAt() {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) window(MouseView.class).getLayoutParams();
        return p.x + "," + p.y;
    }

    @Test
    public void connectShowsCursorAndLostPhoneShowsQr() {
        start();
        // Before a phone connects, the welcome window is up and there is no cursor; connecting
        // swaps the two.
        assertTrue(window(WelcomeLayout.class) != null && window(MouseView.class) == null);
        phone.onConnect("phone", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window(WelcomeLayout.class) == null && window(MouseView.class) != null);
        phone.onConnect("phone", false);
        // Losing the phone shows a dialog asking to scan again, and reconnecting closes it.
        assertTrue(dialogText().contains("手机已断开，请扫码重新连接"));
        phone.onConnect("phone", true);
        assertEquals("", dialogText());
        // Each connect change reaches the listener, in order.
        assertEquals("[onConnect:true, onConnect:false, onConnect:true]", told.toString());
    }

    @Test
    public void loginThenLogoutFromPhone() throws Exception {
        start();
        phone.onLogin("t1", "u1");
        assertEquals("[onLogin:t1,u1]", told.toString());
        // Logging in on TV sends zhexin_init through the native side at once, while the user info
        // request follows asynchronously.
        assertTrue(nativeSaid().contains("NetUtils postData: {\"type\":\"zhexin_init\""));
        waitFor("user info", new Callable<Boolean>() {
            public Boolean call() {
                Map<String, String> r = server.lastRequest("gameStart/createPersonalUserGame2");
                return r != null && "u1".equals(r.get("uuid"));
            }
        });
        phone.onLogout();
        // Entry 0 is the onLogin above.
        assertEquals("onLogout:t1", told.get(1));
        // With dwb_logout_kill set to 1, logout shows an exit countdown dialog instead, and no
        // second onLogout reaches told, which stays at two entries.
        SDKManager.get().getContacts().getConfigInfo().dwb_logout_kill = 1;
        phone.onLogout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5秒后退出游戏;", dialogText());
        assertEquals(2, told.size());
        // ExitTimerDialog holds its dialog in a static field, and clearing it keeps this countdown
        // from carrying into later tests.
        Field f = ExitTimerDialog.class.getDeclaredField("dialog");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void keysReachListenersThenUnity() {
        start();
        phone.onKeyEvent(19, 0);
        assertEquals("[onKeyCode:19,0]", told.toString());
        // With no engine object name set, the key reaches only the listener and nothing is logged
        // under UnityPlayer.
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").isEmpty());
        SDKManager.get().getEngineType().setUnityObjectName("Game");
        // Once the name is set, the key also goes to Game.OnKeyEventCode as JSON with keyCode and
        // action.
        phone.onKeyEvent(20, 1);
        assertEquals("onKeyCode:20,1", told.get(1));
        assertEquals("UnitySendMessage Game.OnKeyEventCode({\"keyCode\":20,\"action\":1})",
                ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
    }

    /**
     * Records each touch the game's window receives as action@x,y, then connects and sends "wh"
     * with 160 and 235, after which the cursor sits at 160,235.
     */
    private List<String> connectAndRecordTouches() {
        start();
        final List<String> touches = new ArrayList<String>();
        activity.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                touches.add(e.getActionMasked() + "@" + (int) e.getX() + "," + (int) e.getY());
                return true;
            }
        });
        phone.onConnect("phone", true);
        shadowOf(Looper.getMainLooper()).idle();
        send("wh", "w", 160, "h", 235);
        return touches;
    }

    @Test
    public void mouseAndTouchMoveCursorAndTouchGame() {
        List<String> touches = connectAndRecordTouches();
        assertEquals("160,235", cursorAt());
        send("scroll", "x", 10, "y", 5, "index", 0);
        // A scroll moves the cursor by twice its delta: 160 + 2·10 = 180 and 235 + 2·5 = 245.
        assertEquals("180,245", cursorAt());
        send("move", "x", 150, "y", 200);
        // move places the cursor at the given point.
        assertEquals("150,200", cursorAt());
        send("click");
        send("pointer", "action", MotionEvent.ACTION_POINTER_DOWN, "index", 0);
        send("scroll", "x", 10, "y", 5, "index", 0);
        send("pointer", "action", MotionEvent.ACTION_POINTER_UP, "index", 0);
        // The click lands as a down and an up at 148,198 from the cursor at 150,200. The pointer
        // press lands at 135,185, the scroll while pressed moves the touch to 160,205, and the
        // pointer lifts there.
        assertEquals("[0@148,198, 1@148,198, 0@135,185, 2@160,205, 1@160,205]", touches.toString());
        // Scrolling while the pointer is held moved the touch, not the cursor.
        assertEquals("150,200", cursorAt());
        send("fly", "type", 0);
        send("scroll", "x", -5, "y", 5, "index", 0);
        // After the fly message, scrolling moves the cursor again by twice the delta: 150 - 10 =
        // 140 and 200 + 10 = 210.
        assertEquals("140,210", cursorAt());
    }

    @Test
    public void cursorStaysInsideScreen() {
        connectAndRecordTouches();
        send("scroll", "x", 100000, "y", 100000, "index", 0);
        // Positions are clamped to 0 and to the screen size less 20, so on this 320 by 470 screen
        // the largest position is 300,450.
        assertEquals((320 - 20) + "," + (470 - 20), cursorAt());
        send("scroll", "x", -100000, "y", 100000, "index", 0);
        assertEquals("0,450", cursorAt());
        send("scroll", "x", 100000, "y", -100000, "index", 0);
        assertEquals("300,0", cursorAt());
    }

    @Test
    public void dataInputAndOperateTypeBothWays() {
        start();
        // Each outgoing call returns true and appears on the native log in call order, as the
        // exact three-line text below requires.
        assertTrue(SDKManager.get().sendRequestInput("7", "name", 1, 12, false));
        assertTrue(SDKManager.get().postData("hello"));
        SDKManager.get().operateType(3);
        assertTrue(nativeSaid().contains("NetUtils sendRequestInput: index=7 default=name type=1 maxLen=12 canBr=false\n"
                + "NetUtils postData: hello\nNetUtils operateType: 3"));
        // Results from the phone reach the listener as onInputRequest and onPostData.
        phone.onInputResult("7", "Tom");
        phone.onPostData("score");
        assertEquals("[onInputRequest:7,Tom, onPostData:score]", told.toString());
    }

    @Test
    public void networkChangeRefreshesWifiNameAndQr() {
        start();
        // Advances the main looper 4 seconds so that work scheduled after start has run before the
        // network changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network named HomeNet, which the welcome window shows only
        // after the broadcast below.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        View welcome = window(WelcomeLayout.class);
        QrView qr = null;
        // Keeps the last QrView child; if there is none, qr stays null and getDrawable throws.
        for (int i = 0; i < ((ViewGroup) welcome).getChildCount(); i++) {
            if (((ViewGroup) welcome).getChildAt(i) instanceof QrView) {
                qr = (QrView) ((ViewGroup) welcome).getChildAt(i);
            }
        }
        Drawable before = qr.getDrawable();
        assertFalse(texts(welcome).contains("HomeNet"));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // After the broadcast, the welcome window's only text is the network name, and the QR
        // image has been replaced.
        assertEquals("HomeNet;", texts(welcome));
        assertNotSame(before, qr.getDrawable());
    }
}
