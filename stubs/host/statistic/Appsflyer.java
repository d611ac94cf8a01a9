/*
 * Stand-in for the channel SDK's statistic.Appsflyer (ad-tracking service, can't be had here): each
 * event is recorded in the log (tag "Appsflyer") and returns; startTracking gives this install an
 * advertising id (kept in the app's preferences), which getAdid reads.
 */
package statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class Appsflyer {
    private static final String TAG = "Appsflyer";
    private static Appsflyer instance;
    private String adid = "";

    public static synchronized Appsflyer getInstance() {
        if (instance == null) {
            instance = new Appsflyer();
        }
        return instance;
    }

    public void startTracking(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
        adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString();
            prefs.edit().putString("adid", adid).apply();
        }
        Log.i(TAG, "startTracking adid=" + adid);
    }

    public void share(Context context, String media, String content, String result, String message) {
        Log.i(TAG, "share " + media + " " + result + " " + message + ": " + content);
    }

    public String getAdid() {
        return adid;
    }
}
