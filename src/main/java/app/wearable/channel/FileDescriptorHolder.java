/*
 * Pairs an int id with a ParcelFileDescriptor and writes them as SafeParcel fields 2 and 3, so an
 * open file travels in the same parcel as its id.
 */
package app.wearable.channel;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

public final class FileDescriptorHolder extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<FileDescriptorHolder> CREATOR = new FileDescriptorHolderCreator();
    public final int id;
    public final ParcelFileDescriptor descriptor;

    public FileDescriptorHolder(int id, ParcelFileDescriptor parcelFileDescriptor) {
        this.id = id;
        this.descriptor = parcelFileDescriptor;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(dest);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(dest, 2, this.id);
        // 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(dest, 3, this.descriptor, flags | 1, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(dest, header);
    }

}
