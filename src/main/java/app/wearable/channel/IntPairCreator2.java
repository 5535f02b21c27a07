/*
 * Reads an IntPair2 from a Parcel by walking field headers up to the end position from
 * validateObjectHeader. It assigns field 2 to first and field 3 to second and skips the rest.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IntPairCreator2 implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        // Both values default to 0, so a missing field reads as zero.
        int first = 0;
        int second = 0;
        int objectEnd = SafeParcelReader.validateObjectHeader(data);

        while (data.dataPosition() < objectEnd) {
            int fieldHeader = SafeParcelReader.readHeader(data);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 2:
                    first = SafeParcelReader.readInt(data, fieldHeader);
                    break;
                case 3:
                    second = SafeParcelReader.readInt(data, fieldHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(data, fieldHeader);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the object's end, before any IntPair2 is
        // built.
        SafeParcelReader.ensureAtEnd(data, objectEnd);
        return new IntPair2(first, second);
    }

    public Object[] newArray(int i) {
        return new IntPair2[i];
    }
}
