package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class IntPairCreator2 implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        int first = 0;
        int second = 0;
        // Gives the end of this object. Fields may come in any order, unknown ids are skipped, and
        // a repeated id keeps its last value.
        int pos = ParcelReader.validateObjectHeader(data);

        while (data.dataPosition() < pos) {
            int t = ParcelReader.readHeader(data);
            switch (ParcelReader.getFieldId(t)) {
                case 2:
                    first = ParcelReader.readInt(data, t);
                    break;
                case 3:
                    second = ParcelReader.readInt(data, t);
                    break;
                default:
                    ParcelReader.skipUnknownField(data, t);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(data, pos);
        // Absent fields stay 0.
        return new IntPair2(first, second);
    }

    public Object[] newArray(int i) {
        return new IntPair2[i];
    }
}
