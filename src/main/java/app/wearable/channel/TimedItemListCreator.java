/*
 * Rebuilds a TimedItemList from a Parcel. Field 2 gives the id, field 3 the long, field 4 a typed
 * list built with TimedItem.CREATOR, and other fields are skipped by size until the object's end.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TimedItemListCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        int dpos = SafeParcelReader.validateObjectHeader(data);
        ArrayList<TimedItem> itemList = null;
        // The long and the id default to 0, and the list to null, when their fields are absent.
        long l = 0;
        int id = 0;
        while (data.dataPosition() < dpos) {
            int t = SafeParcelReader.readHeader(data);
            switch (SafeParcelReader.getFieldId(t)) {
                case 2:
                    id = SafeParcelReader.readInt(data, t);
                    break;
                case 3:
                    l = SafeParcelReader.readLong(data, t);
                    break;
                case 4:
                    itemList = SafeParcelReader.createTypedList(data, t, TimedItem.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(data, t);
                    break;
            }
        }
        // Runs before construction, so a parcel that reads past its end throws rather than
        // producing a list.
        SafeParcelReader.ensureAtEnd(data, dpos);
        return new TimedItemList(id, l, itemList);
    }

    public Object[] newArray(int i) {
        return new TimedItemList[i];
    }
}
