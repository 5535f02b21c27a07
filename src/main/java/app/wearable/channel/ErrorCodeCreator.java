package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ErrorCodeCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel data) {
        int pos = SafeParcelReader.validateObjectHeader(data);

        int code = 0;
        while (data.dataPosition() < pos) {
            int t = SafeParcelReader.readHeader(data);
            // Only field 2 is read. Other ids are skipped, and a missing field 2 gives code 0.
            if (SafeParcelReader.getFieldId(t) != 2) {
                SafeParcelReader.skipUnknownField(data, t);
            } else {
                code = SafeParcelReader.readInt(data, t);
            }
        }
        SafeParcelReader.ensureAtEnd(data, pos);
        return new ErrorCode(code);
    }
    public final Object[] newArray(int number) {
        return new ErrorCode[number];
    }
}
