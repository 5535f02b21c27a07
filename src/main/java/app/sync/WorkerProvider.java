/*
 * Builds a SyncWorker from seven stored providers: get() reads each one, casts its value, and
 * passes the values to create(), which forwards them unchanged to the SyncWorker constructor. A
 * new SyncWorker is made on each get() call. Several field names do not match the parameters they
 * fill, so the mapping in get() decides which provider supplies which argument.
 */
package app.sync;

import java.util.concurrent.Executor;

import core.Database;
import core.Notifier;
import core.Settings2;
import core.SyncContext;
import core.SyncPolicy;
import preferences.UserPreferences;

public final class WorkerProvider implements rh.b_2 {
    private final mv.a_2 contextProvider;

    private final mv.a_2 databaseProvider;

    /**
     * Its value is cast to SyncPolicy and passed as create()'s third argument, syncPolicy.
     */
    private final mv.a_2 networkProvider;

    private final mv.a_2 settingsProvider;

    /**
     * Its value is cast to Settings2 and passed as coreSettings, the fifth argument;
     * settingsProvider fills the fourth, settings.
     */
    private final mv.a_2 syncPolicyProvider;

    private final mv.a_2 notifierProvider;

    private final mv.a_2 executorProvider;

    public WorkerProvider(mv.a_2 contextProvider, mv.a_2 databaseProvider, mv.a_2 networkProvider, mv.a_2 settingsProvider, mv.a_2 syncPolicyProvider, mv.a_2 notifierProvider, mv.a_2 executorProvider) {
        this.contextProvider = contextProvider;
        this.databaseProvider = databaseProvider;
        this.networkProvider = networkProvider;
        this.settingsProvider = settingsProvider;
        this.syncPolicyProvider = syncPolicyProvider;
        this.notifierProvider = notifierProvider;
        this.executorProvider = executorProvider;
    }

    public static WorkerProvider of(mv.a_2 contextProvider, mv.a_2 databaseProvider, mv.a_2 networkProvider, mv.a_2 settingsProvider, mv.a_2 syncPolicyProvider, mv.a_2 notifierProvider, mv.a_2 executorProvider) {
        return new WorkerProvider(contextProvider, databaseProvider, networkProvider, settingsProvider, syncPolicyProvider, notifierProvider, executorProvider);
    }

    public static SyncWorker create(SyncContext context, Database database, SyncPolicy syncPolicy, UserPreferences settings, Settings2 coreSettings, Notifier notifier, Executor executor) {
        return new SyncWorker(context, database, syncPolicy, settings, coreSettings, notifier, executor);
    }

    @Override
    public SyncWorker get() {
        // Any provider whose value has another type makes its cast throw ClassCastException.
        return create((SyncContext) contextProvider.get(), (Database) databaseProvider.get(), (SyncPolicy) networkProvider.get(), (UserPreferences) settingsProvider.get(), (Settings2) syncPolicyProvider.get(), (Notifier) notifierProvider.get(), (Executor) executorProvider.get());
    }
}
