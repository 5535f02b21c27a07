/*
 * Wraps FirebaseRemoteConfig as a RemoteConfigSource. applyDefaults installs in-app defaults and a
 * one-hour minimum fetch interval. fetchAndActivate then pulls remote values and, on success,
 * raises the interval to six hours, subscribes to real-time updates and runs the caller's
 * callback. The getters read straight from Firebase, which returns the active value for a key, or
 * the default when none has been activated.
 */
package app.remoteconfig

import app.common.util.LoggerRegistry
import app.common.util.recordException
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.velmerel.managers.RemoteConfigHelper
import java.util.concurrent.TimeUnit

class RemoteConfigProvider(
    private val remoteConfig: FirebaseRemoteConfig
) : RemoteConfigSource {

    /**
     * Both calls are asynchronous and not awaited, so a read made right after may still see the
     * earlier settings or defaults.
     */
    override fun applyDefaults() {
        remoteConfig.setConfigSettingsAsync(buildDefaultFetchSettings())
        remoteConfig.setDefaultsAsync(buildDefaults())
    }

    /**
     * On failure the error is printed and passed to recordException, onFetched is not called and
     * no update listener is added; each successful call adds one more update listener.
     */
    override fun fetchAndActivate(onFetched: () -> Unit) {
        remoteConfig.fetchAndActivate()
            .addOnSuccessListener {
                // After a successful fetch the minimum interval goes from 3600 to 21600 seconds,
                // so later fetches are throttled to once per six hours.
                remoteConfig.setConfigSettingsAsync(buildFetchSettings())
                registerUpdateListener()
                onFetched()
            }
            .addOnFailureListener { println(it) }
            .addOnFailureListener { it.recordException() }
    }

    /**
     * Makes the most recently fetched values active without fetching again; the returned Task is
     * not observed.
     */
    override fun activate() {
        remoteConfig.activate()
    }

    override fun getBoolean(key: String): Boolean = remoteConfig.getBoolean(key)

    override fun getLong(key: String): Long = remoteConfig.getLong(key)

    override fun getString(key: String): String = remoteConfig.getString(key)

    /**
     * These values serve until fetched ones are activated; the Long literals let getLong read them
     * as numbers, and each multi-part JSON entry is concatenated into one string for getString.
     */
    private fun buildDefaults(): Map<String, Any> = mapOf(
        "app_first_time" to 3L,
        "mute_word_length" to 20L,
        "reminder_actions_enabled" to true,
        "renewal_suggestion_days_start_bound" to 1L,
        "category_new_badge_range" to 7L,
        "themes_new_badge_range" to 7L,
        "interstitial_main_screen" to 5L,
        "frequency_ad_read_quote" to 5L,
        "v2_ad_signal" to """{"main":{"adFrequency":0,"waterfall":[{"type":"interstitial",""" +
            """"ad_unit_id":"ca-app-pub-3940256099942544/1033173712"}]}}""",
        "quote_formatter_version" to 2L,
        "showGDPRConsent" to false,
        "remote_quotes_enabled" to true,
        "is_sync_enabled_enterprise" to true,
        "sync_dump_index" to 0,
        "sync_rollout_progress" to false,
        "remote_content_widgets_rollout_progress" to false,
        "sync_rollout_progress_all" to false,
        "sync_rollout_favorite" to false,
        "sync_rollout_own" to false,
        "sync_rollout_collections" to false,
        "sync_rollout_share" to false,
        "sync_rollout_read" to false,
        "categories_update_time" to 5L,
        "themes_update_time" to 5L,
        "remote_content_evnonix_progress" to false,
        "advent_calendar_android" to false,
        "profile_config_android" to """[{"id":"header","items":[{"id":"banner"}]},""" +
            """{"id":"customize","sort_order":1,"items":[""" +
            """{"id":"themes","image_fallback":"ic_themes","title":"themes"},""" +
            """{"id":"wallpapers","sort_order":1,"image_fallback":"ic_wallpaper","title":"wallpapers"},""" +
            """{"id":"reminders","sort_order":2,"image_fallback":"img_reminder","title":"reminders"},""" +
            """{"id":"voices","sort_order":3,"image_fallback":"ic_voice","title":"voices_title"}]},""" +
            """{"id":"userContent","sort_order":2,"items":[""" +
            """{"id":"favorites","image_fallback":"favorites","title":"favorites"},""" +
            """{"id":"collections","sort_order":1,"image_fallback":"ic_collection","title":"collections"}]}]"""
    )

    /**
     * TimeUnit converts 6 hours to 6 * 3600 = 21600 seconds.
     */
    private fun fetchIntervalSeconds(): Long {
        val fetchIntervalHours = 6
        return TimeUnit.HOURS.toSeconds(fetchIntervalHours.toLong())
    }

    private fun buildFetchSettings() = FirebaseRemoteConfigSettings.Builder()
        .setMinimumFetchIntervalInSeconds(fetchIntervalSeconds())
        .build()

    /**
     * One-hour interval that applies until the first successful fetch.
     */
    private fun buildDefaultFetchSettings() = FirebaseRemoteConfigSettings.Builder()
        .setMinimumFetchIntervalInSeconds(3600)
        .build()

    /**
     * Every real-time update writes its updated key set to each registered logger under the
     * AdsManager key.
     */
    private fun registerUpdateListener() {
        remoteConfig.addOnConfigUpdateListener(object : ConfigUpdateListener {
            override fun onUpdate(configUpdate: ConfigUpdate) {
                for (logger in LoggerRegistry.loggers) {
                    logger.setKey("AdsManager", "Updated keys: ${configUpdate.updatedKeys}")
                }
                // Only a change to v2_ad_signal triggers activation; other updated keys stay
                // inactive until activate or fetchAndActivate runs.
                if (configUpdate.updatedKeys.contains("v2_ad_signal")) {
                    // The fetch starts once activation completes, whether it succeeded or not, and
                    // the success log reads v2_ad_signal through RemoteConfigHelper rather than
                    // this instance.
                    remoteConfig.activate().addOnCompleteListener {
                        remoteConfig.fetch()
                            .addOnSuccessListener {
                                for (logger in LoggerRegistry.loggers) {
                                    logger.setKey(
                                        "AdsManager",
                                        "Success fetch updated values -> ${RemoteConfigHelper.getString("v2_ad_signal")}"
                                    )
                                }
                            }
                            .addOnFailureListener {
                                for (logger in LoggerRegistry.loggers) {
                                    logger.setKey("AdsManager", "Fail fetch updated values")
                                }
                            }
                    }
                }
            }

            // Real-time update errors are only logged with their code; nothing here retries.
            override fun onError(error: FirebaseRemoteConfigException) {
                for (logger in LoggerRegistry.loggers) {
                    logger.setKey("AdsManager", "Config update error with code: ${error.code}")
                }
            }
        })
    }
}
