/*
 * Single-method callback used for asynchronous SDK results delivered as JSON text.
 */
package com.ixraro.mgp.sdk.platform.api;

/**
 * SDK 结果回调，result 为 JSON 字符串（state_code, message, data）
 */
public interface OnResultCallback {
    void onResult(String result);
}
