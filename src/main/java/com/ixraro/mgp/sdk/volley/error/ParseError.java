/*
 * Exception type for an unreadable response, with either a fixed message or a wrapped cause.
 */
package com.ixraro.mgp.sdk.volley.error;

/** A response that the request's parser could not read. */
public class ParseError extends Exception {

    public ParseError() {
        super("response parse error");
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
