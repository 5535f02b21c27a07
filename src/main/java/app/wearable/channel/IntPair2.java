/*
 * Holds two ints and writes them as SafeParcel fields 2 and 3 inside an object header;
 * IntPairCreator2 maps the same ids back to first and second.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

public final class IntPair2 extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<IntPair2> CREATOR = new IntPairCreator2();
    public final int first;
    public final int second;

    public IntPair2(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(dest);
        // The reader dispatches by id, so field order in the parcel does not matter to it, but the
        // ids must stay 2 for first and 3 for second.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(dest, 2, this.first);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(dest, 3, this.second);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(dest, header);
    }

}
