package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ChannelTokenCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        int pos = SafeParcelReader.validateObjectHeader(data);
        String str = null;
        while (data.dataPosition() < pos) {
            int t = SafeParcelReader.readHeader(data);
            // Only field 1 is kept and any other id is skipped. If field 1 repeats, the last one
            // wins.
            if (SafeParcelReader.getFieldId(t) != 1) {
                SafeParcelReader.skipUnknownField(data, t);
            } else {
                str = SafeParcelReader.createString(data, t);
            }
        }
        SafeParcelReader.ensureAtEnd(data, pos);
        // str stays null when field 1 is absent.
        return new ChannelToken(str);
    }

    public Object[] newArray(int size) {
        return new ChannelToken[size];
    }
}
