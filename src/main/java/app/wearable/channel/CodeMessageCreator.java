/*
 * Decodes a FileTransferEvent from a Parcel, taking an int from SafeParcel field 2 and a string
 * from field 3 and skipping any other field. Absent fields leave the int at 0 and the string null.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CodeMessageCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        int pos = SafeParcelReader.validateObjectHeader(data);
        String str = null;
        int value = 0;
        while (data.dataPosition() < pos) {
            int t = SafeParcelReader.readHeader(data);
            switch (SafeParcelReader.getFieldId(t)) {
                case 2:
                    value = SafeParcelReader.readInt(data, t);
                    break;
                case 3:
                    str = SafeParcelReader.createString(data, t);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(data, t);
                    break;
            }
        }
        // This check runs before construction, so a parcel whose fields run past the declared
        // object end throws instead of yielding an event.
        SafeParcelReader.ensureAtEnd(data, pos);
        return new FileTransferEvent(value, str);
    }
    public Object[] newArray(int i) {
        return new FileTransferEvent[i];
    }
}
