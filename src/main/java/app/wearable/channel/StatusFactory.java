package app.wearable.channel;

import com.google.android.gms.common.api.Status;

public abstract class StatusFactory {
    /**
     * Pairs the code, unchanged, with the message WearableStatusCodes gives for it.
     */
    public static Status statusOf(int code) {
        return new Status(code, com.google.android.gms.wearable.WearableStatusCodes.getStatusCodeString(code));
    }
}
