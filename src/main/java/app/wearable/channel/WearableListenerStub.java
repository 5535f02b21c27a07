/*
 * Receives incoming Binder transactions on the IWearableListener descriptor and dispatches them to
 * WearableListener methods that subclasses implement. zza switches on the transaction code. Each
 * case takes its argument from the data parcel, calls zzc.zzb, and then usually calls the
 * listener. Unlike WearableCallbackStub, no case writes anything to the reply parcel. Code 13 also
 * reads a callback binder, and codes 10 to 12 and any unlisted code return false.
 */
package app.wearable.channel;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.wearable.zzb;
import com.google.android.gms.internal.wearable.zzc;

import java.util.ArrayList;

/**
 * Abstract because the WearableListener methods are left to a subclass. The descriptor passed to
 * zzb matches the one WearableListenerProxy uses.
 */
public abstract class WearableListenerStub extends zzb implements WearableListener {

    public WearableListenerStub() {
        super("com.google.android.gms.wearable.internal.IWearableListener");
    }

    // Reads the argument for each transaction code and passes it to the matching listener method.
    @Override
    protected final boolean zza(int i, Parcel parcel, Parcel parcel2, int i2) {
        switch (i) {
            case 1:
                DataHolder dataHolder = (DataHolder) zzc.zza(parcel, DataHolder.CREATOR);
                zzc.zzb(parcel);
                onDataChanged(dataHolder);
                return true;
            case 2:
                // Codes 2 and 13 both read RpcRequestInfo. Code 2 passes only the request to
                // onRpcRequestInfo, while code 13 also reads a response callback and calls
                // onRpcCall.
                RpcRequestInfo rpcRequestInfo = (RpcRequestInfo) zzc.zza(parcel, RpcRequestInfo.CREATOR);
                zzc.zzb(parcel);
                onRpcRequestInfo(rpcRequestInfo);
                return true;
            case 3:
                // Codes 3 and 4 both read a DataEventPayload, and only the code decides between
                // onDataEventChanged and onDataEventDeleted.
                DataEventPayload dataEventChanged = (DataEventPayload) zzc.zza(parcel, DataEventPayload.CREATOR);
                zzc.zzb(parcel);
                onDataEventChanged(dataEventChanged);
                return true;
            case 4:
                DataEventPayload dataEventDeleted = (DataEventPayload) zzc.zza(parcel, DataEventPayload.CREATOR);
                zzc.zzb(parcel);
                onDataEventDeleted(dataEventDeleted);
                return true;
            case 5:
                // Reads the list with Parcel.createTypedArrayList instead of zzc.zza. The parcel
                // holds an element count followed by each element, and a negative count yields
                // null.
                ArrayList dataEventList = parcel.createTypedArrayList(DataEventPayload.CREATOR);
                zzc.zzb(parcel);
                onDataEventList(dataEventList);
                return true;
            case 6:
                WearableInfo wearableInfo = (WearableInfo) zzc.zza(parcel, WearableInfo.CREATOR);
                zzc.zzb(parcel);
                onWearableInfo(wearableInfo);
                return true;
            case 7:
                AssetInfo assetInfo = (AssetInfo) zzc.zza(parcel, AssetInfo.CREATOR);
                zzc.zzb(parcel);
                onAssetInfo(assetInfo);
                return true;
            case 8:
                ConnectionInfo connectionInfo = (ConnectionInfo) zzc.zza(parcel, ConnectionInfo.CREATOR);
                zzc.zzb(parcel);
                onConnectionInfo(connectionInfo);
                return true;
            case 9:
                ByteDataEvent byteDataEvent = (ByteDataEvent) zzc.zza(parcel, ByteDataEvent.CREATOR);
                zzc.zzb(parcel);
                onByteDataEvent(byteDataEvent);
                return true;
            case 13:
                RpcRequestInfo rpcRequestInfo2 = (RpcRequestInfo) zzc.zza(parcel, RpcRequestInfo.CREATOR);
                // The binder follows the RpcRequestInfo in the parcel, so these two reads must
                // stay in this order to match the sender.
                IBinder readStrongBinder = parcel.readStrongBinder();
                RpcResponseCallback rpcResponseCallback = null;
                // A null binder leaves the callback null, so onRpcCall receives null as its second
                // argument.
                if (readStrongBinder != null) {
                    IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.wearable.internal.IRpcResponseCallback");
                    // queryLocalInterface returns the object attached under this descriptor when
                    // the binder lives in this process. If that object is an RpcResponseCallback,
                    // it is used directly; otherwise the binder is wrapped in a new
                    // RpcResponseCallback.
                    if (queryLocalInterface instanceof RpcResponseCallback) {
                        rpcResponseCallback = (RpcResponseCallback) queryLocalInterface;
                    } else {
                        rpcResponseCallback = new RpcResponseCallback(readStrongBinder);
                    }
                }
                zzc.zzb(parcel);
                onRpcCall(rpcRequestInfo2, rpcResponseCallback);
                return true;
            case 14:
                // Read but not delivered.
                AppInfo appInfo = (AppInfo) zzc.zza(parcel, AppInfo.CREATOR);
                zzc.zzb(parcel);
                return true;
            case 15:
                // Read but not delivered.
                ServiceRequest serviceRequest = (ServiceRequest) zzc.zza(parcel, ServiceRequest.CREATOR);
                zzc.zzb(parcel);
                return true;
            case 16:
                ChannelRequest channelRequest = (ChannelRequest) zzc.zza(parcel, ChannelRequest.CREATOR);
                zzc.zzb(parcel);
                onChannelRequest(channelRequest);
                return true;
            case 17:
                // Read but not delivered.
                ChannelToken channelToken = (ChannelToken) zzc.zza(parcel, ChannelToken.CREATOR);
                zzc.zzb(parcel);
                return true;
            // Codes 10 to 12, and any code not listed above, return false.
            default:
                return false;
        }
    }
}
