/*
 * Holds the five required string settings read from a platform JSON object, and keeps the object
 * itself for lookups of other keys. The constructor throws JSONException when any of the five keys
 * is missing, so a built instance always has all of them. toString hides the secret both in its
 * own field and inside the embedded JSON text.
 */
package com.ixraro.mgp.sdk.platform.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Param  {
    private final JSONObject jsonParam;

    private final String appKey;
    private final String appSecret;
    private final String channelId;
    private final String cmbiChannelId;
    private final String billing_url;

    public Param(JSONObject jsonParam) throws JSONException {

        this.jsonParam = jsonParam;

        appKey = jsonParam.getString("appKey");
        appSecret = jsonParam.getString("appSecret");
        channelId = jsonParam.getString("channelId");
        cmbiChannelId = jsonParam.getString("cmbiChannelId");
        billing_url = jsonParam.getString("billing_url");
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCmbiChannelId() {
        return cmbiChannelId;
    }

    public String getBilling_url() {
        return billing_url;
    }

    public JSONObject getJson() {
        return jsonParam;
    }

    @Override
    public String toString() {
        // The raw JSON text is masked by replacing the secret's quoted form, so a value that
        // appears as "key":"s" prints as "key":"***". Any other string value equal to the secret
        // is masked as well.
        return "Param{" +
                "jsonParam=" + jsonParam.toString().replace(JSONObject.quote(appSecret), "\"***\"") +
                ", appKey='" + appKey + '\'' +
                ", appSecret='***'" +
                ", channelId='" + channelId + '\'' +
                ", cmbiChannelId='" + cmbiChannelId + '\'' +
                ", billing_url='" + billing_url + '\'' +
                '}';
    }
}
