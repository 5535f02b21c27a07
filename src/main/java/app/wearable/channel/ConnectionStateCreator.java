/*
 * Reads a ConnectionStateResult from a Parcel. The int in SafeParcel field 2 becomes its argument,
 * other fields are skipped, and the result is built only after ensureAtEnd confirms the read
 * stopped exactly at the object's end.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionStateCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        int pos = SafeParcelReader.validateObjectHeader(data);
        // Default used when field 2 is missing.
        int id = 0;
        while (data.dataPosition() < pos) {
            int t = SafeParcelReader.readHeader(data);
            if (SafeParcelReader.getFieldId(t) != 2) {
                SafeParcelReader.skipUnknownField(data, t);
            } else {
                id = SafeParcelReader.readInt(data, t);
            }
        }
        SafeParcelReader.ensureAtEnd(data, pos);
        return new ConnectionStateResult(id);
    }

    public Object[] newArray(int i) {
        return new ConnectionStateResult[i];
    }
}
