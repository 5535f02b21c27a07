/*
 * Wraps one int code and writes it as SafeParcel field 2, framed by an object header whose length
 * is filled in after the field; ErrorCodeCreator reads field 2 back.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ErrorCode extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<ErrorCode> CREATOR = new ErrorCodeCreator();
    public final int code;

    /**
     * No range check is made, so any int is stored as given.
     */
    public ErrorCode(int code) {
        this.code = code;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(dest);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(dest, 2, this.code);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
