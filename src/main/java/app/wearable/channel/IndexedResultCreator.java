package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class IndexedResultCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        ByteArrayParcelable byteArrayParcelable = null;
        int pos = ParcelReader.validateObjectHeader(data);
        int code = 0;
        while (data.dataPosition() < pos) {
            int t = ParcelReader.readHeader(data);
            // Case order has no effect since every branch breaks, so default sitting before case 1
            // changes nothing.
            switch (ParcelReader.getFieldId(t)) {
                case 2:
                    byteArrayParcelable = (ByteArrayParcelable) ParcelReader.createParcelable(data, t, ByteArrayParcelable.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(data, t);
                    break;
                case 1:
                    code = ParcelReader.readInt(data, t);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(data, pos);
        // A missing field leaves code 0 and item null.
        return new IndexedResult(code, byteArrayParcelable);
    }

    public Object[] newArray(int size) {
        return new IndexedResult[size];
    }
}
