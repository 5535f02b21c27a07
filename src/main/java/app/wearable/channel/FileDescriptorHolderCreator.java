/*
 * Rebuilds a FileDescriptorHolder from a Parcel. Field 2 gives the id, field 3 is turned back into
 * a ParcelFileDescriptor through its standard CREATOR, and other fields are skipped by size.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FileDescriptorHolderCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        int objectEnd = SafeParcelReader.validateObjectHeader(data);
        int id = 0;
        ParcelFileDescriptor descriptor = null;
        while (data.dataPosition() < objectEnd) {
            int fieldHeader = SafeParcelReader.readHeader(data);
            switch (SafeParcelReader.getFieldId(fieldHeader)) {
                case 2:
                    id = SafeParcelReader.readInt(data, fieldHeader);
                    break;
                case 3:
                    // createParcelable reads the nested object and then moves to the end of this
                    // field's recorded size; the cast matches the CREATOR passed. A missing field
                    // 3 leaves the descriptor null.
                    descriptor = (ParcelFileDescriptor) SafeParcelReader.createParcelable(data, fieldHeader, ParcelFileDescriptor.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(data, fieldHeader);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(data, objectEnd);
        return new FileDescriptorHolder(id, descriptor);
    }

    public Object[] newArray(int size) {
        return new FileDescriptorHolder[size];
    }
}
