package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ChannelEvent2 extends safeparcel.ParcelableBase {
    public static final Parcelable.Creator<ChannelEvent2> CREATOR = new ChannelEvent2Creator();
    public final int id;
    public final DataEventPayload item;

    public ChannelEvent2(int id, DataEventPayload dataItem) {
        this.id = id;
        this.item = dataItem;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int header = safeparcel.ParcelWriter.beginObjectHeader(dest);
        safeparcel.ParcelWriter.writeInt(dest, 2, this.id);
        // item is written with the caller's flags under field 3, after the id in field 2; a reader
        // must use the same ids.
        safeparcel.ParcelWriter.writeParcelable(dest, 3, this.item, flags, false);
        safeparcel.ParcelWriter.finishObjectHeader(dest, header);
    }

}
