/*
 * Offers a login dialog with a phone field, a code field and three buttons: request an SMS code,
 * log in with phone and code, or register quickly with the app key and a device id. Every request
 * goes through HttpHelper with a callback built by callBack. That callback toasts failures; after
 * a login it saves the account, closes the dialog and hands the account to SDKManager on the UI
 * thread. The dialog is held statically, so a login closes only the latest one.
 */
package com.lorletec.tv.sdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorletec.tv.sdk.core.manager.SDKManager;
import com.lorletec.tv.sdk.util.DWBLOG;
import com.lorletec.tv.sdk.util.http.HttpCallBack;
import com.lorletec.tv.sdk.util.http.HttpHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 手机登录对话框: 手机号 + 验证码登录, 或快速注册
 */
public class RuYouLoginDialog {

    private static Dialog dialog;

    public static void showDialog(final Activity activity) {
        // A dialog already showing for this same activity is reused. Otherwise a new one is built
        // and the static field moves to it.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText phoneView = new EditText(activity);
        phoneView.setHint("请输入手机号");
        phoneView.setInputType(InputType.TYPE_CLASS_PHONE);
        layout.addView(phoneView);
        final EditText codeView = new EditText(activity);
        codeView.setHint("请输入验证码");
        codeView.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(codeView);

        // Only the phone is sent; this callback toasts that the code was sent instead of logging
        // in.
        addButton(layout, "获取验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = phoneParams(phoneView);
                if (params != null) {
                    HttpHelper.getSMSCode(params, callBack(true));
                }
            }
        });
        addButton(layout, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = phoneParams(phoneView);
                if (params != null) {
                    // An empty code is still sent, because only the phone is checked locally.
                    params.put("smsCode", codeView.getText().toString().trim());
                    HttpHelper.loginByPhone(params, callBack(false));
                }
            }
        });
        addButton(layout, "快速注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                // Reads the app key from the config, so initConfig must already have run.
                params.put("appKey", SDKManager.get().getContacts().getConfigInfo().dwb_appkey);
                params.put("deviceId", deviceId(activity));
                HttpHelper.login(params, callBack(false));
            }
        });

        dialog = new Dialog(activity);
        dialog.setTitle("登录");
        dialog.setContentView(layout);
        dialog.show();
    }

    private static void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(layout.getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    /** 手机号为空时提示并返回null */
    private static Map<String, String> phoneParams(EditText phoneView) {
        String phone = phoneView.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            SDKManager.get().showToast("请输入手机号");
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        return params;
    }

    private static String deviceId(Context context) {
        // ANDROID_ID is used when present. Otherwise a random UUID is made once and kept in the
        // dwb preferences, so later calls on the same install return the same id.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences spf = context.getSharedPreferences("dwb", Context.MODE_PRIVATE);
            id = spf.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // commit writes synchronously, so the id is stored before it is returned.
                spf.edit().putString("device_id", id).commit();
            }
        }
        return id;
    }

    private static HttpCallBack callBack(final boolean sms) {
        // The sms flag picks the failure text and decides whether a token is required.
        final String failText = sms ? "获取验证码失败" : "登录失败";
        return new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                String msg = object.optString("msg");
                final String token = object.optString("accessToken");
                // A reply fails when result is not SUCCESS, or, for a login, when the token is
                // empty. For example, a login reply of {result:SUCCESS, accessToken:""} toasts the
                // server's msg, or the default login failure text when msg is empty too.
                if (!"SUCCESS".equals(object.optString("result")) || (!sms && TextUtils.isEmpty(token))) {
                    SDKManager.get().showToast(TextUtils.isEmpty(msg) ? failText : msg);
                } else if (sms) {
                    SDKManager.get().showToast("验证码已发送");
                } else {
                    final Account account = new Account(token, object.optString("uuid"));
                    // The account is saved before SDKManager learns of it, and all three steps run
                    // on the UI thread.
                    SDKManager.get().runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            SDKManager.get().getContacts().getConfigInfo().saveLoginInfo(account);
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            SDKManager.get().setAccount(account);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A transport error logs the code and message but shows the user only the fixed
                // failure text.
                DWBLOG.e("RuYouLoginDialog onError:" + code + " " + msg);
                SDKManager.get().showToast(failText);
            }
        };
    }
}
