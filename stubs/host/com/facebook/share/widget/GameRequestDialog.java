/* Stand-in for the Facebook SDK's com.facebook.share.widget.GameRequestDialog and its Result (a sent game request). */
package com.facebook.share.widget;

public class GameRequestDialog {

    /**
     * Empty here; the Facebook SDK's Result carries getRequestId and getRequestRecipients.
     */
    public static final class Result {
    }
}
