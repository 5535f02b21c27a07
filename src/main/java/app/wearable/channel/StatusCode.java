/*
 * Wraps one int status code and writes it as SafeParcel field 2 inside an object header whose
 * length is filled in after the field; StatusCodeCreator reads field 2 back.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

public final class StatusCode extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<StatusCode> CREATOR = new StatusCodeCreator();
    public final int code;

    public StatusCode(int code) {
        this.code = code;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(dest);
        // Any int is written as given, negatives included.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(dest, 2, this.code);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(dest, header);
    }

}
