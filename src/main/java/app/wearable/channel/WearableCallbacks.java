/*
 * Declares the callback methods that WearableCallbackStub.zza dispatches incoming
 * IWearableCallbacks transactions to. Each method takes the single Parcelable the stub read for
 * its transaction code, and each is reached by exactly one code. IInterface adds asBinder to the
 * contract. The methods are listed alphabetically rather than in code order, so the code for a
 * method is found only in the stub's switch. For example, onNodeData is code 2 and onBindEvent is
 * code 50.
 */
package app.wearable.channel;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

public interface WearableCallbacks extends IInterface {
    void onAppInfo(AppInfo appInfo);

    void onAssetEvent(AssetEvent assetEvent);

    void onBindEvent(IndexedResult indexedResult);

    void onCapabilityEvent(CapabilityEvent capabilityEvent);

    void onCapabilityInfo(CapabilityInfo capabilityInfo);

    void onChannelEvent(ChannelEvent channelEvent);

    void onChannelEventInfo(ChannelEventInfo channelEventInfo);

    void onChannelInfo(ChannelInfo channelInfo);

    void onChannelState(ChannelState channelState);

    void onClientInfo(ErrorCode errorCode);

    void onCloseEvent(CloseEvent closeEvent);

    void onConnectionParams(ConnectionParams connectionParams);

    void onConnectionStatus(ConnectionStatus connectionStatus);

    /**
     * Shares the ConnectionStatus argument type with onConnectionStatus. The stub sends code 15 to
     * that method and code 16 to this one.
     */
    void onConnectionStatusUpdate(ConnectionStatus connectionStatus);

    /**
     * onDataChanged, with DataHolder, and onStatusResult, with Status, are the only methods whose
     * arguments come from the Play services common library.
     */
    void onDataChanged(DataHolder dataHolder);

    void onDataEventBuffer(DataEventBuffer dataEventBuffer);

    void onDataItemEvent(DataItemEvent dataItemEvent);

    void onDeviceEvent(FileDescriptorHolder fileDescriptorHolder);

    void onFileTransferEvent(FileTransferEvent fileTransferEvent);

    void onFlowEvent(FlowEvent flowEvent);

    void onHandshakeEvent(HandshakeEvent handshakeEvent);

    void onIntPair(IntPair intPair);

    void onMessageData(MessageData messageData);

    void onMessageEvent(MessageEvent messageEvent);

    void onNodeData(NodeData nodeData);

    void onPeerEvent(PeerEvent peerEvent);

    void onProbeEvent(ItemList itemList);

    void onResponseEvent(ResponseEvent responseEvent);

    void onResultEvent(ResultEvent resultEvent);

    void onRpcRequest(RpcRequest rpcRequest);

    void onRpcResponse(SizedPayload sizedPayload);

    void onServiceEvent(ServiceEvent serviceEvent);

    void onServiceInfo(ServiceInfo serviceInfo);

    void onServiceParams(ServiceParams serviceParams);

    void onSetupEvent(SetupEvent setupEvent);

    void onStatusResult(Status status);

    void onStreamEvent(StreamEvent streamEvent);

    void onSubscribeEvent(SubscribeEvent subscribeEvent);

    void onSyncEvent(StatusCode statusCode);

    void onTokenEvent(TokenEvent tokenEvent);

    void onTransferEvent(TimedItemList timedItemList);
}
