/*
 * Interface for building a Result from an Android Context and Params.
 */
package com.tencent.gatherer.ad;

import android.content.Context;

public interface AdDeviceInfoService {
    Result create(Context ctx, Params params);
}
