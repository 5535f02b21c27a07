package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

public final class StatusCode extends safeparcel.ParcelableBase {
    public static final Parcelable.Creator<StatusCode> CREATOR = new StatusCodeCreator();
    public final int code;

    public StatusCode(int code) {
        this.code = code;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int header = safeparcel.ParcelWriter.beginObjectHeader(dest);
        // Field 2 must match the id StatusCodeCreator reads; other ids are skipped there.
        safeparcel.ParcelWriter.writeInt(dest, 2, this.code);
        safeparcel.ParcelWriter.finishObjectHeader(dest, header);
    }

}
