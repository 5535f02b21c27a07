package com.velmerel.managers.sync.models.response;

import A8.c_2;

public final class PutSyncResponseBody {
    @c_2("code")
    private final int code;

    @c_2("message")
    private final String message;

    /**
     * Boxed Long that may be null; check getLastEvent before unboxing.
     */
    @c_2("last_event")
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
