/*
 * Rebuilds a ByteDataEvent from a SafeParcel-format Parcel by reading field headers until the
 * object end. Fields 2 and 3 are bytes, field 4 is a string, and any other id is skipped.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ByteAndStringCreator implements Parcelable.Creator<ByteDataEvent> {
    @Override // android.os.Parcelable.Creator
    public final ByteDataEvent createFromParcel(Parcel parcel) {
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        byte b = 0;
        byte b2 = 0;
        // Fields may come in any order. A repeated id overwrites the earlier value, and a missing
        // one leaves its default of 0 or null.
        while (parcel.dataPosition() < objectEnd) {
            int fieldHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(fieldHeader);
            if (fieldId == 2) {
                b = SafeParcelReader.readByte(parcel, fieldHeader);
            } else if (fieldId != 3) {
                if (fieldId != 4) {
                    SafeParcelReader.skipUnknownField(parcel, fieldHeader);
                } else {
                    str = SafeParcelReader.createString(parcel, fieldHeader);
                }
            } else {
                b2 = SafeParcelReader.readByte(parcel, fieldHeader);
            }
        }
        // Throws unless reading stopped exactly at objectEnd, the end position reported by the
        // object header.
        SafeParcelReader.ensureAtEnd(parcel, objectEnd);
        // The arguments follow field-id order: field 2, then field 3, then field 4.
        return new ByteDataEvent(b, b2, str);
    }

    @Override // android.os.Parcelable.Creator
    public final ByteDataEvent[] newArray(int i) {
        return new ByteDataEvent[i];
    }
}
