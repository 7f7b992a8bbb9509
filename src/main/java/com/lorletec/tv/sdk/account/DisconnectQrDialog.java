/*
 * Shows a white dialog with a QR view and a prompt telling the user that the phone has
 * disconnected and should scan to reconnect. The dialog and its QR view are held statically, so
 * showDialog, dismissDialog and updateQr all act on that one instance.
 */
package com.lorletec.tv.sdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletec.tv.sdk.util.DensityUtil;
import com.lorletec.tv.sdk.view.QrView;

/**
 * Shown while the phone is disconnected: the QR code to connect again.
 */
public class DisconnectQrDialog {

    private static Dialog dialog;
    private static QrView qrView;

    public static void showDialog(Activity activity) {
        // A dialog already on screen is kept rather than stacked.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // The QR is a 200dp square, and the padding is a tenth of that, so 20dp on each side.
        int size = DensityUtil.dip2px(activity, 200);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(size / 10, size / 10, size / 10, size / 10);
        qrView = new QrView(activity);
        layout.addView(qrView, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(activity);
        text.setText("手机已断开，请扫码重新连接");
        text.setTextColor(Color.BLACK);
        text.setTextSize(18f);
        layout.addView(text);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing both lets the next showDialog build a fresh dialog and keeps updateQr from
            // touching a dismissed view.
            dialog = null;
            qrView = null;
        }
    }

    public static void updateQr() {
        if (dialog != null && dialog.isShowing()) {
            qrView.updateQr();
        }
    }
}
