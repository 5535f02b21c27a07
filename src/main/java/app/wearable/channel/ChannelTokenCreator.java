package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class ChannelTokenCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        int pos = ParcelReader.validateObjectHeader(data);
        String str = null;
        while (data.dataPosition() < pos) {
            int t = ParcelReader.readHeader(data);
            // Only field 1 is kept and any other id is skipped. If field 1 repeats, the last one
            // wins.
            if (ParcelReader.getFieldId(t) != 1) {
                ParcelReader.skipUnknownField(data, t);
            } else {
                str = ParcelReader.createString(data, t);
            }
        }
        ParcelReader.ensureAtEnd(data, pos);
        // str stays null when field 1 is absent.
        return new ChannelToken(str);
    }

    public Object[] newArray(int size) {
        return new ChannelToken[size];
    }
}
