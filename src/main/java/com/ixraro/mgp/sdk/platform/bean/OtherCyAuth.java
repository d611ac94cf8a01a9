/*
 * getInt throws JSONException when isReal is missing or not numeric; org.json also accepts a
 * numeric string such as "1".
 */
package com.ixraro.mgp.sdk.platform.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证查询结果：isReal 1 已认证，0 未认证
 */
public class OtherCyAuth {
    private int isReal;

    public static OtherCyAuth toJson(String json) throws JSONException {
        OtherCyAuth auth = new OtherCyAuth();
        auth.isReal = new JSONObject(json).getInt("isReal");
        return auth;
    }

    public int getIsReal() {
        return isReal;
    }
}
