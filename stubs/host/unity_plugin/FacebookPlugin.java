/*
 * Stand-in for the channel SDK's unity_plugin.FacebookPlugin (Facebook game requests and friend list,
 * which can't be had here). Answers come from the input: a request needs the SDK initialised
 * (UnityGame.initFBSDK) and a message; the friend list of type "played" or "inviteable" is built
 * from the request (limit entries), any other type gets onError.
 */
package unity_plugin;

import android.app.Activity;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.share.Sharer;
import com.facebook.share.widget.GameRequestDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookPlugin {
    private boolean initialized;

    public interface GameRequest {
        void onSuccess(GameRequestDialog.Result result);

        void onCancel();

        void onError(FacebookException exception);
    }

    public interface api {
        void onSuccess(GraphResponse response);

        void onError(String error, String errortype);

        void onFriendListSuccess(String code, String type, JSONArray data);
    }

    public interface share {
        void onSuccess(Sharer.Result result);

        void onCancel();

        void onError(FacebookException exception);

        void onError(String error);
    }

    public void init() {
        initialized = true;
    }

    public void sendGameRequest(Activity activity, String message, String to, GameRequest callback) {
        Log.i("FacebookPlugin", "sendGameRequest to [" + to + "]: " + message);
        if (!initialized) {
            callback.onError(new FacebookException("The SDK has not been initialized"));
        } else if (message == null || message.length() == 0) {
            callback.onError(new FacebookException("Game request message is empty"));
        } else {
            callback.onSuccess(new GameRequestDialog.Result());
        }
    }

    public void getFriendList(Activity activity, String type, int limit, api callback) {
        if (!initialized || !("played".equals(type) || "inviteable".equals(type))) {
            callback.onError(initialized ? "unknown friend list type" : "not initialized", String.valueOf(type));
            return;
        }
        try {
            JSONArray data = new JSONArray();
            for (int i = 1; i <= limit; i++) {
                data.put(new JSONObject().put("id", type + "_" + i).put("name", type + " friend " + i)
                        .put("installed", "played".equals(type)));
            }
            callback.onSuccess(new GraphResponse(new JSONObject().put("data", data)));
            callback.onFriendListSuccess("200", type, data);
        } catch (Exception e) {
            callback.onError(e.toString(), type);
        }
    }
}
