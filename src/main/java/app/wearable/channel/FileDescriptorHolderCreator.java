package app.wearable.channel;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class FileDescriptorHolderCreator implements Parcelable.Creator {
    public Object createFromParcel(Parcel data) {
        int pos = SafeParcelReader.validateObjectHeader(data);
        int val = 0;
        ParcelFileDescriptor PFD = null;
        while (data.dataPosition() < pos) {
            int t = SafeParcelReader.readHeader(data);
            switch (SafeParcelReader.getFieldId(t)) {
                case 2:
                    // Field 2 is the id, defaulting to 0 when absent.
                    val = SafeParcelReader.readInt(data, t);
                    break;
                case 3:
                    // The descriptor is rebuilt by ParcelFileDescriptor.CREATOR and stays null
                    // when field 3 is absent.
                    PFD = (ParcelFileDescriptor) SafeParcelReader.createParcelable(data, t, ParcelFileDescriptor.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(data, t);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(data, pos);
        return new FileDescriptorHolder(val, PFD);
    }

    public Object[] newArray(int i) {
        return new FileDescriptorHolder[i];
    }
}
