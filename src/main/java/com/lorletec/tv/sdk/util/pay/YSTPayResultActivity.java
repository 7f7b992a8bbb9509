package com.lorletec.tv.sdk.util.pay;

import android.app.Activity;
import android.os.Bundle;

/**
 * 支付插件完成后以 chenggong_ACTION 启动的结果界面：extra "result"（0 成功，1 失败，2 取消）交给 PayUtil。
 */
public class YSTPayResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No answer in the intent counts as a failure.
        PayUtil.onPayResult(getIntent().getIntExtra("result", 1));
        // Closes at once, so the result never shows a screen.
        finish();
    }
}
