/*
 * Callback for one network request, typed by the parsed response; onFailed carries only a message
 * string.
 */
package com.ixraro.mgp.sdk.platform.network.listener;

/**
 * 网络请求结果，onFinish 在 onSuccess 或 onFailed 之后
 */
public interface OnRequestListener<T> {
    void onSuccess(T response);

    void onFailed(String message);

    void onFinish();
}
