/*
 * Receives incoming Binder transactions on the IWearableCallbacks descriptor and dispatches each
 * one to a single WearableCallbacks method that subclasses implement. zza switches on the
 * transaction code, and every handled case follows the same steps. It takes one Parcelable
 * argument from the data parcel using that type's CREATOR, calls zzc.zzb on the parcel, invokes
 * the callback, then writes a no-exception marker to the reply and returns true. The 41 handled
 * codes map one-to-one onto the 41 interface methods, but the codes are not contiguous. Codes 15
 * and 16 carry the same ConnectionStatus type yet reach different methods, so the code, not the
 * argument type, decides the target.
 */
package app.wearable.channel;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.wearable.zzb;
import com.google.android.gms.internal.wearable.zzc;

/**
 * Abstract because it implements none of the WearableCallbacks methods itself. A concrete subclass
 * supplies them and inherits the dispatch in zza.
 */
public abstract class WearableCallbackStub extends zzb implements WearableCallbacks {

    /**
     * Hands zzb the IWearableCallbacks descriptor, whereas WearableListenerStub and
     * WearableListenerProxy pass IWearableListener instead.
     */
    public WearableCallbackStub() {
        super("com.google.android.gms.wearable.internal.IWearableCallbacks");
    }


    // Reads the argument for each transaction code and passes it to the matching callback.
    @Override
    protected final boolean zza(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Switches on the transaction code i, reading from parcel and replying into parcel2. Each
        // case number must match the number the sender uses for the same call, so renumbering a
        // case breaks that pairing.
        switch (i) {
            case 2:
                // zzc.zza receives the parcel and NodeData.CREATOR, and its result is cast to
                // NodeData. In every case, the creator and the cast must name the same type.
                NodeData nodeData = (NodeData) zzc.zza(parcel, NodeData.CREATOR);
                // zzc.zzb is called on the data parcel in every case, after the argument is taken
                // and before the callback runs or any reply is written.
                zzc.zzb(parcel);
                onNodeData(nodeData);
                // The reply gets the no-exception marker only after the callback returns. If the
                // callback throws, this line is not reached.
                parcel2.writeNoException();
                // Returning true marks the code as handled, while the default branch returns false
                // instead.
                return true;
            case 3:
                // Codes 2 to 20 run without a gap, so each of them has a case here.
                ChannelEvent channelEvent = (ChannelEvent) zzc.zza(parcel, ChannelEvent.CREATOR);
                zzc.zzb(parcel);
                onChannelEvent(channelEvent);
                parcel2.writeNoException();
                return true;
            case 4:
                CapabilityEvent capabilityEvent = (CapabilityEvent) zzc.zza(parcel, CapabilityEvent.CREATOR);
                zzc.zzb(parcel);
                onCapabilityEvent(capabilityEvent);
                parcel2.writeNoException();
                return true;
            case 5:
                // DataHolder comes from the Play services common library, not this package, but it
                // is read through the same zzc.zza call with its own CREATOR.
                DataHolder dataHolder = (DataHolder) zzc.zza(parcel, DataHolder.CREATOR);
                zzc.zzb(parcel);
                onDataChanged(dataHolder);
                parcel2.writeNoException();
                return true;
            case 6:
                // IntPair is a different type from IntPair2, which IntPairCreator builds. Code 6
                // reads IntPair through IntPair.CREATOR.
                IntPair intPair = (IntPair) zzc.zza(parcel, IntPair.CREATOR);
                zzc.zzb(parcel);
                onIntPair(intPair);
                parcel2.writeNoException();
                return true;
            case 7:
                ServiceInfo serviceInfo = (ServiceInfo) zzc.zza(parcel, ServiceInfo.CREATOR);
                zzc.zzb(parcel);
                onServiceInfo(serviceInfo);
                parcel2.writeNoException();
                return true;
            case 8:
                FileDescriptorHolder fileDescriptorHolder = (FileDescriptorHolder) zzc.zza(parcel, FileDescriptorHolder.CREATOR);
                zzc.zzb(parcel);
                onDeviceEvent(fileDescriptorHolder);
                parcel2.writeNoException();
                return true;
            case 9:
                DataItemEvent dataItemEvent = (DataItemEvent) zzc.zza(parcel, DataItemEvent.CREATOR);
                zzc.zzb(parcel);
                onDataItemEvent(dataItemEvent);
                parcel2.writeNoException();
                return true;
            case 10:
                MessageData messageData = (MessageData) zzc.zza(parcel, MessageData.CREATOR);
                zzc.zzb(parcel);
                onMessageData(messageData);
                parcel2.writeNoException();
                return true;
            case 11:
                // Status is the Play services common status type, and onStatusResult receives it
                // exactly as read.
                Status status = (Status) zzc.zza(parcel, Status.CREATOR);
                zzc.zzb(parcel);
                onStatusResult(status);
                parcel2.writeNoException();
                return true;
            case 12:
                TimedItemList timedItemList = (TimedItemList) zzc.zza(parcel, TimedItemList.CREATOR);
                zzc.zzb(parcel);
                onTransferEvent(timedItemList);
                parcel2.writeNoException();
                return true;
            case 13:
                RpcRequest rpcRequest = (RpcRequest) zzc.zza(parcel, RpcRequest.CREATOR);
                zzc.zzb(parcel);
                onRpcRequest(rpcRequest);
                parcel2.writeNoException();
                return true;
            case 14:
                ResultEvent resultEvent = (ResultEvent) zzc.zza(parcel, ResultEvent.CREATOR);
                zzc.zzb(parcel);
                onResultEvent(resultEvent);
                parcel2.writeNoException();
                return true;
            case 15:
                ConnectionStatus connectionStatus = (ConnectionStatus) zzc.zza(parcel, ConnectionStatus.CREATOR);
                zzc.zzb(parcel);
                onConnectionStatus(connectionStatus);
                parcel2.writeNoException();
                return true;
            case 16:
                // Code 16 reads the same ConnectionStatus type as code 15 but calls
                // onConnectionStatusUpdate, so the two are told apart only by the code.
                ConnectionStatus connectionStatusUpdate = (ConnectionStatus) zzc.zza(parcel, ConnectionStatus.CREATOR);
                zzc.zzb(parcel);
                onConnectionStatusUpdate(connectionStatusUpdate);
                parcel2.writeNoException();
                return true;
            case 17:
                AssetEvent assetEvent = (AssetEvent) zzc.zza(parcel, AssetEvent.CREATOR);
                zzc.zzb(parcel);
                onAssetEvent(assetEvent);
                parcel2.writeNoException();
                return true;
            case 18:
                ChannelInfo channelInfo = (ChannelInfo) zzc.zza(parcel, ChannelInfo.CREATOR);
                zzc.zzb(parcel);
                onChannelInfo(channelInfo);
                parcel2.writeNoException();
                return true;
            case 19:
                // Code 19 delivers an ErrorCode to onClientInfo, and code 20 delivers a StatusCode
                // to onSyncEvent.
                ErrorCode errorCode = (ErrorCode) zzc.zza(parcel, ErrorCode.CREATOR);
                zzc.zzb(parcel);
                onClientInfo(errorCode);
                parcel2.writeNoException();
                return true;
            case 20:
                StatusCode statusCode = (StatusCode) zzc.zza(parcel, StatusCode.CREATOR);
                zzc.zzb(parcel);
                onSyncEvent(statusCode);
                parcel2.writeNoException();
                return true;
            // No case exists for 21, so that code reaches the default branch.
            case 22:
                ServiceEvent serviceEvent = (ServiceEvent) zzc.zza(parcel, ServiceEvent.CREATOR);
                zzc.zzb(parcel);
                onServiceEvent(serviceEvent);
                parcel2.writeNoException();
                return true;
            case 23:
                CapabilityInfo capabilityInfo = (CapabilityInfo) zzc.zza(parcel, CapabilityInfo.CREATOR);
                zzc.zzb(parcel);
                onCapabilityInfo(capabilityInfo);
                parcel2.writeNoException();
                return true;
            // Codes 24 and 25 have no case and fall to the default branch.
            case 26:
                MessageEvent messageEvent = (MessageEvent) zzc.zza(parcel, MessageEvent.CREATOR);
                zzc.zzb(parcel);
                onMessageEvent(messageEvent);
                parcel2.writeNoException();
                return true;
            case 27:
                DataEventBuffer dataEventBuffer = (DataEventBuffer) zzc.zza(parcel, DataEventBuffer.CREATOR);
                zzc.zzb(parcel);
                onDataEventBuffer(dataEventBuffer);
                parcel2.writeNoException();
                return true;
            case 28:
                CloseEvent closeEvent = (CloseEvent) zzc.zza(parcel, CloseEvent.CREATOR);
                zzc.zzb(parcel);
                onCloseEvent(closeEvent);
                parcel2.writeNoException();
                return true;
            case 29:
                ChannelEventInfo channelEventInfo = (ChannelEventInfo) zzc.zza(parcel, ChannelEventInfo.CREATOR);
                zzc.zzb(parcel);
                onChannelEventInfo(channelEventInfo);
                parcel2.writeNoException();
                return true;
            case 30:
                ConnectionParams connectionParams = (ConnectionParams) zzc.zza(parcel, ConnectionParams.CREATOR);
                zzc.zzb(parcel);
                onConnectionParams(connectionParams);
                parcel2.writeNoException();
                return true;
            // Codes 31 to 33 have no case. The next handled code is 34, which delivers a
            // SizedPayload to onRpcResponse.
            case 34:
                SizedPayload sizedPayload = (SizedPayload) zzc.zza(parcel, SizedPayload.CREATOR);
                zzc.zzb(parcel);
                onRpcResponse(sizedPayload);
                // The read, zzc.zzb, callback, reply marker and return true repeat unchanged in
                // every handled case, so a new case needs all five steps.
                parcel2.writeNoException();
                return true;
            case 35:
                FileTransferEvent fileTransferEvent = (FileTransferEvent) zzc.zza(parcel, FileTransferEvent.CREATOR);
                zzc.zzb(parcel);
                onFileTransferEvent(fileTransferEvent);
                parcel2.writeNoException();
                return true;
            case 36:
                ServiceParams serviceParams = (ServiceParams) zzc.zza(parcel, ServiceParams.CREATOR);
                zzc.zzb(parcel);
                onServiceParams(serviceParams);
                parcel2.writeNoException();
                return true;
            case 37:
                ChannelState channelState = (ChannelState) zzc.zza(parcel, ChannelState.CREATOR);
                zzc.zzb(parcel);
                onChannelState(channelState);
                parcel2.writeNoException();
                return true;
            case 38:
                AppInfo appInfo = (AppInfo) zzc.zza(parcel, AppInfo.CREATOR);
                zzc.zzb(parcel);
                onAppInfo(appInfo);
                parcel2.writeNoException();
                return true;
            case 39:
                PeerEvent peerEvent = (PeerEvent) zzc.zza(parcel, PeerEvent.CREATOR);
                zzc.zzb(parcel);
                onPeerEvent(peerEvent);
                parcel2.writeNoException();
                return true;
            // Codes 34 through 43 are all handled, each with its own type and method.
            case 40:
                SetupEvent setupEvent = (SetupEvent) zzc.zza(parcel, SetupEvent.CREATOR);
                zzc.zzb(parcel);
                onSetupEvent(setupEvent);
                parcel2.writeNoException();
                return true;
            case 41:
                TokenEvent tokenEvent = (TokenEvent) zzc.zza(parcel, TokenEvent.CREATOR);
                zzc.zzb(parcel);
                onTokenEvent(tokenEvent);
                parcel2.writeNoException();
                return true;
            case 42:
                ResponseEvent responseEvent = (ResponseEvent) zzc.zza(parcel, ResponseEvent.CREATOR);
                zzc.zzb(parcel);
                onResponseEvent(responseEvent);
                parcel2.writeNoException();
                return true;
            case 43:
                FlowEvent flowEvent = (FlowEvent) zzc.zza(parcel, FlowEvent.CREATOR);
                zzc.zzb(parcel);
                onFlowEvent(flowEvent);
                parcel2.writeNoException();
                return true;
            // Codes 44 and 45 have no case and return false through the default branch.
            case 46:
                HandshakeEvent handshakeEvent = (HandshakeEvent) zzc.zza(parcel, HandshakeEvent.CREATOR);
                zzc.zzb(parcel);
                onHandshakeEvent(handshakeEvent);
                parcel2.writeNoException();
                return true;
            case 47:
                SubscribeEvent subscribeEvent = (SubscribeEvent) zzc.zza(parcel, SubscribeEvent.CREATOR);
                zzc.zzb(parcel);
                onSubscribeEvent(subscribeEvent);
                parcel2.writeNoException();
                return true;
            case 48:
                ItemList itemList = (ItemList) zzc.zza(parcel, ItemList.CREATOR);
                zzc.zzb(parcel);
                onProbeEvent(itemList);
                parcel2.writeNoException();
                return true;
            case 49:
                StreamEvent streamEvent = (StreamEvent) zzc.zza(parcel, StreamEvent.CREATOR);
                zzc.zzb(parcel);
                onStreamEvent(streamEvent);
                parcel2.writeNoException();
                return true;
            // Code 50 is the highest handled code, and it delivers an IndexedResult to
            // onBindEvent.
            case 50:
                IndexedResult indexedResult = (IndexedResult) zzc.zza(parcel, IndexedResult.CREATOR);
                zzc.zzb(parcel);
                onBindEvent(indexedResult);
                parcel2.writeNoException();
                return true;
            // Any code without a case, including 1, 21, 24, 25, 31 to 33, 44, 45 and anything
            // above 50, returns false without this method touching either parcel.
            default:
                return false;
        }
    }
}
