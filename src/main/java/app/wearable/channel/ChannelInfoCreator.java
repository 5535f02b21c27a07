package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class ChannelInfoCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        String token = null;
        String path = null;
        // Returns the end position of this object. The loop reads headers until it gets there,
        // accepting fields in any order.
        int pos = ParcelReader.validateObjectHeader(data);
        String nodeId = null;
        while (data.dataPosition() < pos) {
            int t = ParcelReader.readHeader(data);
            switch (ParcelReader.getFieldId(t)) {
                case 2:
                    token = ParcelReader.createString(data, t);
                    break;
                case 3:
                    nodeId = ParcelReader.createString(data, t);
                    break;
                case 4:
                    path = ParcelReader.createString(data, t);
                    break;
                default:
                    ParcelReader.skipUnknownField(data, t);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(data, pos);
        // If token, nodeId or path is still null here, the ChannelInfo2 constructor throws.
        return new ChannelInfo2(token, nodeId, path);
    }

    public Object[] newArray(int i) {
        return new ChannelInfo2[i];
    }
}
