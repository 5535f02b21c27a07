package app.flags

import com.velmerel.managers.RemoteConfigHelper

/**
 * A feature is on when the remote config holds true under its flag's key. Before the remote
 * config service is set, every feature is off.
 */
object FeatureFlags {
    fun isEnabled(flag: FeatureFlag): Boolean =
        try {
            RemoteConfigHelper.getBoolean(flag.key)
        } catch (e: IllegalStateException) {
            false
        }

    /** Editing muted words is off while the remote config holds true under its key. */
    fun isEditDisabled(): Boolean =
        try {
            RemoteConfigHelper.getBoolean("muted_words_edit_disabled_android")
        } catch (e: IllegalStateException) {
            false
        }
}
