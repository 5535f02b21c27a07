/*
 * Holds an int and a payload object and writes them in the SafeParcel format, the int as field 2
 * and the payload as field 3, framed by an object header whose length is filled in once both
 * fields are written.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ChannelEvent2 extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<ChannelEvent2> CREATOR = new ChannelEvent2Creator();
    public final int id;
    public final DataEventPayload item;

    public ChannelEvent2(int id, DataEventPayload dataItem) {
        this.id = id;
        this.item = dataItem;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(dest);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(dest, 2, this.id);
        // With the final argument false, a null item writes no field 3 at all rather than a null
        // marker.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(dest, 3, this.item, flags, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(dest, header);
    }

}
