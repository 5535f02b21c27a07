/*
 * Rebuilds an ItemList from a Parcel. Field 1 gives the count, field 2 a typed list decoded with
 * ByteArrayParcelable.CREATOR, and other fields are skipped until the object's end.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ItemListCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        ArrayList items = null;
        int count = 0;
        int objectEnd = SafeParcelReader.validateObjectHeader(data);
        while (data.dataPosition() < objectEnd) {
            int fieldHeader = SafeParcelReader.readHeader(data);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 1:
                    count = SafeParcelReader.readInt(data, fieldHeader);
                    break;
                case 2:
                    // Each element is built with ByteArrayParcelable.CREATOR whatever the writer's
                    // list held, so the written elements must be of that type for the read to line
                    // up. An absent field leaves items null.
                    items = SafeParcelReader.createTypedList(data, fieldHeader, ByteArrayParcelable.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(data, fieldHeader);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(data, objectEnd);
        return new ItemList(count, items);
    }

    public Object[] newArray(int size) {
        return new ItemList[size];
    }
}
