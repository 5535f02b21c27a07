/*
 * Rebuilds a SizedPayload from a Parcel. Field 1 becomes the width, field 2 the height and field 3
 * the byte array, with any other field skipped by size until the object's end.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SizedPayloadCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        // Null and zeros are the results for fields that never appear.
        byte[] bytes = null;
        int height = 0;
        int objectEnd = SafeParcelReader.validateObjectHeader(data);
        int width = 0;
        while (data.dataPosition() < objectEnd) {
            int fieldHeader = SafeParcelReader.readHeader(data);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    width = SafeParcelReader.readInt(data, fieldHeader);
                    break;
                case 2:
                    height = SafeParcelReader.readInt(data, fieldHeader);
                    break;
                case 3:
                    // createByteArray reads the length-prefixed array and then moves past this
                    // field's recorded size.
                    bytes = SafeParcelReader.createByteArray(data, fieldHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(data, fieldHeader);
                    break;
            }
        }
        // Throws when reading ended anywhere but the object's end.
        SafeParcelReader.ensureAtEnd(data, objectEnd);
        // Argument order is width then height, so width comes first; swapping them would transpose the
        // dimensions.
        return new SizedPayload(width, height, bytes);
    }

    public Object[] newArray(int size) {
        return new SizedPayload[size];
    }
}
