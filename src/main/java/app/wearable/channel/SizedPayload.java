/*
 * Holds a width, a height and a byte array and writes them as SafeParcel fields 1, 2 and 3 inside
 * an object header; SizedPayloadCreator reads the same ids back in those roles.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SizedPayload extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<SizedPayload> CREATOR = new SizedPayloadCreator();

    public final int width;
    public final int height;
    public final byte[] data;

    public SizedPayload(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(dest);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(dest, 1, this.width);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(dest, 2, this.height);
        // A null array writes no field 3, and nothing here checks that the array length agrees
        // with width and height.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeByteArray(dest, 3, this.data, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(dest, header);
    }

}
