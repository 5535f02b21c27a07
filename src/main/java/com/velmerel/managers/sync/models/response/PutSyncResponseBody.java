/*
 * Holds the Gson-mapped reply to a sync upload, with a status code, a message and the last event
 * value.
 */
package com.velmerel.managers.sync.models.response;

import com.google.gson.annotations.SerializedName;

public final class PutSyncResponseBody {
    @SerializedName("code")
    private final int code;

    @SerializedName("message")
    private final String message;

    /**
     * Boxed Long, so it stays null when the reply omits last_event; callers of getLastEvent must
     * handle null.
     */
    @SerializedName("last_event")
    private final Long lastEvent;

    public PutSyncResponseBody(int code, String message, Long lastEvent) {
        this.code = code;
        this.message = message;
        this.lastEvent = lastEvent;
    }

    public final Long getLastEvent() {
        return lastEvent;
    }
}
