/*
 * Carries a single int id and writes it as SafeParcel field 2 inside an object header;
 * ConnectionInfoCreator reads the same field id back.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConnectionInfo2 extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<ConnectionInfo2> CREATOR = new ConnectionInfoCreator();

    public final int id;

    public ConnectionInfo2(int id) {
        this.id = id;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        // beginObjectHeader returns the header's position so that finishObjectHeader can fill in
        // the object's length once the field is written.
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(dest);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(dest, 2, this.id);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
