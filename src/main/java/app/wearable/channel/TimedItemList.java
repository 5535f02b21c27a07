/*
 * Holds an int id, a long timestamp and a list, and writes them as SafeParcel fields 2, 3 and 4
 * inside an object header; TimedItemListCreator decodes the list elements as TimedItem.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class TimedItemList extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<TimedItemList> CREATOR = new TimedItemListCreator();
    public final int id;
    public final long timestamp;
    public final List items;

    public TimedItemList(int id, long timestamp, List items) {
        this.id = id;
        this.timestamp = timestamp;
        this.items = items;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(dest);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(dest, 2, this.id);
        // writeLong stores all 64 bits, so the timestamp is not narrowed. A null list writes no
        // field 4.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeLong(dest, 3, this.timestamp);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeTypedList(dest, 4, this.items, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(dest, header);
    }

}
