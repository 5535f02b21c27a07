package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ItemListCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        ArrayList arrayList = null;
        int i = 0;
        int pos = SafeParcelReader.validateObjectHeader(data);
        while (data.dataPosition() < pos) {
            int t = SafeParcelReader.readHeader(data);
            switch (SafeParcelReader.getFieldId(t)) {
                case 1:
                    // count is taken as written, independent of the list length.
                    i = SafeParcelReader.readInt(data, t);
                    break;
                case 2:
                    // Elements are rebuilt with ByteArrayParcelable.CREATOR, so the list only
                    // holds that type. It stays null when field 2 is absent.
                    arrayList = SafeParcelReader.createTypedList(data, t, ByteArrayParcelable.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(data, t);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(data, pos);
        return new ItemList(i, arrayList);
    }

    public Object[] newArray(int size) {
        return new ItemList[size];
    }
}
