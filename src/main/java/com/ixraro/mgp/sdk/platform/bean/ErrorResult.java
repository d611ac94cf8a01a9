/*
 * toJson keeps only client_message. getString throws JSONException when that key is missing, so a
 * body without it fails the whole parse instead of yielding null.
 */
package com.ixraro.mgp.sdk.platform.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关 400 应答的内容
 */
public class ErrorResult {
    private String client_message;

    public static ErrorResult toJson(String json) throws JSONException {
        ErrorResult result = new ErrorResult();
        result.client_message = new JSONObject(json).getString("client_message");
        return result;
    }

    public String getClient_message() {
        return client_message;
    }
}
