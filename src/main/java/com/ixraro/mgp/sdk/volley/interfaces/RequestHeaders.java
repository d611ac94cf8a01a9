/*
 * Callback that BeanRequest asks for extra headers, passing the request's tag; the answer is
 * reused on retries.
 */
package com.ixraro.mgp.sdk.volley.interfaces;

import java.util.Map;

/** Headers of a request, asked on the worker thread just before it is sent. */
public interface RequestHeaders {
    Map<String, String> getHeaders(Object tag);
}
