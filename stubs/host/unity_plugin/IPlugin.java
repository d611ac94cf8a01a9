/* Stand-in for the channel SDK's unity_plugin.IPlugin: the sign-in and settings callback. */
package unity_plugin;

import android.content.Context;

public interface IPlugin {
    void onResult(String uid, String ck, String source, String token, Context context);

    void onResult();

    void onSetting(String result);
}
