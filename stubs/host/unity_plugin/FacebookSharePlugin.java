/* Stand-in for the channel SDK's unity_plugin.FacebookSharePlugin: the Facebook share callback. */
package unity_plugin;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

public interface FacebookSharePlugin {
    void onSuccess(Sharer.Result result);

    void onCancel();

    void onError(FacebookException exception);
}
