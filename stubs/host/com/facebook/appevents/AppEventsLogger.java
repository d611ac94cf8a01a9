/*
 * Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (app-event tracking, can't be
 * had here): activateApp records the event in the log (tag "AppEventsLogger") and returns.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    /**
     * Only writes a logcat line; the Facebook SDK's activateApp logs an app activation event for
     * the app.
     */
    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "activateApp " + context.getPackageName());
    }
}
