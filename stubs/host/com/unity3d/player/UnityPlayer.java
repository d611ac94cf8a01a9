/*
 * Stand-in for the Unity engine's UnityPlayer (the host program that loads this SDK; it can't
 * be had here). UnitySendMessage records each message the game would receive: one log line
 * under the tag "UnitySendMessage" and one line on standard output, "object.method: message".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static final String TAG = "UnitySendMessage";

    public static Activity currentActivity;

    /**
     * Only logs and prints; Unity calls the method named by method, with msg, on the GameObject
     * named by obj.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = obj + "." + method + ": " + msg;
        Log.i(TAG, line);
        System.out.println(TAG + " " + line);
    }
}
