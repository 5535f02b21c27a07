/*
 * Carries one byte array across Binder as SafeParcel field 1 inside an object header, and
 * ByteArrayCreator reads it back.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ByteArrayParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ByteArrayParcelable> CREATOR = new ByteArrayCreator();

    private final byte[] payload;

    public ByteArrayParcelable(byte[] payload) {
        this.payload = payload;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // A copy of the array is written rather than the stored field.
        SafeParcelWriter.writeByteArray(parcel, 1, this.payload.clone(), false);
        // Fills in the object length recorded at beginObjectHeader, so it must come after the last
        // field write.
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
