/*
 * Stand-in for the channel SDK's backprocess.Recharge: restartTransaction resends the transaction of
 * a purchase the channel still keeps (GameSDK.sendToAsync) and logs its answer (tag "Recharge").
 */
package backprocess;

import android.app.Activity;
import android.util.Log;

import generalClass.AsyncNetworking;
import generalClass.GameSDK;

public class Recharge {
    private static Recharge instance;

    public static synchronized Recharge getInstance() {
        if (instance == null) {
            instance = new Recharge();
        }
        return instance;
    }

    public void restartTransaction(final Activity activity) {
        GameSDK.getInstance().sendToAsync(new AsyncNetworking.CallBack() {
            @Override
            public void onResponse(String rtn) {
                Log.i("Recharge", "restartTransaction " + activity.getLocalClassName() + ": " + rtn);
            }
        });
    }
}
