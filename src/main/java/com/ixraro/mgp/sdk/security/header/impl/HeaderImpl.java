/*
 * Builds the header map for a gateway request by signing the request body with the stored app key
 * and secret through SignUtils, then adding that sign to fixed fields and the IDs given to the
 * constructor.
 */
package com.ixraro.mgp.sdk.security.header.impl;

import android.text.TextUtils;

import com.ixraro.mgp.sdk.security.header.interfaces.HeaderAble;
import com.ixraro.mgp.sdk.security.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

public class HeaderImpl implements HeaderAble {
    private final String appKey;
    private final String appSecret;
    private final String cmbiId;
    private final boolean debug;
    private final String channelId;


    public HeaderImpl(String appKey, String appSecret, String cmbiId, String channelId, boolean debug) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.cmbiId = cmbiId;
        this.channelId = channelId;
        this.debug = debug;
    }

    @Override
    public Map<String, String> signHeaderParams(String reqParams) {
        // Locks on this instance, so calls on the same object sign one at a time.
        synchronized (this) {
            Map<String, String> header_params = new HashMap<>();
            // A null or empty body is signed as the empty string, so both cases give the same
            // sign.
            reqParams = (TextUtils.isEmpty(reqParams)) ? "" : reqParams;
            String gatewaySign;
            try {
                gatewaySign = SignUtils.createGatewaySign(appKey, appSecret, reqParams);
            } catch (Exception e) {
                // If signing throws, an empty map is returned and no field, not even app_key, is
                // set.
                return header_params;
            }

            header_params.put("debug", debug + "");
            header_params.put("tag", "123456");
            header_params.put("sign", gatewaySign);
            header_params.put("app_key", appKey);
            header_params.put("media_channel_id", cmbiId);
            header_params.put("channel_id", channelId);
            header_params.put("clientVersion", "1.0");

            return header_params;
        }
    }
}
