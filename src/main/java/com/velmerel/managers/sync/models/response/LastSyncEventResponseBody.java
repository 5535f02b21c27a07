/*
 * Holds the Gson-mapped reply with a status code and the last event value; only the last event has
 * a getter.
 */
package com.velmerel.managers.sync.models.response;

import com.google.gson.annotations.SerializedName;

public final class LastSyncEventResponseBody {
    @SerializedName("code")
    private final int code;

    @SerializedName("last_event")
    private final long lastEvent;

    public LastSyncEventResponseBody(int code, long lastEvent) {
        this.code = code;
        this.lastEvent = lastEvent;
    }

    public final long getLastEvent() {
        return lastEvent;
    }
}
