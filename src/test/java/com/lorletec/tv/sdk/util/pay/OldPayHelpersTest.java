/*
 * Robolectric tests for the older pay helpers, run on top of GameRun's started game and test
 * server. The TV test keeps one order pending and then drives each helper in turn. For each one it
 * checks the posted record, the code the pay Handler gets and the server report. The phone test
 * checks that DWBPay pays through Alipay with the server's sign.
 */
package com.lorletec.tv.sdk.util.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.pay.jsdx.JSYDPayHelper;
import com.lorletec.tv.sdk.util.pay.liantong.LianTongPay;
import com.lorletec.tv.sdk.util.pay.wrap.base.BasePay;
import com.norrefen.tankbattle.GameRun;
import com.qy.pay.listener.PayAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OldPayHelpersTest extends GameRun {

    /**
     * OLD-7 is the order number that the helpers post and report, so the posted() and server
     * checks look for it.
     */
    private final Map<String, String> order = Map.of("sys_order_number", "OLD-7", "amount", "150", "subject", "gold",
            "chargingPoint", "P1", "personalUserUuid", "u", "custom", "c");

    private void posted(String type) throws Exception {
        waitFor(type, () -> nativeSaid().lines().anyMatch(l -> l.contains(type) && l.contains("OLD-7")));
    }

    /**
     * Puts the pending pay back as PayUtil.basePay before each helper runs. The argument reported
     * is the last notify request's payType followed by its payResult, such as "jsdx2", or null
     * when no report is checked.
     */
    private void ends(BasePay pending, Runnable helper, String end, String reported) throws Exception {
        PayUtil.basePay = pending;
        told.clear();
        helper.run();
        waitFor(end + reported, () -> {
            Map<String, String> r = server.lastRequest("notify/dwbPayNotify");
            return told.contains(end) && (reported == null || r != null && reported.equals(r.get("payType") + r.get("payResult")));
        });
    }

    // A pending order's result goes to PayAgent's handler; each helper gets it back before it runs.
    @Test
    @Config(qualifiers = "television")
    public void olderHelpersPostRecordsAndHandResultsToPayUtil() throws Exception {
        start();
        new NativeHelper().onLogin("t", "u");
        // last_pay_time is private and static, so reflection is used to reset it before the pay
        // below.
        Field last = PayUtil.class.getDeclaredField("last_pay_time");
        last.setAccessible(true);
        last.set(null, 0L);
        // The server answers with pay type xiaomi, so the pending order goes out as a xiaomi_pay
        // record.
        server.payType = "xiaomi";
        PayAgent.pay(activity, payHandler, "gold", 150);
        waitFor("pending order", () -> nativeSaid().contains("xiaomi_pay"));
        BasePay pending = PayUtil.basePay;
        DWBPay.pay(order, null);
        posted("dwb_pay");
        // On TV, DWBPay also shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ZHEXINPay.pay(order);
        posted("zhexin_pay");
        ends(pending, () -> PayHelper.payByYsten(order), "pay:1000", null);
        ends(pending, () -> {
            JSYDPayHelper.getInstance().appInit(activity.getApplicationContext());
            JSYDPayHelper.getInstance().pay("u", "F2", "c");
        }, "pay:1006", "jsdx2");
        assertTrue(nativeSaid().contains("jsmobile_pay"));
        ends(pending, () -> { LianTongPay.pay(order); LianTongPay.pay(order); }, "pay:1006", "liantong_wo2");
        posted("xiaowo_pay");
        assertEquals("a second pay before init's answer charges nothing", 1, nativeSaid().lines().filter(l -> l.contains("xiaowo_pay")).count());
    }

    // On a phone the older DWBPay pays through AliPay: the server's sign, then Alipay's answer to the callback.
    @Test
    public void olderDwbPaysByAlipayOnPhone() throws Exception {
        start();
        // PayTask returns this raw string next, so ALIPayResult should yield the status 9000.
        PayTask.setNextResult("resultStatus={9000};memo={};result={ok}");
        // A one-element array lets the anonymous callback hand the answer back to the test.
        JSONObject[] answer = {null};
        DWBPay.pay(order, new HttpCallBack() {
            public void onSuccess(JSONObject object) {
                answer[0] = object;
            }

            public void onError(int code, String msg) {
            }
        });
        waitFor("Alipay's answer", () -> answer[0] != null);
        assertEquals("9000", answer[0].getString("resultStatus"));
        assertEquals("OLD-7", server.lastRequest("aliPaySign").get("orderNumber"));
    }
}
