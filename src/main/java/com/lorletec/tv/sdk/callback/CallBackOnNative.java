/*
 * Forwards SDK events to native functions that the game's own library implements. Each public
 * method calls its private native counterpart and catches UnsatisfiedLinkError. The JVM throws
 * that error when no implementation is loaded or registered for a native, and the wrapper then
 * logs it and returns. The event is dropped instead of crashing the game.
 */
package com.lorletec.tv.sdk.callback;

import com.lorletec.tv.sdk.util.DWBLOG;

/**
 * Hands each event to the game's native code; a game without those natives goes on.
 */
public class CallBackOnNative {

    /**
     * Only UnsatisfiedLinkError is caught; any other throwable from the native side reaches the
     * caller.
     */
    public static void OnKeyCode(int keyCode, int action) {
        try {
            // Until the game's library is loaded, every call here fails this way and is only
            // logged, so those events are lost.
            nativeOnKeyCode(keyCode, action);
        } catch (UnsatisfiedLinkError e) {
            DWBLOG.e("OnKeyCode: no native " + e.getMessage());
        }
    }

    public static void OnInputRequest(String index, String data) {
        try {
            nativeOnInputRequest(index, data);
        } catch (UnsatisfiedLinkError e) {
            DWBLOG.e("OnInputRequest: no native " + e.getMessage());
        }
    }

    public static void OnLogin(String token, String uid) {
        try {
            nativeOnLogin(token, uid);
        } catch (UnsatisfiedLinkError e) {
            DWBLOG.e("OnLogin: no native " + e.getMessage());
        }
    }

    public static void OnLogout(String reason) {
        try {
            nativeOnLogout(reason);
        } catch (UnsatisfiedLinkError e) {
            DWBLOG.e("OnLogout: no native " + e.getMessage());
        }
    }

    public static void OnPayResult(String userId, String productName, int money, int productCount, int unitPrice,
                                   String orderId, String callback, String custom, int resultCode, String resultDesc) {
        try {
            // All ten arguments go through unchanged and in the same order.
            nativeOnPayResult(userId, productName, money, productCount, unitPrice, orderId, callback, custom, resultCode, resultDesc);
        } catch (UnsatisfiedLinkError e) {
            DWBLOG.e("OnPayResult: no native " + e.getMessage());
        }
    }

    public static void OnConnect(boolean success) {
        try {
            nativeOnConnect(success);
        } catch (UnsatisfiedLinkError e) {
            DWBLOG.e("OnConnect: no native " + e.getMessage());
        }
    }

    public static void OnError(String error) {
        try {
            nativeOnError(error);
        } catch (UnsatisfiedLinkError e) {
            DWBLOG.e("OnError: no native " + e.getMessage());
        }
    }

    public static void OnPostData(String data) {
        try {
            nativeOnPostData(data);
        } catch (UnsatisfiedLinkError e) {
            DWBLOG.e("OnPostData: no native " + e.getMessage());
        }
    }

    /**
     * These names must match the functions the game's native library provides; a mismatch shows up
     * only in the log lines of the wrappers.
     */
    private static native void nativeOnKeyCode(int keyCode, int action);

    private static native void nativeOnInputRequest(String index, String data);

    private static native void nativeOnLogin(String token, String uid);

    private static native void nativeOnLogout(String reason);

    private static native void nativeOnPayResult(String userId, String productName, int money, int productCount, int unitPrice,
                                                 String orderId, String callback, String custom, int resultCode, String resultDesc);

    private static native void nativeOnConnect(boolean success);

    private static native void nativeOnError(String error);

    private static native void nativeOnPostData(String data);
}
