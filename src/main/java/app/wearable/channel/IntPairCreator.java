/*
 * Rebuilds an IntPair2 from a SafeParcel-format Parcel. Field 2 becomes the first int, field 3 the
 * second, and any other id is skipped.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IntPairCreator implements Parcelable.Creator<IntPair2> {
    @Override // android.os.Parcelable.Creator
    public final IntPair2 createFromParcel(Parcel parcel) {
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        int first = 0;
        int second = 0;
        // An absent field leaves its value at 0, and if an id repeats, the last value read wins.
        // For example, a parcel holding only field 3 = 7 gives IntPair2(0, 7).
        while (parcel.dataPosition() < objectEnd) {
            int fieldHeader = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(fieldHeader);
            if (fieldId == 2) {
                first = SafeParcelReader.readInt(parcel, fieldHeader);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, fieldHeader);
            } else {
                second = SafeParcelReader.readInt(parcel, fieldHeader);
            }
        }
        // Throws unless reading stopped exactly at objectEnd.
        SafeParcelReader.ensureAtEnd(parcel, objectEnd);
        return new IntPair2(first, second);
    }

    @Override // android.os.Parcelable.Creator
    public final IntPair2[] newArray(int size) {
        return new IntPair2[size];
    }
}
