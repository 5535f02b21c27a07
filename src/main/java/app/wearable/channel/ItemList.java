/*
 * Carries an int count alongside a list of parcelables and writes them as SafeParcel fields 1 and
 * 2, with the list written as a typed list; ItemListCreator rebuilds the elements as
 * ByteArrayParcelable.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ItemList extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<ItemList> CREATOR = new ItemListCreator();
    public final int count;
    public final List items;

    public ItemList(int count, List items) {
        this.count = count;
        this.items = items;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(dest);
        // count is written as its own field and is not derived from the list, so the two values
        // can differ.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(dest, 1, this.count);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeTypedList(dest, 2, this.items, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(dest, header);
    }

}
