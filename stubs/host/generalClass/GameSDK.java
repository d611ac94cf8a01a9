/*
 * Stand-in for the channel SDK's generalClass.GameSDK (the channel's facade, which can't be had
 * here). It keeps the state the other stand-ins give it: messages from the settings, the signed-in
 * user's saved data, the product, role, server and purchase of the last purchase flow; its getters
 * read that state back.
 */
package generalClass;

import android.content.Context;
import android.util.Log;

import SDKList.GoogleProduct;

import googlePlayBilling.Purchase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import statistic.Appsflyer;
import unity_plugin.FacebookPlugin;

public class GameSDK {
    private static GameSDK instance;

    private final Map<String, String> messages = new HashMap<String, String>();
    private final Map<String, String> saveData = new HashMap<String, String>();
    private final FacebookPlugin facebook = new FacebookPlugin();
    private Context context;
    private String userFrom = "";
    private String transactionNumber = "";
    private String productId = "";
    private String gamepoint = "";
    private String roleId = "";
    private String serverId = "";
    private Purchase purchase;

    public static synchronized GameSDK getInstance() {
        if (instance == null) {
            instance = new GameSDK();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setMessage(String key, String value) {
        messages.put(key, value);
    }

    public String getMessage(String key) {
        return messages.get(key);
    }

    public void saveData(String key, String value) {
        saveData.put(key, value);
    }

    public String getSaveData(String key) {
        String value = saveData.get(key);
        return value == null ? "" : value;
    }

    public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
    }

    public String getUserFrom() {
        return userFrom;
    }

    public FacebookPlugin getMGOFacebook() {
        return facebook;
    }

    public Appsflyer getStatistic() {
        return Appsflyer.getInstance();
    }

    /** Keeps what a purchase flow is for; the purchase fields are cleared until it answers. */
    public void setPurchaseFlow(GoogleProduct product, GameInfo gameInfo) {
        transactionNumber = product.getTransactionNumber();
        productId = product.getId()[0];
        gamepoint = String.valueOf(product.getGamepoint());
        roleId = gameInfo.getRoleId();
        serverId = gameInfo.getServerId();
        purchase = null;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getProductId() {
        return productId;
    }

    /** The stand-in store lists no prices. */
    public String getPrice() {
        return "";
    }

    public String getGamepoint() {
        return gamepoint;
    }

    public String getPurchaseSignature() {
        return purchase == null ? "" : purchase.getSignature();
    }

    public String getPurchaseOriginalJson() {
        return purchase == null ? "" : purchase.getOriginalJson();
    }

    public String getOrderId() {
        return purchase == null ? "" : purchase.getOrderId();
    }

    public String getPurchaseStatus() {
        return purchase == null ? "" : purchase.getPurchaseState();
    }

    /** Resends the kept purchase's transaction: the answer tells whether there is one. */
    public void sendToAsync(AsyncNetworking.CallBack callBack) {
        String rtn = "{\"status\":\"" + (purchase == null ? "0\",\"msg\":\"no transaction\"}"
                : "1\",\"msg\":\"resent\",\"transNo\":" + JSONObject.quote(transactionNumber) + "}");
        Log.i("GameSDK", "sendToAsync " + rtn);
        if (callBack != null) {
            callBack.onResponse(rtn);
        }
    }

    public void sendToAsync() {
        sendToAsync(null);
    }
}
