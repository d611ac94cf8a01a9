/*
 * Maps the numeric mode value to a launch mode.
 */
package com.ixraro.mgp.sdk.platform.api.code;

/**
 * 启动模式，由 ConfigProvider 的 mode 值给出
 */
public enum Mode {
    RELEASE(0), DEBUG(1);

    private final int code;

    Mode(int code) {
        this.code = code;
    }

    /**
     * Only 1 gives DEBUG; any other value, including unknown or negative ones, falls back to
     * RELEASE.
     */
    public static Mode valueOf(int code) {
        return code == DEBUG.code ? DEBUG : RELEASE;
    }
}
