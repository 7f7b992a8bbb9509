/*
 * Tests the phone login dialog under Robolectric. open() starts the game and keeps the dialog it
 * shows, and view() finds a form child by its text or hint so a test can type into it or click it.
 * Outcomes are read from toasts, from what server recorded, from the account DWBConfigInfo stored
 * and from the callback strings in told. open() must run before view() or assertLoggedIn(),
 * because both read the dialog field.
 */
package com.norrefen.tankbattle;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.config.DWBConfigInfo;
import com.lorletec.tv.sdk.core.manager.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameRun {

    /**
     * Set by open() and null until then.
     */
    private Dialog dialog;

    /**
     * Relies on start() showing the login dialog, which happens on a phone with no saved account.
     */
    private void open() {
        start();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    private TextView view(String text) {
        // The form is the first child of the content frame, and its children are scanned in order.
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The loop has no upper bound, so the caller must pass a text that is present; otherwise
        // getChildAt runs past the last child, returns null and the next line throws.
        for (int i = 0; ; i++) {
            TextView v = (TextView) form.getChildAt(i);
            // Buttons match on their text and empty input fields on their hint; concatenating
            // turns a null hint into "null", so the comparison cannot throw.
            if (text.equals(v.getText().toString()) || text.equals("" + v.getHint())) return v;
        }
    }

    private Account saved() {
        return new DWBConfigInfo(RuntimeEnvironment.getApplication()).loadLoginInfo();
    }

    private void assertLoggedIn() throws Exception {
        // Login ends asynchronously, so the dialog closing is the signal that it has finished.
        waitFor("login", () -> !dialog.isShowing());
        Account a = saved();
        assertFalse(a.accessToken.isEmpty());
        // The whole list must equal one entry, so onLogin ran exactly once, with the token and
        // uuid that were persisted.
        assertEquals("[onLogin:" + a.accessToken + "," + a.uuid + "]", told.toString());
    }

    @Test // SMS code, login, account saved, onLogin, dialog closed
    public void phoneLogin() throws Exception {
        open();
        view("请输入手机号").setText("13800000000");
        view("获取验证码").performClick();
        waitFor("sms", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800000000", server.lastRequest("smsCode").get("phone"));
        view("请输入验证码").setText("1234");
        view("登录").performClick();
        assertLoggedIn();
        assertEquals("1234", server.lastRequest("registerOrLogin").get("smsCode"));
    }

    @Test // quick register
    public void quickRegister() throws Exception {
        open();
        view("快速注册").performClick();
        assertLoggedIn();
    }

    @Test // empty number → toast, no request; refused or unreachable (proxy port 1) login → toast, no onLogin, dialog stays
    public void loginRules() throws Exception {
        open();
        view("获取验证码").performClick();
        // With no number typed, both clicks only toast; the smsCode count of 0 checked below shows
        // that no request went out.
        view("登录").performClick();
        waitFor("empty", () -> "请输入手机号".equals(ShadowToast.getTextOfLatestToast()));
        view("请输入手机号").setText("13800000000");
        view("登录").performClick();
        waitFor("refused", () -> ShadowToast.getTextOfLatestToast().contains("smsCode"));
        // From here HTTPS goes through a proxy on port 1 where nothing answers, so this click
        // never reaches server and registerOrLogin stays at the one refused call.
        System.setProperty("https.proxyPort", "1");
        view("登录").performClick();
        waitFor("failed", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.count("smsCode"));
        assertEquals(1, server.count("registerOrLogin"));
        assertTrue(told.isEmpty() && dialog.isShowing() && saved() == null);
    }

    @Test // logout clears the saved account and tells the game
    public void logout() {
        // Saved before start() so the SDK comes up already logged in as t1.
        new DWBConfigInfo(RuntimeEnvironment.getApplication()).saveLoginInfo(new Account("t1", "u1"));
        start();
        SDKManager.get().logout();
        assertNull(saved());
        assertFalse(SDKManager.get().isLogin());
        assertEquals("[onLogout:t1]", told.toString());
    }
}
