/*
 * Computes an update gate (a ConflictPolicy) from a fetched update configuration, the running
 * build, stored prompt history and the version Play reports, and drives Play's in-app update
 * flows. Startup work runs once through getPolicyAwaiterScope: it reads the available version
 * code, completes any downloaded update, then waits for the repository policy refresh. awaitPolicy
 * bounds that wait with a timeout and then calls evaluateGate, which publishes its result on
 * gateStateFlow. Prompt history, the last sync time and an allowlisted override live in
 * SharedPreferences and feed each evaluation. startUpdate launches an immediate or flexible flow
 * and falls back to the store page on failure, while the install listener tracks flexible
 * downloads and completes them.
 */
package app.inappupdate

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.content.edit
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.velmerel.Quotes
import app.util.Logger2
import com.velmerel.managers.Analytics
import com.velmerel.managers.EnvironmentManager
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.InAppUpdateConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import app.util.AppInstallChecker
import keys.HostActivity

object InAppUpdateManager {

    private const val KEY_LAST_VERSION_SHOWN = "app_update_last_version_showedcom.hrd.motivation"
    private const val KEY_SOFT_LAST_SHOWN = "app_update_soft_last_shown_atcom.hrd.motivation"
    private const val KEY_POLICY_LAST_SYNC = "app_update_policy_last_sync_atcom.hrd.motivation"
    private const val KEY_DORMERO_OVERRIDE = "app_update_dormero_overridecom.hrd.motivation"

    private val context: Context get() = Quotes.context
    /**
     * Holds all four KEY_ values; created on first use from AppInstallChecker.
     */
    private val preferences: SharedPreferences by lazy { AppInstallChecker.getPreferences(context) }
    /**
     * Looked up in the ServiceLocator provider map on every access; if no provider is registered
     * the cast throws, which evaluateGate catches and turns into None.
     */
    private val repository: InAppUpdateRepository
        get() = (ServiceLocator.getProviders()[InAppUpdateRepository::class] as Lazy<*>?)?.value as InAppUpdateRepository
    /**
     * SupervisorJob keeps one failed child, such as a refresh, from cancelling the scope and every
     * later launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Starts at None, so observers see no gate until the first evaluation.
     */
    private val gateState = MutableStateFlow(ConflictPolicy.None)
    val gateStateFlow: StateFlow<ConflictPolicy> = gateState.asStateFlow()

    // True while a flexible update is downloading
    private val downloadInProgress = MutableStateFlow(false)
    val downloadInProgressFlow: StateFlow<Boolean> = downloadInProgress.asStateFlow()
    fun clearDownloadInProgress() { downloadInProgress.value = false }
    /**
     * Makes only the first DOWNLOADING event raise downloadInProgress; later progress events
     * change nothing.
     */
    private var downloadStarted = false

    // Set once a flexible update flow has been started
    @Volatile
    private var flexibleUpdateRequested = false

    // Version code Play reports as available; passed to the policy evaluator
    @Volatile
    private var availableVersionCode: Int? = null

    // Cached configuration, cleared after each successful policy refresh
    @Volatile
    private var cachedConfiguration: InAppUpdateConfiguration? = null
    /**
     * The first call after the cache is cleared reads the repository synchronously on the caller's
     * thread.
     */
    private fun getConfiguration(): InAppUpdateConfiguration {
        return cachedConfiguration ?: repository.getAppUpdate().config.also { cachedConfiguration = it }
    }

    // Startup work: fetch update info, complete a downloaded update, await the policy refresh
    @Volatile
    private var policyDeferred: Deferred<Unit>? = null

    // Runs at most one policy refresh at a time
    private val policyRefresh = LazyDeferred(scope) { refreshPolicy() }

    /**
     * Reads 0 when no recommended prompt has been recorded.
     */
    private val lastSoftShownAt: Long
        get() = preferences.getLong(KEY_SOFT_LAST_SHOWN, 0L)

    private val lastPolicySyncAt: Long
        get() = preferences.getLong(KEY_POLICY_LAST_SYNC, 0L)

    val lastVersionCodeShowed: Int
        get() = preferences.getInt(KEY_LAST_VERSION_SHOWN, 0)

    val storedGateOverride: ConflictPolicy?
        get() {
            // Outside allowlisted environments any stored override is ignored. A stored name that
            // matches no ConflictPolicy entry also yields null, so evaluation falls through to the
            // evaluator.
            if (!EnvironmentManager.isAllowlisted(context)) return null
            return preferences.getString(KEY_DORMERO_OVERRIDE, null)?.let { stored ->
                ConflictPolicy.entries.find { it.name == stored }
            }
        }

    /**
     * Because it is lazy, this block runs after the object's initializers, so installListener,
     * declared below, is already set. The listener is registered once, on first access.
     */
    val appUpdateManager: AppUpdateManager by lazy {
        ServiceLocator.provideAppUpdateManager(context).apply { registerListener(installListener) }
    }

    /**
     * Bridges the Play task to a coroutine. availableVersionCode becomes null when no update is
     * available. On failure the error is logged and the previous value is kept, because the
     * assignment never runs.
     */
    private suspend fun requestUpdateInfoSuspend() {
        runCatching {
            availableVersionCode = suspendCancellableCoroutine { cont ->
                appUpdateManager.appUpdateInfo
                    .addOnSuccessListener {
                        val versionCode: Int? =
                            if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
                                it.availableVersionCode() else null
                        // The isActive check skips resuming a continuation that has already been
                        // cancelled, for example by awaitPolicy's timeout.
                        if (cont.isActive) cont.resume(versionCode)
                    }
                    .addOnFailureListener { cont.resumeWithException(it) }
            }
        }.onFailure { Logger2.error(it) }
    }

    fun refreshPolicyIfDue() {
        if (!PolicyEvaluator.shouldRefresh(
                gateState.value, lastPolicySyncAt, System.currentTimeMillis()
            )) {
            return
        }
        // The LazyDeferred coalesces concurrent triggers into the refresh already running.
        policyRefresh.getOrStartDeferred()
    }

    suspend fun awaitPolicyRefresh(): Result<Unit> = policyRefresh.await()

    /**
     * Passing null removes the override. Re-evaluating at once makes gateStateFlow reflect the
     * change, though a stored value only takes effect on allowlisted environments.
     */
    fun setGateState(state: ConflictPolicy?) {
        preferences.edit {
            if (state == null) {
                remove(KEY_DORMERO_OVERRIDE)
            } else {
                putString(KEY_DORMERO_OVERRIDE, state.name)
            }
        }
        evaluateGate()
    }

    fun setLastVersionShown(versionCode: Int) {
        preferences.edit { putInt(KEY_LAST_VERSION_SHOWN, versionCode) }
    }

    /**
     * policy is an AppUpdateType constant. A flexible update clears the gate before Play answers,
     * so nothing stays blocked while the download runs in the background.
     */
    fun startUpdate(activity: Activity, launcher: ActivityResultLauncher<IntentSenderRequest>, policy: Int) {
        val analyticEvent = when (policy) {
            AppUpdateType.IMMEDIATE -> "Update Required Bottom Sheet - Update Button Tapped"
            else -> "Update Recommended Bottom Sheet - Update Button Tapped"
        }
        Analytics.logEvent(analyticEvent, mapOf("Current Build" to "5.17.1"))

        if (policy == AppUpdateType.FLEXIBLE) {
            gateState.value = ConflictPolicy.None
        }

        (activity as? HostActivity)?.onUpdateStarted(policy)

        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { info ->
                if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                    info.isUpdateTypeAllowed(policy)
                ) {
                    // For flexible updates the offered version is recorded as shown, and the flag
                    // lets requestUpdateInfo(false) later look for a finished download.
                    availableVersionCode = info.availableVersionCode()
                    if (policy == AppUpdateType.FLEXIBLE) {
                        setLastVersionShown(info.availableVersionCode())
                        flexibleUpdateRequested = true
                    }
                    // If Play cannot start the flow, the store page opens instead, so a tap on the
                    // button always leads somewhere.
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                            info,
                            launcher,
                            AppUpdateOptions.newBuilder(policy).build()
                        )
                    } catch (t: Throwable) {
                        Logger2.error(t)
                        ExternalLinks.openPlayStore(activity, "com.velmerel.motivation")
                    }
                } else {
                    // Play reports no update available: open the store instead
                    Logger2.debug(
                        "InAppUpdateManager",
                        "Play reports no update available (${info.updateAvailability()}), opening the store"
                    )
                    ExternalLinks.openPlayStore(activity, "com.velmerel.motivation")
                }
            }
            .addOnFailureListener { e ->
                Logger2.error(e)
                ExternalLinks.openPlayStore(activity, "com.velmerel.motivation")
            }
    }

    /**
     * On success the sync time is stamped and the cache dropped; the debug log then calls
     * getConfiguration, which reloads the new configuration. The gate is re-evaluated whether or
     * not the refresh worked, so a failure still publishes a result from the configuration
     * available.
     */
    private suspend fun refreshPolicy(): Result<Unit> {
        val result = repository.refresh()
        result
            .onSuccess {
                preferences.edit { putLong(KEY_POLICY_LAST_SYNC, System.currentTimeMillis()) }
                cachedConfiguration = null
                Logger2.debug("InAppUpdateManager", "Policy refreshed: ${getConfiguration()}")
            }
            .onFailure { Logger2.error(it) }
        evaluateGate()
        return result
    }

    /**
     * Double-checked locking: the first caller creates the deferred and every later caller shares
     * it. It is never reset, so the startup work runs once per process. The version code is
     * fetched first so the evaluator has it, and requestUpdateInfo(true) completes a downloaded
     * update even when no flexible flow was started in this process.
     */
    fun getPolicyAwaiterScope(): Deferred<Unit> {
        policyDeferred?.let { return it }
        synchronized(this) {
            policyDeferred?.let { return it }
            return scope.async<Unit> {
                requestUpdateInfoSuspend()
                requestUpdateInfo(true)
                awaitPolicyRefresh()
            }.also { policyDeferred = it }
        }
    }

    // Waits for the startup work up to the timeout, then evaluates the gate
    suspend fun awaitPolicy(timeoutMs: Long = 1000L): ConflictPolicy {
        // The timeout cancels only this await, not the shared deferred. With the default 1000 ms,
        // if Play and the refresh take 3 s, the gate is evaluated at 1 s with the values present
        // then, and the refresh re-evaluates when it finishes.
        val completed = withTimeoutOrNull(timeoutMs) { getPolicyAwaiterScope().await() }
        if (completed == null) {
            Logger2.debug(
                "InAppUpdateManager",
                "Policy fetch exceeded ${timeoutMs}ms, routing with the local policy"
            )
        }
        return evaluateGate()
    }

    fun trackAppBlockedSheetViewed() {
        Analytics.logEvent(
            "App Blocked Bottom Sheet - Viewed", mapOf("Current Build" to "5.17.1")
        )
    }

    fun trackUpdateRequiredSheetViewed() {
        Analytics.logEvent(
            "Update Required Bottom Sheet - Viewed", mapOf("Current Build" to "5.17.1")
        )
    }

    // Returns true when the cancelled sheet was the required one
    fun trackSheetCancel(actionId: Int, policy: Int): Boolean {
        // A positive button is not a cancel, so no event is logged. A non-positive button with
        // IMMEDIATE logs the required-sheet event and returns true; any other policy logs the
        // recommended-sheet event and returns false.
        if (actionId == DialogInterface.BUTTON_POSITIVE) return false
        Analytics.logEvent(
            when (policy) {
                AppUpdateType.IMMEDIATE ->
                    "Update Required Bottom Sheet - Cancel Button Tapped"
                else ->
                    "Update Recommended Bottom Sheet - Cancel Button Tapped"
            },
            mapOf("Current Build" to "5.17.1")
        )
        return policy == AppUpdateType.IMMEDIATE
    }

    fun markRecommendedShown() {
        preferences.edit { putLong(KEY_SOFT_LAST_SHOWN, System.currentTimeMillis()) }
        // Stores 0 when Play has reported no available version code.
        setLastVersionShown(availableVersionCode ?: 0)
        Analytics.logEvent(
            "Update Recommended Bottom Sheet - Viewed", mapOf("Current Build" to "5.17.1")
        )
    }

    fun trackRecommendedCancelTapped() {
        Analytics.logEvent(
            "Update Recommended Bottom Sheet - Cancel Button Tapped",
            mapOf("Current Build" to "5.17.1")
        )
        // Sets the gate directly without evaluating, so the next evaluateGate call can raise it
        // again.
        gateState.value = ConflictPolicy.None
    }

    // Completes an update that has finished downloading. Without forceRedetection this only
    // asks Play when a flexible update was started.
    fun requestUpdateInfo(forceRedetection: Boolean = false) {
        if (!forceRedetection && !flexibleUpdateRequested) return
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { info ->
                if (info.installStatus() == InstallStatus.DOWNLOADED) {
                    appUpdateManager.completeUpdate()
                }
            }
    }

    fun evaluateGate(): ConflictPolicy {
        // A stored override wins. Otherwise any exception from loading the configuration, parsing
        // the version or evaluating yields None rather than propagating.
        val result = storedGateOverride ?: runCatching {
            PolicyEvaluator.evaluate(
                getConfiguration(),
                VersionParser.parse("5.17.1"),
                PolicyInputs(lastSoftShownAt, lastVersionCodeShowed),
                System.currentTimeMillis(),
                availableVersionCode
            )
        }.getOrElse {
            Logger2.error(it)
            ConflictPolicy.None
        }
        // Logs only real changes; assigning an equal value to a StateFlow emits nothing.
        if (gateState.value != result) Logger2.debug("InAppUpdateManager", "Gate state → $result")
        gateState.value = result
        return result
    }

    private fun onInstallStateUpdate(state: InstallState) {
        when (state.installStatus()) {
            InstallStatus.DOWNLOADING -> {
                if (!downloadStarted) {
                    downloadStarted = true
                    downloadInProgress.value = true
                }
            }

            InstallStatus.DOWNLOADED -> {
                downloadInProgress.value = false
                flexibleUpdateRequested = false
                // Short delay before completing the update
                scope.launch {
                    delay(500)
                    appUpdateManager.completeUpdate()
                }
            }

            // Clearing the flag stops requestUpdateInfo(false) from querying Play until a new
            // flexible flow starts.
            InstallStatus.FAILED, InstallStatus.CANCELED -> {
                downloadInProgress.value = false
                flexibleUpdateRequested = false
            }
        }
    }

    /**
     * Registered with appUpdateManager when that manager is first created.
     */
    private val installListener = InstallStateUpdatedListener { state -> onInstallStateUpdate(state) }
}
