package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class StatusCodeCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        int pos = ParcelReader.validateObjectHeader(data);
        int status = 0;
        while (data.dataPosition() < pos) {
            int t = ParcelReader.readHeader(data);
            // Only field 2 is read. Other ids are skipped, and a missing field 2 gives status 0.
            if (ParcelReader.getFieldId(t) != 2) {
                ParcelReader.skipUnknownField(data, t);
            } else {
                status = ParcelReader.readInt(data, t);
            }
        }
        ParcelReader.ensureAtEnd(data, pos);
        return new StatusCode(status);
    }

    public Object[] newArray(int i) {
        return new StatusCode[i];
    }
}
