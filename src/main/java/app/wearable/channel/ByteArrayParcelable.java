package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelableBase;
import safeparcel.ParcelWriter;

public final class ByteArrayParcelable extends ParcelableBase {
    public static final Parcelable.Creator<ByteArrayParcelable> CREATOR = new ByteArrayCreator();

    private final byte[] payload;

    public ByteArrayParcelable(byte[] bArr) {
        // Stores the caller's array itself, not a copy.
        this.payload = bArr;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        byte[] bArr = this.payload;
        int beginObjectHeader = ParcelWriter.beginObjectHeader(parcel);
        // Field id 1 must match the id ByteArrayCreator reads. A null payload makes clone() throw
        // NullPointerException.
        ParcelWriter.writeByteArray(parcel, 1, bArr.clone(), false);
        ParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
