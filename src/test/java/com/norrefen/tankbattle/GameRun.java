package com.norrefen.tankbattle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.stub.GameServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Starts the game as its user does: the game server stand-in, then MainActivity; records what reaches the game. */
public abstract class GameRun {

    protected GameServer server;
    protected MainActivity activity;
    /** What the game's listener and pay Handler were told, e.g. "onLogin:t1,u1", "pay:1000". */
    protected final List<String> told = new CopyOnWriteArrayList<String>();
    /** Lines the native stand-in printed. */
    private final ByteArrayOutputStream nativeOut = new ByteArrayOutputStream();
    private PrintStream realOut;

    protected final Handler payHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            told.add("pay:" + msg.getData().getInt("code"));
        }
    };

    @Before
    public void startServer() {
        server = GameServer.start();
        realOut = System.out;
        System.setOut(new PrintStream(nativeOut, true) {
            @Override
            public void println(String x) {
                super.println(x);
                realOut.println(x);
            }
        });
    }

    @After
    public void stopAll() {
        if (SDKManager.hasInited()) {
            SDKManager.get().onDestroy();
        }
        server.stop();
        System.setOut(realOut);
    }

    protected MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SDKManager.get().addInnerListener(new CallBackListener() {
            public void onKeyCode(int keyCode, int keyAction) { told.add("onKeyCode:" + keyCode + "," + keyAction); }
            public void onConnect(boolean isConnect) { told.add("onConnect:" + isConnect); }
            public void onError(String errorMsg) { told.add("onError:" + errorMsg); }
            public void onOperateType(int operateType) { told.add("onOperateType:" + operateType); }
            public void onPostData(String message) { told.add("onPostData:" + message); }
            public void onInputRequest(String requestId, String params) { told.add("onInputRequest:" + requestId + "," + params); }
            public void onPayResult(String userId, String productName, int money, int productCount, int unitPrice,
                                    String orderId, String callback, String custom, int resultCode, String resultDesc) {
                told.add("onPayResult:" + resultCode);
            }
            public void onLogin(String token, String uid) { told.add("onLogin:" + token + "," + uid); }
            public void onLogout(String reason) { told.add("onLogout:" + reason); }
        });
        return activity;
    }

    /** The windows that the SDK put over the game, e.g. the welcome page and the cursor. */
    protected List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /** The SDK's window of that class (or of an anonymous class inside it), or null. */
    protected View window(Class<?> c) {
        for (View v : windows()) {
            if (v.getClass().getName().startsWith(c.getName())) {
                return v;
            }
        }
        return null;
    }

    /** Lines printed by the native stand-in so far. */
    protected String nativeSaid() {
        return nativeOut.toString();
    }

    /** Runs the main looper until the condition holds (background HTTP threads post to it), or fails after 10 s. */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
