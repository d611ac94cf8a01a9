/*
 * Holds only an empty nested Salt class; neither class has members.
 */
package com.tencent.gatherer.ad.internal;

public final class AdUUID {
    public static final class Salt {
    }
}
