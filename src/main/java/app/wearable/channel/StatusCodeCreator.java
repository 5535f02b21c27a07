package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCodeCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        int pos = SafeParcelReader.validateObjectHeader(data);
        int status = 0;
        while (data.dataPosition() < pos) {
            int t = SafeParcelReader.readHeader(data);
            // Only field 2 is read. Other ids are skipped, and a missing field 2 gives status 0.
            if (SafeParcelReader.getFieldId(t) != 2) {
                SafeParcelReader.skipUnknownField(data, t);
            } else {
                status = SafeParcelReader.readInt(data, t);
            }
        }
        SafeParcelReader.ensureAtEnd(data, pos);
        return new StatusCode(status);
    }

    public Object[] newArray(int i) {
        return new StatusCode[i];
    }
}
