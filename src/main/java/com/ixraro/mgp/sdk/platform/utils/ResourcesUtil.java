/*
 * Looks up resource ids by name and type in the app's own package. init must run before any
 * lookup, and before DesUtil reads its secret, since both use the static context and throw
 * NullPointerException while it is unset.
 */
package com.ixraro.mgp.sdk.platform.utils;

import android.content.Context;

/**
 * 按名字查找应用包内的资源 id，找不到时为 -1
 */
public class ResourcesUtil {

    /**
     * Package-private so that DesUtil, in the same package, can open assets through it.
     */
    static Context context;

    public static void init(Context cx) {
        // Prefers the application context, so the static field doesn't keep an Activity alive.
        context = cx.getApplicationContext() != null ? cx.getApplicationContext() : cx;
    }

    public static int getId(String name) {
        return identifier(name, "id");
    }

    public static int getString(String name) {
        return identifier(name, "string");
    }

    public static int getLayout(String name) {
        return identifier(name, "layout");
    }

    public static int getAnim(String name) {
        return identifier(name, "anim");
    }

    private static int identifier(String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id == 0 ? -1 : id;
    }
}
