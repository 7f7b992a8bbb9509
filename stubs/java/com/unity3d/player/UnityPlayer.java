/*
 * Stand-in for the Unity engine's player class (com.unity3d.player.UnityPlayer). It is a stand-in:
 * instead of delivering the message to a Unity game object, it logs it.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("UnityPlayer", "UnitySendMessage " + obj + "." + method + "(" + msg + ")");
    }
}
