package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class ByteArrayCreator implements Parcelable.Creator<ByteArrayParcelable> {
    @Override // android.os.Parcelable.Creator
    public final ByteArrayParcelable[] newArray(int i) {
        return new ByteArrayParcelable[i];
    }

    @Override // android.os.Parcelable.Creator
    public final ByteArrayParcelable createFromParcel(Parcel parcel) {
        // Only field 1 is read, matching ByteArrayParcelable.writeToParcel. If field 1 is missing,
        // the result holds a null payload. If it repeats, the last copy wins.
        int objectEnd = ParcelReader.readObjectEnd(parcel);
        byte[] bArr = null;
        while (parcel.dataPosition() < objectEnd) {
            int fieldHeader = ParcelReader.readFieldHeader(parcel);
            if (ParcelReader.getFieldId(fieldHeader) != 1) {
                ParcelReader.skipField(parcel, fieldHeader);
            } else {
                bArr = ParcelReader.readByteArray(parcel, fieldHeader);
            }
        }
        ParcelReader.finishObjectHeader(parcel, objectEnd);
        return new ByteArrayParcelable(bArr);
    }
}
