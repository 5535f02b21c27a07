package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ErrorCode extends safeparcel.ParcelableBase {
    public static final Parcelable.Creator<ErrorCode> CREATOR = new ErrorCodeCreator();
    public final int code;

    public ErrorCode(int code) {
        this.code = code;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int header = safeparcel.ParcelWriter.beginObjectHeader(dest);
        // The code goes under field 2, not 1, because ErrorCodeCreator reads only id 2.
        safeparcel.ParcelWriter.writeInt(dest, 2, this.code);
        safeparcel.ParcelWriter.finishObjectHeader(dest, header);
    }
}
