/*
 * Turns a request's parameter string into a map of signing headers.
 */
package com.ixraro.mgp.sdk.security.header.interfaces;

import java.util.Map;

public interface HeaderAble {
    Map<String, String> signHeaderParams(String reqParams);
}
