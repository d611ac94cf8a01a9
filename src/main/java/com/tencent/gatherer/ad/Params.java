/*
 * Public settings passed into AdDeviceInfoService.create: app id, permission flag, UUID salt.
 */
package com.tencent.gatherer.ad;

import com.tencent.gatherer.ad.internal.AdUUID;

public final class Params {

    public String appId;

    public boolean checkPermission;

    public AdUUID.Salt uuidSalt;
}
