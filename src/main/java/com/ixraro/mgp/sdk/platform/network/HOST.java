/*
 * Builds the full URLs for the billing gateway. Each public constant is an endpoint path, and
 * gateway joins a base host, the fixed "/gateway" segment and one of those paths.
 */
package com.ixraro.mgp.sdk.platform.network;

import android.text.TextUtils;

import com.ixraro.mgp.sdk.platform.config.PlatformConfig;

public class HOST {

    public final static String GEI_HOST = "/cyou/serverlist/query.json";
    public final static String UPDATE = "/cyou/version/getNewVersion.json";
    public final static String CREATE_ORDER_FROM_SERVER = "/cyou/order/serverCreate.json";
    public final static String VERIFY_ORDER = "/cyou/order/verify.json";
    public final static String PRODUCT_LIST = "/cyou/goods/goodslist.json";
    public final static String ORDER_LIST = "/cyou/order/query.json";

    public final static String CHENGYOU_AUTHENTION_CULTURE_GET = "/cyou/user/culture/cy/get.json";
    public final static String CHENGYOU_AUTHENTION_CULTURE_SAVE = "/cyou/user/culture/cy/save.json";
    public final static String CHENGYOU_AUTHENTION_CULTURE_REQUEST_CODE = "/cyou/user/culture/cy/send.json";

    private HOST() {
    }

    /**
     * Picks the base host. A non-empty billing URL from the config always wins. Only when it is
     * null or empty does the run mode decide: DEBUG gives the debug host and every other mode
     * gives the default host.
     */
    private static String getHost(PlatformConfig config) {
        System.out.println("getHost: " + config.getParam().getBilling_url());
        if (!TextUtils.isEmpty(config.getParam().getBilling_url())) {
            return config.getParam().getBilling_url();
        }
        switch (config.getMode()) {
            case DEBUG:
                return "http://203.0.113.10:8284";
            default:
                return "https://payhost.example";

        }
    }

    /**
     * getHost runs twice, once for the log line and once for the result. For example, with no
     * billing URL, DEBUG mode and path PRODUCT_LIST, the result is the debug host followed by
     * "/gateway/cyou/goods/goodslist.json".
     */
    public static String gateway(PlatformConfig config, String path) {
        System.out.println("url: " + getHost(config) + "/gateway" + path);
        return getHost(config) + "/gateway" + path;
    }
}
