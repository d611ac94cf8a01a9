/*
 * Names the queryable SDK features with the int codes that apiAvailable(int) takes; no constant
 * uses code 4.
 */
package com.ixraro.mgp.sdk.platform.api.code;

/**
 * 可查询的 API：注销、退出、用户中心、切换账号、客服、分享、邀请
 */
public enum ApiCode {
    LOGOUT(0), EXIT(1), USER_CENTER(2), SWITCH_USER(3), SERVICE_CENTER(5), FB_SHARE(6), FB_INVITE(7),

    ;

    private final int code;

    private ApiCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
