/*
 * Rebuilds a ConnectionInfo2 from a Parcel by reading field headers up to the end position
 * returned by validateObjectHeader. It takes the int from field 2 and skips any other field by its
 * size.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionInfoCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        int dataPositionEnd = SafeParcelReader.validateObjectHeader(data);
        // Stays 0 when field 2 is absent, so a zero id cannot be told apart from a missing one.
        int connectionId = 0;
        while (data.dataPosition() < dataPositionEnd) {
            int dataPositionHeader = SafeParcelReader.readHeader(data);
            switch (SafeParcelReader.getFieldId(dataPositionHeader)) {
                case 2:
                    connectionId = SafeParcelReader.readInt(data, dataPositionHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(data, dataPositionHeader);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(data, dataPositionEnd);
        return new ConnectionInfo2(connectionId);
    }

    public Object[] newArray(int size) {
        return new ConnectionInfo2[size];
    }
}
