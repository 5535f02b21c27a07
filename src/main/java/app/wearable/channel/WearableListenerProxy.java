/*
 * Hands an IBinder and the IWearableListener descriptor to zza, which is the same descriptor
 * WearableListenerStub uses.
 */
package app.wearable.channel;

import android.os.IBinder;

import com.google.android.gms.internal.wearable.zza;

public final class WearableListenerProxy extends zza implements WearableListener {

    WearableListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.wearable.internal.IWearableListener");
    }
}
