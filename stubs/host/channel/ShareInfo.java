/*
 * Stand-in for the channel SDK's channel.ShareInfo (share to Facebook, LINE and WeChat, which can't be
 * had here). Answers come from the input: the platform of the plugin given ("fb", "line", "wechat")
 * with something to share gets its onSuccess; nothing to share or another platform gets onError;
 * shareImage shares a picture to "fb" only, any other platform gets onError.
 */
package channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import org.json.JSONObject;

import unity_plugin.FacebookPlugin;
import unity_plugin.FacebookSharePlugin;
import unity_plugin.LineSharePlugin;
import unity_plugin.WechatSharePlugin;

public class ShareInfo {
    private Context context;
    private String platform;
    private String title;
    private String contentUrl;
    private String content;
    private String imageUrl;
    private Bitmap thumbNail;
    private FacebookSharePlugin facebookSharePlugin;
    private LineSharePlugin lineSharePlugin;
    private WechatSharePlugin wechatSharePlugin;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbNail(Bitmap thumbNail) {
        this.thumbNail = thumbNail;
    }

    public void setFacebookSharePlugin(FacebookSharePlugin plugin) {
        this.facebookSharePlugin = plugin;
    }

    public void setLineSharePlugin(LineSharePlugin plugin) {
        this.lineSharePlugin = plugin;
    }

    public void setWechatSharePlugin(WechatSharePlugin plugin) {
        this.wechatSharePlugin = plugin;
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    public void shareToFriends() {
        Log.i("ShareInfo", platform + " " + title + " " + contentUrl + " " + imageUrl + ": " + content);
        boolean nothing = empty(content) && empty(contentUrl);
        String data = "";
        try {
            data = new JSONObject().put("platform", platform).put("content", content).toString();
        } catch (Exception e) {
            Log.e("ShareInfo", "data", e);
        }
        if (facebookSharePlugin != null) {
            if (nothing || !"fb".equals(platform)) {
                facebookSharePlugin.onError(new FacebookException(nothing ? "Nothing to share" : "Not Facebook"));
            } else {
                facebookSharePlugin.onSuccess(new Sharer.Result());
            }
        } else if (lineSharePlugin != null) {
            if (nothing || !"line".equals(platform)) {
                lineSharePlugin.onError("400", nothing ? "Nothing to share" : "Not LINE");
            } else {
                lineSharePlugin.onSuccess("OK", data);
            }
        } else if (wechatSharePlugin != null) {
            if (nothing || !"wechat".equals(platform)) {
                wechatSharePlugin.onError("-1", nothing ? "Nothing to share" : "Not WeChat");
            } else {
                wechatSharePlugin.onSuccess("OK", data);
            }
        } else {
            Log.e("ShareInfo", "no share callback for " + platform + " in " + context);
        }
    }

    public void shareImage(FacebookPlugin.share callback) {
        if (!"fb".equals(platform)) {
            callback.onError("Unsupported platform: " + platform);
        } else if (thumbNail == null) {
            callback.onError(new FacebookException("No picture to share"));
        } else {
            Log.i("ShareInfo", "shareImage " + thumbNail.getWidth() + "x" + thumbNail.getHeight());
            callback.onSuccess(new Sharer.Result());
        }
    }
}
