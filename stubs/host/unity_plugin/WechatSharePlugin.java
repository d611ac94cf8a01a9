/* Stand-in for the channel SDK's unity_plugin.WechatSharePlugin: the Wechat share callback. */
package unity_plugin;

public interface WechatSharePlugin {
    void onCancel();

    void onError(String errorCode, String errorMessage);

    void onSuccess(String response, String data);
}
