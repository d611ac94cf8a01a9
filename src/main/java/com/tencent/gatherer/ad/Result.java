/*
 * Mutable holder with only public String fields, returned from AdDeviceInfoService.create. Several
 * identifiers have a base field plus variants numbered 0 and 1, and any field not set stays null.
 */
package com.tencent.gatherer.ad;

public final class Result {

    public String hashDeviceId;
    public String hashDeviceId0;
    public String hashDeviceId1;

    public String hashMeid;
    public String hashMeid0;
    public String hashMeid1;

    public String hashImei;
    public String hashImei0;
    public String hashImei1;

    public String hashAndroidId;

    public String hashSubscriberId;
    public String hashSubscriberId0;
    public String hashSubscriberId1;

    public String hashMacAddress;
    public String hashBSSID;

    public String uuid;

    public String aidTicket;

    public String taidTicket;
}
