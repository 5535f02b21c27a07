package fido;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.fido.zzq;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Carries the outcome of a read back to the task. The client argument is accepted but not stored.
 */
final class ReadCallback extends zzq {
    final TaskCompletionSource<PendingIntent> completionSource;
    ReadCallback(FidoClient client, TaskCompletionSource<PendingIntent> source) {
        this.completionSource = source;
    }
    @Override
    public final void zzb(Status status, PendingIntent pendingIntent) {
        // Completes the task with the intent, or with an exception for a failed status.
        TaskUtil.b(status, pendingIntent, this.completionSource);
    }
}
