/*
 * Tests the SDK's calls to server: the account detail, the update check and download, and two HTTP
 * paths. Both callbacks append their outcome to told as "ok:", "detail:" or "error:code,msg"
 * strings. Each test starts a request and then polls told, the DWB log or the DownloadManager
 * shadow with waitFor. Error and update cases are set up by changing server fields or the HTTPS
 * proxy before the call.
 */
package com.norrefen.tankbattle;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.lorletec.tv.sdk.callback.AccountListener;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpHelper;
import com.lorletec.tv.sdk.util.http.HttpThreadHold;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServerTest extends GameRun {

    private final HttpCallBack http = new HttpCallBack() {
        // Appends "ok:" with the reply, or "error:" with the code and message.
        public void onSuccess(JSONObject o) { told.add("ok:" + o); }
        public void onError(int code, String msg) { told.add("error:" + code + "," + msg); }
    };
    private final AccountListener detail = new AccountListener() {
        public void onAccountDetail(String d) { told.add("detail:" + d); }
        // Errors go through http so that both callbacks report them in the same form.
        public void onError(int code, String msg) { http.onError(code, msg); }
    };

    private boolean logged(String msg) {
        // Matches only a whole log message, not a part of one.
        return ShadowLog.getLogsForTag("DWB").stream().anyMatch(l -> msg.equals(l.msg));
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test // the server's detail reaches the listener and the engine's log; refused or unreachable (proxy port 1) → onError
    public void accountDetail() throws Exception {
        start();
        SDKManager.get().getAccountDetail("u1", "t1", detail);
        waitFor("detail", () -> !told.isEmpty());
        // substring(7) drops the 7 characters of "detail:".
        String d = told.remove(0).substring(7);
        assertEquals("u1", new JSONObject(d).getString("uuid"));
        assertEquals("t1", server.lastRequest("getUserInfo").get("accessToken"));
        // The detail is also logged verbatim under the DWB tag.
        assertTrue(logged(d));
        // server refuses an empty token, which arrives as error code 1001.
        SDKManager.get().getAccountDetail("u1", "", detail);
        waitFor("refused", () -> !told.isEmpty());
        assertTrue(told.remove(0).startsWith("error:1001,"));
        // HTTPS now goes to a proxy on port 1 where nothing answers, so the request fails with -1.
        System.setProperty("https.proxyPort", "1");
        SDKManager.get().getAccountDetail("u1", "t1", detail);
        waitFor("server down", () -> told.contains("error:-1,系统错误"));
    }

    @Test // a newer version is enqueued; its completion starts the install
    public void update() throws Exception {
        // Set before start() so the startup version check finds version 2 newer than the app.
        server.latestVersionCode = 2;
        start();
        waitFor("download", () -> downloads().getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest r = shadowOf(downloads().getRequest(0));
        assertTrue(r.getUri().toString().endsWith("/download/tankbattle.apk"));
        // The download is marked done and 4 seconds are run. The completion broadcast then carries
        // id 0, the id of the request getRequest(0) read.
        r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The completed download opens the package installer view.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test // the same version → nothing enqueued
    public void sameVersion() throws Exception {
        start();
        // The up-to-date case shows only through this DWB log message.
        waitFor("version check", () -> logged("检查更新：已是最新版本"));
        assertEquals(0, downloads().getRequestCount());
    }

    @Test // HTTP: a background already downloaded is not fetched again; a reply that is not JSON → onError(-1)
    @Config(qualifiers = "television")
    public void httpPaths() throws Exception {
        start();
        // Startup stores the background's file name under qr_bg once it has downloaded the file.
        waitFor("background", () -> activity.getSharedPreferences("dwb", 0).contains("qr_bg"));
        String pic = "http://api.vendor.example/gameboxer-api/QRCode/getPicture";
        Map<String, String> p = Collections.singletonMap("appKey", "k");
        HttpHelper.downloadFile(pic, p, http);
        waitFor("cached", () -> told.contains("ok:{\"fileName\":\"qr_bg_1.png\"}"));
        // Asking again returns the cached name, and the fetch count stays at 1.
        assertEquals(1, server.count("qr_bg_1.png"));
        new HttpThreadHold(pic, p, http).post();
        // Posting to the picture URL gets a reply that is not JSON, which is reported as -1.
        waitFor("not JSON", () -> told.contains("error:-1,系统错误"));
    }
}
