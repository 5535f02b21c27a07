/*
 * Turns a SafeParcel-format Parcel back into a ByteArrayParcelable.
 * ByteArrayParcelable.writeToParcel produces the matching layout, with the byte array as field 1.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ByteArrayCreator implements Parcelable.Creator<ByteArrayParcelable> {
    @Override // android.os.Parcelable.Creator
    public final ByteArrayParcelable[] newArray(int size) {
        return new ByteArrayParcelable[size];
    }

    @Override // android.os.Parcelable.Creator
    public final ByteArrayParcelable createFromParcel(Parcel parcel) {
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        // Stays null when the parcel has no field 1. Other ids are skipped, and if field 1
        // repeats, the last array read is kept.
        byte[] payload = null;
        while (parcel.dataPosition() < objectEnd) {
            int fieldHeader = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(fieldHeader) != 1) {
                SafeParcelReader.skipUnknownField(parcel, fieldHeader);
            } else {
                payload = SafeParcelReader.createByteArray(parcel, fieldHeader);
            }
        }
        // Throws unless reading stopped exactly at objectEnd.
        SafeParcelReader.ensureAtEnd(parcel, objectEnd);
        return new ByteArrayParcelable(payload);
    }
}
