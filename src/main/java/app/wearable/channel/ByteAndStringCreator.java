package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class ByteAndStringCreator implements Parcelable.Creator<ByteDataEvent> {
    @Override // android.os.Parcelable.Creator
    public final ByteDataEvent createFromParcel(Parcel parcel) {
        // Fields are matched by id, so their order in the parcel does not matter. Ids other than
        // 2, 3 and 4 are skipped. A missing field keeps its default of 0 or null.
        int objectEnd = ParcelReader.readObjectEnd(parcel);
        String str = null;
        byte b = 0;
        byte b2 = 0;
        while (parcel.dataPosition() < objectEnd) {
            int fieldHeader = ParcelReader.readFieldHeader(parcel);
            int fieldId = ParcelReader.getFieldId(fieldHeader);
            if (fieldId == 2) {
                b = ParcelReader.readByte(parcel, fieldHeader);
            } else if (fieldId != 3) {
                if (fieldId != 4) {
                    ParcelReader.skipField(parcel, fieldHeader);
                } else {
                    str = ParcelReader.readString(parcel, fieldHeader);
                }
            } else {
                b2 = ParcelReader.readByte(parcel, fieldHeader);
            }
        }
        ParcelReader.finishObjectHeader(parcel, objectEnd);
        // The constructor takes field 2, then field 3, then field 4.
        return new ByteDataEvent(b, b2, str);
    }

    @Override // android.os.Parcelable.Creator
    public final ByteDataEvent[] newArray(int i) {
        return new ByteDataEvent[i];
    }
}
