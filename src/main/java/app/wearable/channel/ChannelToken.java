/*
 * Wraps one string and writes it as SafeParcel field 1 inside an object header, so that
 * ChannelTokenCreator, which reads field 1, can rebuild it.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ChannelToken extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<ChannelToken> CREATOR = new ChannelTokenCreator();
    private final String token;

    public ChannelToken(String token) {
        this.token = token;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(dest);
        // A null token is omitted from the parcel rather than written as null.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString(dest, 1, this.token, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(dest, header);
    }

}
