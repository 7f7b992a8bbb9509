package com.lorletec.tv.sdk.callback;

/** A CallBackListener whose onPayResult runs on the UI thread. */
public interface PayOnUICallBackListener extends CallBackListener {
}
