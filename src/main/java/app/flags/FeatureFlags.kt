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
}
