/*
 * Holds process-wide environment settings: a Compose-observable environment state and override
 * flag, a start timestamp, and a check of this device's Android ID against an allowlist from
 * remote config. The override flag only counts while the state is EnvironmentState.No. Changing to
 * any other state clears the flag and refreshes premium state in SettingsManager. Two restart
 * paths exist: one wipes private data except the environment prefs file, relaunches the app and
 * kills the process; the other resets session flags and reopens the quotes home screen.
 */
package com.velmerel.managers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Process
import android.provider.Settings
import androidx.compose.runtime.mutableStateOf
import com.velmerel.view.quotes.QuotesHomeActivity
import app.flags.RemoteConfigKey
import app.flags.RemoteConfig
import app.json.JsonUtils
import java.io.File

object EnvironmentManager {

    private val environmentState = mutableStateOf(EnvironmentState.Default)
    private val isOverridden = mutableStateOf(false)

    /**
     * Lazy, so ServiceLocator.context is read only on first access; this preferences name must
     * match the file that clearDataAndRestart spares.
     */
    private val prefs by lazy { getEnvironmentPrefs() }
    private val modeState by lazy { mutableStateOf(getDefaultMode()) }

    private fun getEnvironmentPrefs(): SharedPreferences {
        return ServiceLocator.context
            .getSharedPreferences("dormero_environments", Context.MODE_PRIVATE)
    }

    @Volatile
    private var timestamp = System.currentTimeMillis()

    private fun getAllowlist(): List<String> {
        // The allowlist is read from remote config again on every call. Malformed JSON or a
        // non-list value gives an empty list, so no device matches.
        val rawJson = RemoteConfig.getString(RemoteConfigKey.DormeroDeviceAllowlist, "[]")
        return runCatching {
            JsonUtils.getDefaultJson().decodeFromString<List<String>>(rawJson)
        }.getOrDefault(emptyList())
    }

    @Volatile
    private var cachedAndroidId: String? = null

    /**
     * Cached after the first lookup.
     */
    fun getAndroidId(context: Context): String {
        // The lookup has no lock, so two threads may both look it up on first use and each store
        // its result.
        cachedAndroidId?.let { return it }
        val id = Settings.Secure.getString(
            context.applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID,
        ).orEmpty()
        cachedAndroidId = id
        return id
    }

    fun isAllowlisted(context: Context): Boolean = getAndroidId(context) in getAllowlist()

    /**
     * @return null unless the environment state is [EnvironmentState.No];
     *         otherwise 3 when overridden, else 0.
     */
    fun getOverrideCode(): Int? {
        // State No with the override set gives 3, state No without it gives 0, and any other state
        // gives null.
        if (environmentState.value != EnvironmentState.No) return null
        return if (isOverridden.value) 3 else 0
    }

    fun getDefaultMode(): EnvironmentMode = EnvironmentMode.Default


    /**
     * Clears the first-time and quote-swiped flags and bumps the paywalls-viewed count.
     */
    fun recordSessionReset() {
        SettingsManager.setFirstTimeApp(false)
        SettingsManager.setQuoteSwiped(false)
        SettingsManager.setPaywallsViewedCount(SettingsManager.getPaywallsViewedCount() + 1)
    }

    /**
     * Wipes the app's private data directory (databases, shared prefs, files, caches)
     * except dormero_environments.xml, then relaunches the app and kills the current process.
     */
    fun clearDataAndRestart(context: Context) {
        val appContext = context.applicationContext

        // runCatching swallows any deletion failure, so the relaunch and kill below still run
        // after a partial wipe.
        runCatching {
            val dataDir = File(appContext.applicationInfo.dataDir)

            listOf("databases", "files", "cache", "code_cache", "no_backup")
                .map { File(dataDir, it) }
                .filter { it.exists() }
                .forEach { it.deleteRecursively() }

            // Keeps dormero_environments.xml, the file behind prefs, so environment settings
            // survive the wipe; every other preferences file is deleted.
            File(dataDir, "shared_prefs")
                .listFiles()
                ?.filter { it.name != "dormero_environments.xml" }
                ?.forEach { it.deleteRecursively() }

            appContext.externalCacheDir?.let { it.deleteRecursively() }
        }

        // NEW_TASK is required because the activity is started from the application context;
        // CLEAR_TASK drops any existing task.
        val intent = appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)
            ?.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) }
        if (intent != null) appContext.startActivity(intent)
        // Runs even when there is no launch intent. Killing the process also drops in-memory state
        // such as this object's fields, which the file wipe does not reach.
        Process.killProcess(Process.myPid())
    }

    /**
     * Resets session state and returns to QuotesHomeActivity in a fresh task.
     */
    fun restartIntoQuotesHome(activity: Activity) {
        recordSessionReset()
        activity.startActivity(
            Intent(activity, QuotesHomeActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        )
        // Finishes this activity and those below it in the same task, leaving only the new home
        // task.
        activity.finishAffinity()
    }

    fun setStartTime(startTime: Long) {
        timestamp = startTime
    }

    fun getStartTime(): Long = timestamp

    fun getEnvironmentState() = environmentState.value

    fun setEnvironmentState(mode: EnvironmentState) {
        // Setting the current state again does nothing, so refreshPremiumState runs only on a real
        // change.
        if (environmentState.value != mode) {
            environmentState.value = mode
            // The override is kept only for state No, the only state in which getOverrideCode
            // reads it.
            if (mode != EnvironmentState.No) {
                isOverridden.value = false
            }
            SettingsManager.refreshPremiumState()
        }
    }

    fun isOverridden() = isOverridden.value

    fun setOverridden(value: Boolean) {
        isOverridden.value = value
    }
}
