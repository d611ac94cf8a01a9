/* Stand-in for the Facebook SDK's com.facebook.share.Sharer and its Result (a finished share). */
package com.facebook.share;

public interface Sharer {

    /**
     * Empty here; the Facebook SDK's Sharer.Result carries the post id (getPostId).
     */
    final class Result {
    }
}
