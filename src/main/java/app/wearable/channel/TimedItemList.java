package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class TimedItemList extends safeparcel.ParcelableBase {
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
        int header = safeparcel.ParcelWriter.beginObjectHeader(dest);
        safeparcel.ParcelWriter.writeInt(dest, 2, this.id);
        // timestamp is written as a long under field 3. Elements of items must be TimedItem, since
        // TimedItemListCreator reads field 4 with TimedItem.CREATOR.
        safeparcel.ParcelWriter.writeLong(dest, 3, this.timestamp);
        safeparcel.ParcelWriter.writeTypedList(dest, 4, this.items, false);
        safeparcel.ParcelWriter.finishObjectHeader(dest, header);
    }

}
