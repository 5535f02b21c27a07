/*
 * Reacts to the owner's lifecycle. On start it clears the Quotes ready flag, queues
 * pending-operation sync only for an active login, and syncs Firebase topics. On stop it sets the
 * flag, resets lapsed tracking and syncs topics again.
 */
package app.common.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.velmerel.Quotes
import com.velmerel.managers.FirebaseTopicsManager
import com.velmerel.managers.LapsedUserTracker
import com.velmerel.supabase.worker.SyncPendingOperationsWorker
import app.auth4.LoginState
import app.auth4.SupabaseSessionManager

class AppLifecycleObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        Quotes.setReady(false)

        if (SupabaseSessionManager.loginStatus == LoginState.LOGGED_ACTIVE)
            SyncPendingOperationsWorker.enqueue()

        FirebaseTopicsManager.syncTopics()
    }

    override fun onStop(owner: LifecycleOwner) {
        Quotes.setReady(true)
        LapsedUserTracker.INSTANCE.resetLapsed()
        FirebaseTopicsManager.syncTopics()
    }

    /**
     * Destroy sets the flag again, without any syncing.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        Quotes.setReady(true)
    }
}
