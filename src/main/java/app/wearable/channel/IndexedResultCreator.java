package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IndexedResultCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        ByteArrayParcelable byteArrayParcelable = null;
        int pos = SafeParcelReader.validateObjectHeader(data);
        int code = 0;
        while (data.dataPosition() < pos) {
            int t = SafeParcelReader.readHeader(data);
            // Case order has no effect since every branch breaks, so default sitting before case 1
            // changes nothing.
            switch (SafeParcelReader.getFieldId(t)) {
                case 2:
                    byteArrayParcelable = (ByteArrayParcelable) SafeParcelReader.createParcelable(data, t, ByteArrayParcelable.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(data, t);
                    break;
                case 1:
                    code = SafeParcelReader.readInt(data, t);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(data, pos);
        // A missing field leaves code 0 and item null.
        return new IndexedResult(code, byteArrayParcelable);
    }

    public Object[] newArray(int size) {
        return new IndexedResult[size];
    }
}
