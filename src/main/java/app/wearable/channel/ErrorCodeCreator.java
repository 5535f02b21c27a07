package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class ErrorCodeCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel data) {
        int pos = ParcelReader.validateObjectHeader(data);

        int code = 0;
        while (data.dataPosition() < pos) {
            int t = ParcelReader.readHeader(data);
            // Only field 2 is read. Other ids are skipped, and a missing field 2 gives code 0.
            if (ParcelReader.getFieldId(t) != 2) {
                ParcelReader.skipUnknownField(data, t);
            } else {
                code = ParcelReader.readInt(data, t);
            }
        }
        ParcelReader.ensureAtEnd(data, pos);
        return new ErrorCode(code);
    }
    public final Object[] newArray(int number) {
        return new ErrorCode[number];
    }
}
