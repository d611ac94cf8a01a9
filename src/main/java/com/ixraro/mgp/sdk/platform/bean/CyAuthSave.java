/*
 * toJson parses the whole response into a JSONObject; malformed text throws JSONException instead
 * of giving an empty result.
 */
package com.ixraro.mgp.sdk.platform.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证保存 / 验证码请求的应答
 */
public class CyAuthSave {
    private JSONObject json;

    public static CyAuthSave toJson(String json) throws JSONException {
        CyAuthSave save = new CyAuthSave();
        save.json = new JSONObject(json);
        return save;
    }
}
