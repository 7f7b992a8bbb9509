/*
 * Process-wide singleton that coordinates the SDK. It holds the current activity, the Contacts
 * object (config, account, listener list and flags), the engine that relays events, and a
 * main-looper handler for toasts. getInstance(Activity) builds it, loading the "NetUtils" library
 * and starting crash handling. init() then runs its setup once, guarded by the Contacts init flag,
 * and branches between TV mode (server plus TVGameManager) and non-TV mode (restore the saved
 * login). login() either reports an existing account right away or sets a wait flag, so a later
 * setAccount delivers onLogin through the engine. onDestroy releases everything and nulls the
 * singleton, after which get() and getInstance() throw until it is rebuilt.
 */
package com.lorletec.tv.sdk.core.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lorletec.tv.sdk.account.Account;
import com.lorletec.tv.sdk.account.Contacts;
import com.lorletec.tv.sdk.account.ExitTimerDialog;
import com.lorletec.tv.sdk.account.RuYouLoginDialog;
import com.lorletec.tv.sdk.callback.AccountListener;
import com.lorletec.tv.sdk.callback.CallBackListener;
import com.lorletec.tv.sdk.core.NativeHelper;
import com.lorletec.tv.sdk.core.engine.BaseEngine;
import com.lorletec.tv.sdk.err.CrashHolder;
import com.lorletec.tv.sdk.util.AppUtil;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.DWBReadConfigUtils;
import com.lorletec.tv.sdk.util.pay.PayUtil;

import java.util.List;

@SuppressLint({"HandlerLeak","WorldReadableFiles"})
public class SDKManager {

    // Null before getInstance(Activity) and again after onDestroy.
    private static SDKManager manager;
    private Activity activity;
    private UIHandler handler;
    private Contacts contact;
    // Set only through updateEngine; login, logout and setAccount call into it, so it must be set
    // before those run.
    private BaseEngine engineType;
    private NewLifeCycleManager newLifeCycleManager;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The connectivity action is registered only in TV mode; download completion is
                // registered in both modes.
                Contacts c = SDKManager.this.contact;

                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                    c.networkChange();
                } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    c.checkDownload(intent);

                }
            }

        }
    };


    private SDKManager(Activity activity) {
        System.loadLibrary("NetUtils");
        this.activity = activity;
        this.contact = new Contacts();
        this.handler = new UIHandler();
        CrashHolder.getInstance(activity.getApplicationContext()).onCreate();
    }

    public void init() {
        // Later calls do nothing while Contacts still reports the SDK as initialised.
        if (!contact.isSdkHasInit()) {

            contact.setSdkHasInit(true);

            contact.initConfig(getActivity().getApplicationContext());

            newLifeCycleManager = new NewLifeCycleManager();
            newLifeCycleManager.registLifeCycleListener(getActivity());
            if (isTV()) {

                contact.startServer();
                TVGameManager.getInstance().init();
            } else {

                Account account = contact.getConfigInfo().loadLoginInfo();

                if (account != null) {
                    setAccount(account);
                }
                contact.updateBackPress(activity);
            }
            // Runs in both TV and non-TV mode, after the mode-specific setup.
            DWBReadConfigUtils.submitGameInfo(contact.getConfigInfo());
            DWBReadConfigUtils.checkVersion(contact.getConfigInfo());
            registBroadcastReceiver();
        }
    }

    private void registBroadcastReceiver() {
        // Registration is delayed 3000 ms on the main looper; onDestroy's
        // removeCallbacksAndMessages cancels it if teardown comes first.
        handler.postDelayed(new Runnable() {
            public void run() {
                IntentFilter inFilter = new IntentFilter();
                if (isTV()) {
                    inFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                }
                inFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                activity.getApplicationContext().registerReceiver(broadcastReceiver, inFilter);

            }
        }, 3000);
    }

    /**
     * 初始化方法
     */
    public static SDKManager getInstance(Activity activity) {
        // The activity argument is used only when the singleton is built; later calls ignore it
        // and return the existing instance.
        if (manager == null) {
            manager = new SDKManager(activity);
        }
        return manager;
    }


    public void updateEngine(BaseEngine engine) {

        // Writes through the static reference, which is this object while the singleton is alive.
        manager.engineType = engine;
    }

    public Contacts getContacts() {
        return contact;
    }

    public boolean canDoubleClick() {
        return getContacts().canDoubleClick();
    }

    public static boolean hasInited() {

        // True only after construction and while an activity is held; unlike get(), it never
        // throws.
        return manager != null && manager.activity != null;
    }

    // Throws instead of returning null, so callers need not null-check; get() behaves the same.
    public static SDKManager getInstance() {
        if (manager == null) {
            throw new RuntimeException("SDKManager has not instance");

        }

        return manager;
    }

    public static SDKManager get() {
        if (manager == null) {
            throw new RuntimeException("SDKManager has not instance");

        }
        return manager;
    }

    public BaseEngine getEngineType() {
        return engineType;
    }

    public boolean isLogin() {

        return AppUtil.isLogin(contact.getCurrentAccount());
    }

    public boolean isTV() {

        return contact.isTV();
    }

    public boolean operateType(int type) {
        TVGameManager.getInstance().operateType(type);
        return true;
    }

    public boolean postData(String data) {
        return NativeHelper.postData(data);
    }

    public UIHandler getHandler() {
        return handler;
    }

    public boolean sendRequestInput(String index, String defaultContent, int type,
                                    int maxLen, boolean canBr) {
        if (isTV()) {
            NativeHelper.sendRequestInput(index, defaultContent, type, maxLen, canBr);

            return true;
        }

        return false;
    }

    // Returns true in every branch; the actual result arrives later through the engine's onLogin.
    public boolean login() {

        if (isLogin()) {
            DWBLOG.e("DWB logind");
            getEngineType().onLogin(contact.getCurrentAccount());
        } else {
            // The flag is set before prompting, so the next setAccount call (from the dialog or a
            // TV connection) fires onLogin; GameEngine.onLogin clears it.
            contact.setCpWaitForOnLogin(true);
            if (isTV()) {
                showToast("请用电玩宝连接游戏");
            } else {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        RuYouLoginDialog.showDialog(getActivity());
                    }
                });

            }
        }
        return true;
    }

    public void logout() {

        // The saved "user" entry is removed first, and the token is read for the callback before
        // the current account is cleared.
        getInstance().getActivity().getSharedPreferences("user-cfg", Context.MODE_WORLD_READABLE).edit().remove("user").commit();
        engineType.onLogout(contact.getCurrentAccount() == null ? "" : contact.getCurrentAccount().accessToken);
        contact.setCurrentAccount(null);
    }

    public void setAccount(Account account) {
        // Null is ignored, and any existing account is kept.
        if (account != null) {
            DWBLOG.e("setAccount:uid=" + account.uuid);
            contact.setCurrentAccount(account);
            DWBLOG.e("isCpWaitForOnLogin=" + contact.isCpWaitForOnLogin());
            if (contact.isCpWaitForOnLogin()) {
                engineType.onLogin(account);
            }
        }
    }

    public boolean pay(String productName, int amount, int productCount, int subjectPrice,
                       String orderId, String chargingPoint, String callback, String custom) {
        boolean flag = false;
        // Returns false without attempting payment when no one is logged in.
        if (!isLogin()) {
            showToast("请先登录");
        } else {
            flag = PayUtil.pay(productName, amount, productCount, subjectPrice, orderId, chargingPoint, callback, custom);
        }
        return flag;
    }

    public void onDestroy() {

        // Releases the receiver, views, TV manager, lifecycle callbacks and Contacts, then clears
        // pending handler work and the singleton; afterwards contact, activity and handler are
        // null, so no method may be called on an old reference.
        AppUtil.unRegistBroadcastReceiver(activity.getApplicationContext(), broadcastReceiver);

        ViewManager.getInstance().destroy();

        TVGameManager.getInstance().destroy();

        if (newLifeCycleManager != null) {
            newLifeCycleManager.unRegistLifeCycleListener(getActivity());
            newLifeCycleManager = null;
        }

        contact.onDestroy();
        contact = null;
        activity = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
        NativeHelper.stopServer();
        manager = null;
    }

    public Activity getActivity() {
        return activity;
    }

    public void showToast(String msg) {

        // what=0 is the only case UIHandler acts on; because the handler uses the main looper,
        // this can be called from any thread.
        Message message = handler.obtainMessage(0, msg);
        handler.sendMessage(message);
    }


    public void runOnUi(Runnable command) {
        if (activity == null) {
            throw new RuntimeException("activity is null");
        }

        // runOnUiThread runs the command at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(command);
    }

    public void addInnerListener(CallBackListener listener) {
        contact.addInnerListener(listener);
    }

    public void removeInnerListener(CallBackListener listener) {
        contact.removeInnerListener(listener);
    }

    public List<CallBackListener> getInnerListeners() {
        return contact.getInnerListeners();
    }

    public void clearCpWaitForOnLogin() {
        contact.setCpWaitForOnLogin(false);
    }

    public boolean filterLogout() {
        boolean filter = false;
        // On TV with dwb_logout_kill set to 1, shows the exit timer dialog and returns true so the
        // caller treats the logout as handled.
        if (isTV() && contact.getConfigInfo().dwb_logout_kill == 1) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    ExitTimerDialog.showDialog(getActivity());
                }
            });
            filter = true;
        }
        return filter;
    }

    // Order: finish the activity, tear down the SDK, then end the process; killProcess runs only
    // if System.exit returns.
    public void exit() {
        DWBLOG.e("DWB exit kill game!");
        if (activity != null) {
            activity.finish();
        }
        onDestroy();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    void setActivity(Activity activity) {
        // Compares against the held activity and replaces it only when it differs.
        if (!this.activity.equals(activity)) {
            this.activity = activity;
        }
    }

    public void addDownloadTaskIds(long id) {
        contact.addDownloadTaskIds(id);
    }

    public void getAccountDetail(String uid,String token,AccountListener listener) {
        getContacts().getAccountDetail(uid, token,listener);
    }

    public class UIHandler extends Handler {
        public UIHandler() {
            // Bound to the main looper, so toasts show on the UI thread whatever thread sent the
            // message.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String content = (String) msg.obj;
                    Toast.makeText(getActivity().getApplicationContext(), content, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }
}
