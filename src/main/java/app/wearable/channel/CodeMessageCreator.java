package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

/**
 * Field 2 becomes the int and field 3 the string of the FileTransferEvent; a missing field stays 0
 * or null.
 */
public final class CodeMessageCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        int pos = ParcelReader.validateObjectHeader(data);
        String str = null;
        int value = 0;
        while (data.dataPosition() < pos) {
            int t = ParcelReader.readHeader(data);
            switch (ParcelReader.getFieldId(t)) {
                case 2:
                    value = ParcelReader.readInt(data, t);
                    break;
                case 3:
                    str = ParcelReader.createString(data, t);
                    break;
                default:
                    ParcelReader.skipUnknownField(data, t);
                    break;
            }
        }
        // Checks that reading stopped exactly at the object's end.
        ParcelReader.ensureAtEnd(data, pos);
        return new FileTransferEvent(value, str);
    }
    public Object[] newArray(int i) {
        return new FileTransferEvent[i];
    }
}
