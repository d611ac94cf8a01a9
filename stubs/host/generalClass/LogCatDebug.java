/* Stand-in for the channel SDK's generalClass.LogCatDebug: test mode is the app's debuggable flag. */
package generalClass;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class LogCatDebug {

    public static boolean isTestMode() {
        Context context = GameSDK.getInstance().getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
