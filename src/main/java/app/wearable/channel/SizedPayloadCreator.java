package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SizedPayloadCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        byte[] bArr = null;
        int i = 0;
        int pos = SafeParcelReader.validateObjectHeader(data);
        int j = 0;
        while (data.dataPosition() < pos) {
            int t = SafeParcelReader.readHeader(data);
            switch (SafeParcelReader.getFieldId(t)) {
                case 1:
                    // j holds field 1, the width, and i holds field 2, the height.
                    j = SafeParcelReader.readInt(data, t);
                    break;
                case 2:
                    i = SafeParcelReader.readInt(data, t);
                    break;
                case 3:
                    bArr = SafeParcelReader.createByteArray(data, t);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(data, t);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(data, pos);
        // Argument order is width then height, so j comes first; swapping them would transpose the
        // dimensions.
        return new SizedPayload(j, i, bArr);
    }

    public Object[] newArray(int size) {
        return new SizedPayload[size];
    }
}
