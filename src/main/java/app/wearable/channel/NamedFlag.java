/*
 * Acts as a Parcelable.Creator that reads a string from SafeParcel field 1 and a boolean from
 * field 2, skips other fields by their size, and builds a NamedFlagValue from the two.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class NamedFlag implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        String str = null;
        int pos = SafeParcelReader.validateObjectHeader(data);
        // Defaults to false, and the string defaults to null, when their fields are absent.
        boolean val = false;
        while (data.dataPosition() < pos) {
            int t = SafeParcelReader.readHeader(data);
            switch (SafeParcelReader.getFieldId(t)) {
                case 1:
                    str = SafeParcelReader.createString(data, t);
                    break;
                case 2:
                    val = SafeParcelReader.readBoolean(data, t);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(data, t);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(data, pos);
        return new NamedFlagValue(str, val);
    }

    public Object[] newArray(int size) {
        // Array factory for NamedFlagValue, the type this creator produces.
        return new NamedFlagValue[size];
    }
}
