/*
 * Holds an int code and a ByteArrayParcelable and writes them as SafeParcel fields 1 and 2 inside
 * an object header; IndexedResultCreator reads the same ids back.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

public final class IndexedResult extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<IndexedResult> CREATOR = new IndexedResultCreator();
    public final int code;
    public final ByteArrayParcelable item;

    public IndexedResult(int result, ByteArrayParcelable byteArrayParcelable) {
        this.code = result;
        this.item = byteArrayParcelable;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(dest);
        // The code uses field id 1 here, whereas ErrorCode and StatusCode put their code in field
        // 2.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(dest, 1, this.code);
        // A null item writes no field 2, so the reader then leaves it null.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(dest, 2, this.item, flags, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(dest, header);
    }

}
