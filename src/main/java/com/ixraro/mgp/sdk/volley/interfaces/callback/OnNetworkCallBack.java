/*
 * Caller-side callback of a BeanRequest. Its parser turns the body into T off the main thread.
 * Then exactly one of onHandleResult or onHandleError runs, followed by onHandleFinish, unless the
 * request is cancelled.
 */
package com.ixraro.mgp.sdk.volley.interfaces.callback;

/**
 * Result of a request. onResultParser runs on the worker thread; the handlers run on the main
 * thread, finish after the result or the error.
 */
public abstract class OnNetworkCallBack<T> {

    /** By default the body itself is the result. */
    @SuppressWarnings("unchecked")
    public T onResultParser(Object requestId, String response) throws Exception {
        // The unchecked cast only holds when T is String; any other T needs its own parser.
        return (T) response;
    }

    public abstract void onHandleResult(Object requestId, T result);

    /** errorCode: the HTTP status with the response body as description, or below 0 for a network or parse error. */
    public abstract void onHandleError(Object requestId, int errorCode, String errorDescription);

    public abstract void onHandleFinish(Object requestId);
}
