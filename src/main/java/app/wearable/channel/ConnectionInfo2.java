package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConnectionInfo2 extends safeparcel.ParcelableBase {
    public static final Parcelable.Creator<ConnectionInfo2> CREATOR = new ConnectionInfoCreator();

    public final int id;

    public ConnectionInfo2(int id) {
        this.id = id;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int header = safeparcel.ParcelWriter.beginObjectHeader(dest);
        // Field 2 is the only field, and ConnectionInfoCreator reads the id back from that id.
        safeparcel.ParcelWriter.writeInt(dest, 2, this.id);
        safeparcel.ParcelWriter.finishObjectHeader(dest, header);
    }
}
