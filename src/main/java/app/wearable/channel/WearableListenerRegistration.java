/*
 * Bundles a listener with intent filters, an action string and a category string, and writes them
 * as SafeParcel fields 2 to 5. The package-visible constructor turns a raw IBinder into a
 * WearableListener, preferring a same-process object over a proxy. writeToParcel turns the
 * listener back into its binder, so only the binder crosses the parcel.
 */
package app.wearable.channel;

import android.content.IntentFilter;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class WearableListenerRegistration extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<WearableListenerRegistration> CREATOR = new WearableListenerRegistrationCreator();
    public final WearableListener listener;
    public final IntentFilter[] filters;
    public final String action;
    public final String category;

    WearableListenerRegistration(IBinder remote, IntentFilter[] filters, String action, String category) {
        WearableListener wearableListener;
        // A null binder gives a null listener, which writeToParcel then leaves out of field 2.
        if (remote != null) {
            // queryLocalInterface returns the object itself when the binder lives in this process
            // under the given descriptor; otherwise the binder is wrapped in
            // WearableListenerProxy.
            IInterface queryLocalInterface = remote.queryLocalInterface("com.google.android.gms.wearable.internal.IWearableListener");
            if (queryLocalInterface instanceof WearableListener) {
                wearableListener = (WearableListener) queryLocalInterface;
            } else {
                wearableListener = new WearableListenerProxy(remote);
            }
        } else {
            wearableListener = null;
        }
        this.listener = wearableListener;
        this.filters = filters;
        this.action = action;
        this.category = category;
    }

    public WearableListenerRegistration(WearableListenerImpl listener) {
        this.listener = listener;
        throw null;
    }

    public void writeToParcel(Parcel dest, int flags) {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(dest);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeIBinder(dest, 2, this.listener == null ? null : this.listener.asBinder(), false);
        // writeTypedArray writes each IntentFilter through its own writeToParcel with the given
        // flags. A null array or a null string is omitted rather than written as null.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeTypedArray(dest, 3, this.filters, flags, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString(dest, 4, this.action, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString(dest, 5, this.category, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
