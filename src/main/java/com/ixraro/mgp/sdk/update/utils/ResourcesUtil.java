/*
 * Resolves resource ids by name and type in the app's package. An unknown name returns
 * getIdentifier's 0 unchanged, and init must be called before any lookup.
 */
package com.ixraro.mgp.sdk.update.utils;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class ResourcesUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    private static int get(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static int getLayout(String name) {
        return get(name, "layout");
    }

    public static int getId(String name) {
        return get(name, "id");
    }
}
