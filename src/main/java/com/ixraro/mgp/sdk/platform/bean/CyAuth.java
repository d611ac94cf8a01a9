/*
 * Holds the eight request parameters for saving a real-name verification. It offers getters only,
 * so the class itself never assigns them and a fresh instance returns null for each.
 */
package com.ixraro.mgp.sdk.platform.bean;

/**
 * 实名认证保存请求的参数
 */
public class CyAuth {
    private String name;
    private String idcard;
    private String phone;
    private String code;
    private String token;
    private String ip;
    private String user_id;
    private String device_id;

    public String getName() {
        return name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getIp() {
        return ip;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getDevice_id() {
        return device_id;
    }
}
