package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class ConnectionStateCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        int pos = ParcelReader.validateObjectHeader(data);
        int id = 0;
        while (data.dataPosition() < pos) {
            int t = ParcelReader.readHeader(data);
            // Only field 2 is read, into ConnectionStateResult's id. Other ids are skipped, and a
            // missing field gives 0.
            if (ParcelReader.getFieldId(t) != 2) {
                ParcelReader.skipUnknownField(data, t);
            } else {
                id = ParcelReader.readInt(data, t);
            }
        }
        ParcelReader.ensureAtEnd(data, pos);
        return new ConnectionStateResult(id);
    }

    public Object[] newArray(int i) {
        return new ConnectionStateResult[i];
    }
}
