/*
 * Immutable holder of the public IP answer: only cip has a getter, and toString prints all three
 * fields.
 */
package com.ixraro.mgp.sdk.platform.bean;

/**
 * 外网 IP 信息
 */
public class IP {
    private final String cip;
    private final String cid;
    private final String cname;

    public IP(String cip, String cid, String cname) {
        this.cip = cip;
        this.cid = cid;
        this.cname = cname;
    }

    public String getCip() {
        return cip;
    }

    @Override
    public String toString() {
        return "IP{cip='" + cip + "', cid='" + cid + "', cname='" + cname + "'}";
    }
}
