/*
 * Carries out the FIDO2 read once Play services has connected to the remote service. accept casts
 * the connected client and the completion source, wraps the source in a ReadCallback, and sends
 * that callback to the service together with the stored request options.
 */
package fido;

import fido2.RequestOptions;

import android.app.PendingIntent;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ReadCall implements RemoteCall {
    public final FidoClient client;
    public final RequestOptions request;
    public ReadCall(FidoClient client, RequestOptions request) {
        this.client = client;
        this.request = request;
    }
    @Override
    public void accept(Object service, Object obj) {
        zzp gmsClient = (zzp) service;
        TaskCompletionSource<PendingIntent> source = (TaskCompletionSource<PendingIntent>) obj;
        // The task is not completed here; it stays pending until the service calls back into
        // ReadCallback.
        ReadCallback callback = new ReadCallback(client, source);
        ((zzs) gmsClient.getService()).zzc(callback, request);
    }
}
