package com.lorletec.tv.sdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lorletec.tv.sdk.util.DensityUtil;

/**
 * 电视端支付中提示框：玩家在手机上完成支付。
 */
public class PayingDialog {

    private static Dialog dialog;

    /**
     * Call on the UI thread; an older dialog is dismissed first.
     */
    public static void showDialog(Activity activity, String amount, String name) {
        dismissDialog();
        TextView textView = new TextView(activity);
        int padding = DensityUtil.dip2px(activity, 20);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText("正在支付：" + name + "  " + amount + "元，请在手机上完成支付");
        dialog = new Dialog(activity);
        dialog.setContentView(textView);
        dialog.show();
    }

    /**
     * May be called from any thread: Dialog.dismiss posts itself to the dialog's thread.
     */
    public static void dismissDialog() {
        // Read and clear the field first, so the same dialog is never dismissed twice and the
        // field never holds a dismissed one.
        Dialog old = dialog;
        dialog = null;
        // isShowing skips a dialog that is already closed.
        if (old != null && old.isShowing()) {
            old.dismiss();
        }
    }
}
