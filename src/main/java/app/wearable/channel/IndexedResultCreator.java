/*
 * Rebuilds an IndexedResult from a Parcel. It reads the int code from field 1 and the
 * ByteArrayParcelable from field 2, and skips any other field by its size until the object's end.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IndexedResultCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        ByteArrayParcelable byteArrayParcelable = null;
        int objectEnd = SafeParcelReader.validateObjectHeader(data);
        int code = 0;
        while (data.dataPosition() < objectEnd) {
            int fieldHeader = SafeParcelReader.readHeader(data);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 2:
                    byteArrayParcelable = (ByteArrayParcelable) SafeParcelReader.createParcelable(data, fieldHeader, ByteArrayParcelable.CREATOR);
                    break;
                // The default label sits between the cases, but Java matches case labels
                // regardless of where they appear, so field 1 still reaches the readInt below and
                // only unmatched ids are skipped.
                default:
                    SafeParcelReader.skipUnknownField(data, fieldHeader);
                    break;
                case 1:
                    code = SafeParcelReader.readInt(data, fieldHeader);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(data, objectEnd);
        return new IndexedResult(code, byteArrayParcelable);
    }

    public Object[] newArray(int size) {
        return new IndexedResult[size];
    }
}
