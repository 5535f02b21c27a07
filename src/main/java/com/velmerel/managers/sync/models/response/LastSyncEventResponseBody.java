package com.velmerel.managers.sync.models.response;

import A8.c_2;

public final class LastSyncEventResponseBody {
    @c_2("code")
    private final int code;

    /**
     * Primitive long, so this value can never be null, unlike in PutSyncResponseBody.
     */
    @c_2("last_event")
    private final long lastEvent;

    public LastSyncEventResponseBody(int code, long lastEvent) {
        this.code = code;
        this.lastEvent = lastEvent;
    }

    public final long getLastEvent() {
        return lastEvent;
    }
}
