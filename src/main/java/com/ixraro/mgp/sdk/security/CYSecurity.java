/*
 * A process-wide singleton holding the header signer that init builds from the app key, secret,
 * cmbiId, channelId and debug flag. init must run before getHeader, which otherwise dereferences a
 * null header. Calling init again replaces the signer.
 */
package com.ixraro.mgp.sdk.security;

import com.ixraro.mgp.sdk.security.header.impl.HeaderImpl;
import com.ixraro.mgp.sdk.security.header.interfaces.HeaderAble;

import java.util.Map;

/**
 * Signs the gateway requests with the app's key and secret.
 */
public class CYSecurity {
    private static final CYSecurity INSTANCE = new CYSecurity();
    /**
     * volatile, so a signer set by init on one thread is seen by getHeader on another.
     */
    private volatile HeaderAble header;

    private CYSecurity() {
    }

    public static CYSecurity getInstance() {
        return INSTANCE;
    }

    public void init(String appKey, String appSecret, String cmbiId, String channelId, boolean debug) {
        header = new HeaderImpl(appKey, appSecret, cmbiId, channelId, debug);
    }

    public Map<String, String> getHeader(String reqParams) {
        return header.signHeaderParams(reqParams);
    }
}
