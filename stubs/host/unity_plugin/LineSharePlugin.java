/* Stand-in for the channel SDK's unity_plugin.LineSharePlugin: the Line share callback. */
package unity_plugin;

public interface LineSharePlugin {
    void onCancel();

    void onError(String errorCode, String errorMessage);

    void onSuccess(String response, String data);
}
