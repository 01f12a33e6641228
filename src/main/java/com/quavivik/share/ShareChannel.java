package com.quavivik.share;

/**
 * Where a share goes.
 */
public enum ShareChannel {
    /**
     * Passed to OnShareListener with every share result.
     */
    CHANNEL_QQ_FRIEND,
    CHANNEL_QQ_ZONE
}
