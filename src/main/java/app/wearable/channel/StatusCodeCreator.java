/*
 * Reads a StatusCode from a Parcel by scanning field headers up to the object's end, keeping the
 * int from field 2 and skipping other fields by their recorded sizes.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCodeCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        int objectEnd = SafeParcelReader.validateObjectHeader(data);
        // Stays 0 when field 2 is missing; if field 2 is repeated, the last value read is kept.
        int status = 0;
        while (data.dataPosition() < objectEnd) {
            int fieldHeader = SafeParcelReader.readHeader(data);
            if (SafeParcelReader.getFieldId(fieldHeader) != 2) {
                SafeParcelReader.skipUnknownField(data, fieldHeader);
            } else {
                status = SafeParcelReader.readInt(data, fieldHeader);
            }
        }
        SafeParcelReader.ensureAtEnd(data, objectEnd);
        return new StatusCode(status);
    }

    public Object[] newArray(int size) {
        return new StatusCode[size];
    }
}
