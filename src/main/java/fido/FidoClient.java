/*
 * Gives an activity access to the Play services FIDO2 API. The static client key and Api
 * definition are shared by every instance. The constructor binds them to the given activity with
 * no options and an ApiExceptionMapper for failures. read wraps a ReadCall in a TaskApiCall and
 * submits it through doRead, returning a Task that ReadCall's callback completes later.
 */
package fido;

import fido2.RequestOptions;

import android.app.Activity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.internal.fido.zzo;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.tasks.Task;

public class FidoClient extends GoogleApi<Api.ApiOptions.NoOptions> {
    private static final Api.ClientKey<zzp> clientKey = new Api.ClientKey<>();
    private static final Api<Api.ApiOptions.NoOptions> fido2Api =
            new Api<>("Fido.FIDO2_API", new zzo(), clientKey);
    public FidoClient(Activity activity) {
        super(activity, fido2Api, Api.ApiOptions.NO_OPTIONS, new ApiExceptionMapper());}
    /**
     * The returned Task is untyped; ReadCallback completes it with a PendingIntent or an exception
     * once the service replies.
     */
    public Task read(RequestOptions options) {
        return doRead(TaskApiCall.builder().run(new ReadCall(this, options)).setMethodKey(5407).build());}
}
