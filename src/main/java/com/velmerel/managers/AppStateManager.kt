/*
 * Holds process-wide app state in one singleton: a cached device id, a mode and an override flag
 * held in Compose state, and a last-sync timestamp. The mode setter clears the override whenever
 * the mode is not TriState.No, and getSessionLimit derives its value from both. Two helpers end
 * the current screen flow: one wipes on-disk data and kills the process, the other updates
 * settings and reopens QuotesHomeActivity on a cleared task.
 */
package com.velmerel.managers

import androidx.compose.runtime.mutableStateOf
import app.abtest.parameters.ABTestManager
import app.abtest.parameters.RemoteConfigKey
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Process
import android.provider.Settings
import com.velmerel.view.quotes.QuotesHomeActivity
import app.serialization.getDefaultJson
import java.io.File

object AppStateManager {

    /**
     * Volatile makes an id cached on one thread visible to the others; a race between threads only
     * repeats the lookup.
     */
    @Volatile
    private var cachedDeviceId: String? = null
    /**
     * These are Compose state, so composables that read mode or isOverrideEnabled recompose when
     * the values change.
     */
    private val modeState = mutableStateOf(TriState.Default)
    private val overrideState = mutableStateOf(false)
    @Volatile
    var lastSyncTime: Long = System.currentTimeMillis()

    fun getDeviceId(context: Context): String {
        // The first result is kept for the life of the process, including the empty string
        // produced when ANDROID_ID is null.
        cachedDeviceId?.let { return it }
        val id = Settings.Secure.getString(
            context.applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID,
        ).orEmpty()
        cachedDeviceId = id
        return id
    }

    /** Null unless [mode] is [TriState.No]; then 3 with the override enabled, otherwise 0. */
    fun getSessionLimit(): Int? = if (mode != TriState.No) null else if (isOverrideEnabled) 3 else 0

    var mode: TriState
        get() = modeState.value
        set(value) {
            // Assigning the current mode again returns early, so neither the override reset nor
            // the premium refresh runs.
            if (modeState.value == value) return
            modeState.value = value
            // Example: going from No to Default sets the override to false, so going back to No
            // gives a limit of 0, not 3.
            if (value != TriState.No) overrideState.value = false
            SettingsManager.refreshPremiumState()
        }

    var isOverrideEnabled: Boolean
        get() = overrideState.value
        set(value) {
            overrideState.value = value
        }

    /** Reads the DormeroDeviceAllowlist remote config value (JSON array of android_ids) and checks membership. */
    fun isAllowlisted(context: Context): Boolean {
        val raw = ABTestManager.getString(RemoteConfigKey.DormeroDeviceAllowlist, "[]")
        // Malformed JSON falls back to an empty list, so the check returns false instead of
        // throwing.
        val entries = runCatching { getDefaultJson().decodeFromString<List<String>>(raw) }
            .getOrDefault(emptyList())
        return entries.contains(getDeviceId(context))
    }

    /**
     * Wipes all on-disk app state (files + shared prefs) except the `dormero_environments.xml`
     * prefs file, then relaunches the app and kills the current process so the next launch
     * starts in a fresh process.
     */
    fun resetAppData(context: Context) {
        val appContext = context.applicationContext
        // Any failed deletion silently skips the remaining wipe steps, but the relaunch and the
        // kill still run.
        runCatching {
            val dataDir = File(appContext.applicationInfo.dataDir)
            listOf("databases", "files", "cache", "code_cache", "no_backup")
                .map { File(dataDir, it) }
                .filter { it.exists() }
                .forEach { it.deleteRecursively() }

            File(dataDir, "shared_prefs")
                .listFiles()
                ?.filterNot { it.name == "dormero_environments.xml" }
                ?.forEach { it.deleteRecursively() }

            appContext.externalCacheDir?.deleteRecursively()
        }

        val launchIntent = appContext.packageManager
            .getLaunchIntentForPackage(appContext.packageName)
            ?.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK) }
        launchIntent?.let(appContext::startActivity)

        // The kill runs even when no launch intent was found.
        Process.killProcess(Process.myPid())
    }

    fun restartToQuotesHome(activity: Activity) {
        SettingsManager.setFirstTimeApp(false)
        SettingsManager.setQuoteSwiped(false)
        // Each call raises the paywall view count by one.
        SettingsManager.setPaywallsViewedCount(SettingsManager.getPaywallsViewedCount() + 1)

        val intent = Intent(activity, QuotesHomeActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        activity.startActivity(intent)
        activity.finishAffinity()
    }
}
