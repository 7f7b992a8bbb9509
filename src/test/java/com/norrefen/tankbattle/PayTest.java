/*
 * Tests payment over every pay type, first on a TV and then on a phone. pay() readies one payment
 * and starts it through PayAgent.pay for 150, the amount later shown as 1.50元, and the order takes
 * whatever type server.payType holds. Each payment then ends through a NativeHelper result on TV,
 * a queued PayTask answer on the phone, or a launched pay screen. expect() waits for the single
 * "pay:" callback and, when asked, for the matching notify request.
 */
package com.norrefen.tankbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chinatvpay.tvpaykit.fragment.FragmentManageActivity;
import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.pay.PayUtil;
import com.lorletec.tv.sdk.util.pay.YSTPayResultActivity;
import com.lorletec.tv.sdk.util.pay.util.MD5;
import com.qy.pay.listener.PayAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameRun {

    /**
     * Counts pay() calls in this test so each call can return its order id: SO1001 for the first
     * call, SO1002 for the second, and so on.
     */
    private int orders;

    private String pay(String type) throws Exception {
        // PayUtil keeps the last pay time in a static field, and zeroing it lets payments follow
        // each other at once. The direct PayAgent.pay call near the end of the phone test skips
        // this reset and is turned away with a toast.
        Field last = PayUtil.class.getDeclaredField("last_pay_time");
        last.setAccessible(true);
        last.set(null, 0L);
        server.payType = type;
        // Cleared so that expect() sees only this payment's callbacks.
        told.clear();
        PayAgent.pay(activity, payHandler, "7&idx&key", 150);
        return "SO" + (1001 + orders++);
    }

    private void expect(String end, String reported) throws Exception {
        waitFor(end + " " + reported, () -> {
            Map<String, String> r = server.lastRequest("notify/dwbPayNotify");
            // A null reported skips the notify check, and r stays null until the first notify
            // arrives. The expected value is payType followed by payResult, so "zhexin" and "1"
            // give "zhexin1".
            return told.contains(end) && (reported == null || r != null && reported.equals(r.get("payType") + r.get("payResult")));
        });
        // Counts every "pay:" entry, so a second end reported for the same payment fails here.
        assertEquals("one end per pay", 1, told.stream().filter(s -> s.startsWith("pay:")).count());
    }

    private void toast(String text) throws Exception {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(qualifiers = "television")
    public void paysThroughEveryTvChannel() throws Exception {
        start();
        new NativeHelper().onLogin("t", "u");
        // code "7&idx&key" serves jsdx (product&fee) and yishiteng (gameId&index&key); cases: type, record sent to the phone, the phone's result (null: the billing stand-in answers), end, reported payType+result
        String[][] cases = {
                {"dwb", "dwb_pay", "0", "pay:0", null},
                {"zhexin", "zhexin_pay", "1", "pay:1000", "zhexin1"},
                {"yijie", "yijie_pay", "2", "pay:1006", "yijie2"},
                {"xiaomi", "xiaomi_pay", "0", "pay:0", null},
                {"jsdx", null, null, "pay:1006", null},
                {"xiaowo", "xiaowo_pay", null, "pay:1006", null},
                {"yishiteng", null, null, "pay:1006", null}};
        for (String[] c : cases) {
            String order = pay(c[0]);
            if (c[1] != null) {
                // On TV the order record goes to the phone through the native side; matching both
                // the tag and this order's id avoids catching an earlier payment's line.
                waitFor(c[1], () -> nativeSaid().lines().anyMatch(l -> l.contains(c[1]) && l.contains(order)));
            }
            assertEquals("150", server.lastRequest("gameboxer-api/tradeOrder").get("amount"));
            if (c[0].equals("dwb")) {
                // dwb shows its own paying dialog, and the amount in it is 150 divided by 100,
                // printed as 1.50元.
                waitFor("paying dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
                assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("1.50元"));
            }
            if (c[2] != null) {
                // Answers as the phone would, with the result code taken from the table.
                new NativeHelper().onPayResult(Integer.parseInt(c[2]));
            }
            expect(c[3], c[4]);
            // Whatever the end, no dialog may be left open before the next case starts.
            assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        }
        // TreeMap sorts the recorded fields by key, and the sign is taken out before the rest is
        // rebuilt.
        Map<String, String> sent = new TreeMap<>(server.lastRequest("gameboxer-api/tradeOrder"));
        String sign = sent.remove("sign");
        // Entries print as key=value and are joined by &, then the secret is appended. For
        // example, {amount=150, b=x} gives "amount=150&b=x" followed by tankbattle_appsecret, and
        // the MD5 of that must equal the sent sign.
        assertEquals("keys sorted, secret appended", sign, MD5.md5(sent.entrySet().stream().map(Object::toString)
                .collect(Collectors.joining("&")) + "tankbattle_appsecret"));
        pay("yst");
        // A one-slot array lets the lambda hand back the intent it polled.
        Intent[] started = {null};
        waitFor("yst pay screen", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // money is the amount padded with zeros to 12 digits, so 150 becomes 000000000150.
        assertEquals("000000000150", started[0].getStringExtra("money"));
        Robolectric.buildActivity(FragmentManageActivity.class, started[0]).create();
        // Creating the pay screen starts the result activity, and creating that activity ends the
        // payment with pay:1006.
        Robolectric.buildActivity(YSTPayResultActivity.class, shadowOf(activity).getNextStartedActivity()).create();
        expect("pay:1006", null);
    }

    @Test
    public void paysOnPhoneAndKeepsTheRules() throws Exception {
        start();
        PayAgent.pay(activity, payHandler, "gold", 150);
        // No account is set yet, so the payment is refused with a toast.
        toast("请先登录");
        SDKManager.get().setAccount(new Account("t", "u"));
        // type, Alipay's answer (null: the stand-in's cancel), end, reported payType+result
        String[][] cases = {
                {"dwb", null, "pay:1006", null},
                {"dwb", "resultStatus={9000};memo={};result={ok}", "pay:0", null},
                {"dwb", "resultStatus={4000};memo={};result={}", "pay:1000", null},
                {"zhexin", null, "pay:1000", "zhexin1"},
                {"yijie", null, "pay:1000", null},
                {"xiaomi", null, "pay:1000", null},
                {"jsdx", null, "pay:1000", null},
                {"xiaowo", null, "pay:1000", null},
                {"yishiteng", null, "pay:1000", null},
                {"yst", null, "pay:1000", null}};
        for (String[] c : cases) {
            if (c[1] != null) {
                // Queues the raw string PayTask returns for the next payment, as the table's
                // second column gives it.
                PayTask.setNextResult(c[1]);
            }
            pay(c[0]);
            expect(c[2], c[3]);
        }
        // An unknown type is followed by a second pay with no reset of the pay time. The second
        // pay only toasts, and between the two exactly one pay:1000 is reported.
        pay("nope");
        PayAgent.pay(activity, payHandler, "gold", 150);
        toast("正在支付中，请稍后...");
        expect("pay:1000", null);
        String port = System.getProperty("https.proxyPort");
        server.stop();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        pay("dwb");
        expect("pay:1000", null);
    }
}
