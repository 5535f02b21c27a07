/*
 * Reads a ChannelToken back from a Parcel. It scans field headers up to the object's end, keeps
 * the string from field 1 and skips every other field by its size, so unknown fields are
 * tolerated.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ChannelTokenCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        int objectEnd = SafeParcelReader.validateObjectHeader(data);
        String token = null;
        while (data.dataPosition() < objectEnd) {
            int fieldHeader = SafeParcelReader.readHeader(data);
            // If field 1 appears more than once, the last value read wins.
            if (SafeParcelReader.getFieldId(fieldHeader) != 1) {
                SafeParcelReader.skipUnknownField(data, fieldHeader);
            } else {
                token = SafeParcelReader.createString(data, fieldHeader);
            }
        }
        SafeParcelReader.ensureAtEnd(data, objectEnd);
        // token stays null when field 1 is absent.
        return new ChannelToken(token);
    }

    public Object[] newArray(int size) {
        return new ChannelToken[size];
    }
}
