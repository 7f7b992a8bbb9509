/*
 * Reads app settings from a properties file and exposes each key through a getter that caches its
 * trimmed value in a static field; the file under the app's files directory wins over the bundled
 * asset of the same name. getCpInfo combines these values with the package name and the version
 * data from PackageManager into a CpInfo and returns its JSON text. Cached fields start empty, and
 * a lookup is retried on every call until it yields a non-empty value, so after that each key is
 * read from the file only once per process.
 */
package com.qy.pay.listener;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class CpInfoUtils {
    private static final String CONFIG_NAME = "config.properties";
    public static final String CLIENT_PACKAGE_NAME="CLIENT_PACKAGE_NAME";
    public static final String CLIENT_VERSION_NAME="CLIENT_VERSION_NAME";
    public static final String CLIENT_VERSION_CODE="CLIENT_VERSION_CODE";
    public static final String QY_APP_KEY="QY_APP_KEY";
    public static final String QY_CHANNEL_ID="QY_CHANNEL_ID";
    public static final String SHOW_PROGRESS_BAR="SHOW_PROGRESS_BAR";

    public static final String TAG = "tv";

    // CP配置文件中相关字段的名称
    public static final String UMENG_APP_KEY = "UMENG_APP_KEY";
    public static final String UMENG_CHANNEL_ID = "UMENG_CHANNEL_ID";

    // CP相关配置参数
    private static String mAppId = "";
    private static String umengAppKey = "";
    private static String mChannelId = "";
    private static String umengChannelId = "";
    private static String showProgressBar="";
    private static String defaultDialogSwitch = "";

    /*
     * 获取CP配置信息组成的Json字符串，该组Json字符串依赖config.properties配置文件
     */
    public static String getCpInfo(Context context) {
        // Each getter here reloads the properties file on its own, so a first call can read the
        // file three times: for the channel, the app id and the progress-bar flag.
        CpInfo mCpInfo = new CpInfo();
        mCpInfo.channelId = getChannelId(context);
        mCpInfo.appId = getAppId(context);
        mCpInfo.clientVerCode= getVersionCode(context);
        mCpInfo.clientVerName=getVersionName(context);
        mCpInfo.packageName=context.getPackageName();
        mCpInfo.showProgressBar=getShowProgressBar(context);
        return mCpInfo.toString();
    }

    /*
     * 获取游戏版本号
     */
    public static int getVersionCode(Context mContext) {
        // Falls back to 0 when the package lookup throws, and the exception is swallowed.
        int verCode = 0;
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo pathInfo = manager.getPackageInfo(mContext.getPackageName(), 0);
            verCode = pathInfo.versionCode;
        } catch (Exception e) {
        }
        return verCode;
    }

    /*
     * 获取游戏版本名称
     */
    public static String getVersionName(Context mContext) {
        // Stays empty on failure; a successful lookup returns versionName as stored, which can be
        // null.
        String verName = "";
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo pathInfo = manager.getPackageInfo(mContext.getPackageName(), 0);
            verName = pathInfo.versionName;
        } catch (Exception e) {
        }
        return verName;
    }

    /*
     * 获取CP配置相关参数
     */
    public static String getAppId(Context mContext) {
        // An empty or null value is not cached: it is logged and the file is read again on the
        // next call. Properties.getProperty returns null for a missing key, and isEmpty covers
        // that case too.
        if (TextUtils.isEmpty(mAppId)) {
            mAppId = getConfigFromAssetsByKey(mContext, CONFIG_NAME, QY_APP_KEY);
            if (TextUtils.isEmpty(mAppId)) {
                Log.e(TAG, CONFIG_NAME + "中" + QY_APP_KEY + "  is null!");
            } else {
                mAppId = mAppId.trim();
            }
        }
        return mAppId;
    }

    public static String getChannelId(Context mContext) {
        if (TextUtils.isEmpty(mChannelId)) {
            mChannelId = getConfigFromAssetsByKey(mContext, CONFIG_NAME, QY_CHANNEL_ID);
            if (TextUtils.isEmpty(mChannelId)) {
                Log.e(TAG, CONFIG_NAME + "中" + QY_CHANNEL_ID + " is null!");
            } else {
                mChannelId = mChannelId.trim();
            }
        }
        return mChannelId;
    }

    /*
     * 获取CP友盟APPKEY参数
     */
    public static String getUmengAppKey(Context mContext) {
        if (TextUtils.isEmpty(umengAppKey)) {
            umengAppKey = getConfigFromAssetsByKey(mContext, CONFIG_NAME, UMENG_APP_KEY);
            if (TextUtils.isEmpty(umengAppKey)) {
                Log.e(TAG, CONFIG_NAME + "中" + UMENG_APP_KEY + "为空");
            } else {
                umengAppKey = umengAppKey.trim();
            }
        }
        return umengAppKey;
    }

    public static String getUmengChannel(Context mContext) {
        if (TextUtils.isEmpty(umengChannelId)) {
            umengChannelId = getConfigFromAssetsByKey(mContext, CONFIG_NAME, UMENG_CHANNEL_ID);
            if (TextUtils.isEmpty(umengChannelId)) {
                Log.e(TAG, CONFIG_NAME + "中" + UMENG_CHANNEL_ID + "为空");
            } else {
                umengChannelId = umengChannelId.trim();
            }
        }
        return umengChannelId;
    }

    /*
       * 获取是否显示进度条
       */
    public static String getShowProgressBar(Context mContext) {
        // Unlike the other getters, a missing value is replaced by "0" and cached, so the file is
        // not read again for this key.
        if (TextUtils.isEmpty(showProgressBar)) {
            showProgressBar = getConfigFromAssetsByKey(mContext, CONFIG_NAME, SHOW_PROGRESS_BAR);
            if (TextUtils.isEmpty(showProgressBar)) {
                Log.w(TAG, CONFIG_NAME + "中" + SHOW_PROGRESS_BAR + "为空");
                showProgressBar = "0";
            } else {
                showProgressBar = showProgressBar.trim();
            }
        }
        return showProgressBar;
    }


    /*
     * 根据 key 获取assets目录下指定文件的相关参数
     *
     * @Context 上下文
     * @fileName文件名
     * @paramKey要获取的参数key
     */
    public static String getConfigFromAssetsByKey(Context mContext, String fileName, String paramKey) {
        String paramValue = "";
        Properties configFile = new Properties();
        // try-with-resources closes whichever stream openAssets returned; a null stream skips
        // loading and leaves the empty default.
        try (InputStream is = openAssets(mContext, fileName)) {
            if (is != null) {
                configFile.load(is);
                // Yields null, not an empty string, when the file loads but lacks the key.
                paramValue = configFile.getProperty(paramKey);
            }
        } catch (Exception e) {
            // Any read failure, including a missing asset, is logged, and the method returns the
            // empty string instead of throwing.
            Log.e(TAG, "读取" + CONFIG_NAME + "文件出错： " + e);
        }
        return paramValue;
    }


    /**
     * 获取游戏包中Assets目录文件流，优先使用files目录下_zx_res中的同名文件
     */
    public static final InputStream openAssets(Context context, String assetsName) throws Exception {
        // Example: for config.properties the override path is
        // <filesDir>/_zx_res/config.properties, and if that file exists the packaged asset is not
        // opened at all.
        File f = new File(context.getFilesDir().getAbsolutePath() + "/_zx_res/" + assetsName);
        if (f.exists()) {
            return new FileInputStream(f);
        } else {
            // AssetManager.open throws when the asset is absent, and getConfigFromAssetsByKey
            // catches that.
            return context.getAssets().open(assetsName);
        }
    }
}
