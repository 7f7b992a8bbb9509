/*
 * Keeps the SDK's shared runtime state: the init and login-wait flags, the current account, the
 * asset config and whether the device is a TV. initConfig must run before canDoubleClick or
 * updateBackPress, since both read the config it builds. Inner listeners and pending download ids
 * live in copy-on-write lists, so they can change while another thread walks them. Download
 * completions are matched against the ids registered here before an APK install is launched.
 * Account detail requests pass their result both to the caller's listener and to the engine.
 */
package com.lorletec.tv.sdk.account;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.lorletec.tv.sdk.callback.AccountListener;
import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.config.DWBConfigInfo;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.core.manager.TVGameManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpHelper;
import com.lorletec.tv.sdk.view.BackPressListenerView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's state.
 */
public class Contacts {

    private boolean sdkHasInit;
    private boolean cpWaitForOnLogin;
    private Account currentAccount;
    private DWBConfigInfo configInfo;
    private boolean tv;
    private List<CallBackListener> listeners = new CopyOnWriteArrayList<CallBackListener>();
    private List<Long> downloadTaskIds = new CopyOnWriteArrayList<Long>();
    private BackPressListenerView backPressListenerView = new BackPressListenerView();

    public boolean isSdkHasInit() {
        return sdkHasInit;
    }

    public void setSdkHasInit(boolean sdkHasInit) {
        this.sdkHasInit = sdkHasInit;
    }

    public boolean isCpWaitForOnLogin() {
        return cpWaitForOnLogin;
    }

    public void setCpWaitForOnLogin(boolean cpWaitForOnLogin) {
        this.cpWaitForOnLogin = cpWaitForOnLogin;
    }

    public Account getCurrentAccount() {
        return currentAccount;
    }

    public void setCurrentAccount(Account currentAccount) {
        this.currentAccount = currentAccount;
    }

    /**
     * Masks uiMode down to its type bits; only the television type sets tv, so phone or desk modes
     * read as false.
     */
    public void initConfig(Context context) {
        configInfo = new DWBConfigInfo(context);
        int type = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        tv = type == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public DWBConfigInfo getConfigInfo() {
        return configInfo;
    }

    public boolean isTV() {
        return tv;
    }

    public void startServer() {
        NativeHelper.startServer();
    }

    public void updateBackPress(Activity activity) {
        // The back-press view is updated only when the config's double-click flag is 1.
        if (canDoubleClick()) {
            backPressListenerView.update(activity);
        }
    }

    public boolean canDoubleClick() {
        // Any other value turns it off, including the 0 that DWBConfigInfo gives for a missing or
        // unparsable entry.
        return configInfo.dwb_double_click == 1;
    }

    public void networkChange() {
        // The QR refresh happens only on a TV device, and it is posted to the UI thread.
        if (tv) {
            SDKManager.get().runOnUi(new Runnable() {
                @Override
                public void run() {
                    TVGameManager.getInstance().updateQr();
                }
            });
        }
    }

    /** A finished download of ours: start its install. */
    public void checkDownload(Intent intent) {
        // The default -1 comes back when the intent carries no download id.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Boxing to Long selects remove(Object) over remove(int index). It returns false for any
        // id never passed to addDownloadTaskIds, so those downloads are ignored. Removing the id
        // here also means a repeated broadcast for the same id does nothing.
        if (!downloadTaskIds.remove(Long.valueOf(id))) {
            return;
        }
        Activity activity = SDKManager.get().getActivity();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = dm.getUriForDownloadedFile(id);
        // DownloadManager returns null here when the download did not succeed, so there is nothing
        // to install.
        if (uri == null) {
            DWBLOG.e("checkDownload: no file for download " + id);
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(install);
    }

    public void getAccountDetail(String uid, String token, final AccountListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uuid", uid);
        params.put("accessToken", token);
        HttpHelper.getAccountDetail(params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // A body carrying errorCode counts as a failure even though the request itself
                // succeeded; the engine hears only of successful details.
                if (object.has("errorCode")) {
                    listener.onError(object.optInt("errorCode"), object.optString("msg"));
                    return;
                }
                String detail = object.toString();
                listener.onAccountDetail(detail);
                SDKManager.get().getEngineType().onAccountDetail(detail);
            }

            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
            }
        });
    }

    public void addInnerListener(CallBackListener listener) {
        listeners.add(listener);
    }

    public void removeInnerListener(CallBackListener listener) {
        listeners.remove(listener);
    }

    public List<CallBackListener> getInnerListeners() {
        return listeners;
    }

    public void addDownloadTaskIds(long id) {
        downloadTaskIds.add(id);
    }

    /**
     * Removes the back-press overlay and drops every inner listener; pending download ids are
     * kept.
     */
    public void onDestroy() {
        backPressListenerView.removeView();
        listeners.clear();
    }
}
