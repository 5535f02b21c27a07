/*
 * Rebuilds an ErrorCode from a Parcel by scanning fields up to the object's end, keeping the int
 * from field 2 and skipping the rest by their recorded sizes.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ErrorCodeCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel data) {
        int objectEnd = SafeParcelReader.validateObjectHeader(data);

        // A parcel with no field 2 yields code 0; if field 2 appears several times, the last one
        // read wins.
        int code = 0;
        while (data.dataPosition() < objectEnd) {
            int fieldHeader = SafeParcelReader.readHeader(data);
            if (SafeParcelReader.getFieldId(fieldHeader) != 2) {
                SafeParcelReader.skipUnknownField(data, fieldHeader);
            } else {
                code = SafeParcelReader.readInt(data, fieldHeader);
            }
        }
        SafeParcelReader.ensureAtEnd(data, objectEnd);
        return new ErrorCode(code);
    }
    public final Object[] newArray(int size) {
        return new ErrorCode[size];
    }
}
