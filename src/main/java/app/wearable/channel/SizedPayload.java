package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SizedPayload extends safeparcel.ParcelableBase {
    public static final Parcelable.Creator<SizedPayload> CREATOR = new SizedPayloadCreator();

    public final int width;
    public final int height;
    public final byte[] data;

    /**
     * width, height and data are stored as given, without relating data's length to the
     * dimensions.
     */
    public SizedPayload(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int header = safeparcel.ParcelWriter.beginObjectHeader(dest);
        // Width is field 1 and height field 2; SizedPayloadCreator reads them in that mapping.
        safeparcel.ParcelWriter.writeInt(dest, 1, this.width);
        safeparcel.ParcelWriter.writeInt(dest, 2, this.height);
        safeparcel.ParcelWriter.writeByteArray(dest, 3, this.data, false);
        safeparcel.ParcelWriter.finishObjectHeader(dest, header);
    }

}
