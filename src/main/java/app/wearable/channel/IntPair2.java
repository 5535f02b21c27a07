package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

public final class IntPair2 extends safeparcel.ParcelableBase {
    public static final Parcelable.Creator<IntPair2> CREATOR = new IntPairCreator2();
    public final int first;
    public final int second;

    public IntPair2(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int header = safeparcel.ParcelWriter.beginObjectHeader(dest);
        // Ids start at 2. IntPairCreator2 maps 2 to first and 3 to second, so changing either id
        // breaks reading.
        safeparcel.ParcelWriter.writeInt(dest, 2, this.first);
        safeparcel.ParcelWriter.writeInt(dest, 3, this.second);
        safeparcel.ParcelWriter.finishObjectHeader(dest, header);
    }

}
