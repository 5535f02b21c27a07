package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

/**
 * Reads field 1 as the string and field 2 as the boolean of a NamedFlagValue; absent fields stay
 * null and false.
 */
public final class NamedFlag implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        String str = null;
        int pos = ParcelReader.validateObjectHeader(data);
        boolean val = false;
        while (data.dataPosition() < pos) {
            int t = ParcelReader.readHeader(data);
            switch (ParcelReader.getFieldId(t)) {
                case 1:
                    str = ParcelReader.createString(data, t);
                    break;
                case 2:
                    val = ParcelReader.readBoolean(data, t);
                    break;
                default:
                    ParcelReader.skipUnknownField(data, t);
                    break;
            }
        }
        // Checks that reading ended exactly at the object's end position.
        ParcelReader.ensureAtEnd(data, pos);
        return new NamedFlagValue(str, val);
    }

    public Object[] newArray(int size) {
        return new NamedFlagValue[size];
    }
}
