package app.flags

import com.velmerel.managers.RemoteConfigHelper

/**
 * Typed reads of the remote config by RemoteConfigKey. A value set through overrideParam (QA links)
 * wins over the remote one; an absent or blank value, or one that does not parse, gives the default.
 */
object RemoteConfig {
    private val overrides = mutableMapOf<String, String>()

    private val TRUE_VALUES = setOf("1", "true", "t", "yes", "y", "on")
    private val FALSE_VALUES = setOf("0", "false", "f", "no", "n", "off")

    // A null value clears the override for that key.
    fun overrideParam(key: String, value: String?) {
        if (value == null) overrides.remove(key) else overrides[key] = value
    }

    private fun rawValue(key: RemoteConfigKey): String? {
        overrides[key.key]?.let { return it }
        // Before the remote config service is set, there is no remote value.
        return try {
            RemoteConfigHelper.getString(key.key)
        } catch (e: IllegalStateException) {
            null
        }
    }

    fun getStringValue(key: RemoteConfigKey, default: String): String =
        rawValue(key)?.takeIf { it.isNotBlank() } ?: default

    fun getString(key: RemoteConfigKey, default: String): String = getStringValue(key, default)

    fun getInt(key: RemoteConfigKey, default: Int): Int =
        rawValue(key)?.trim()?.toIntOrNull() ?: default

    fun getBoolean(key: RemoteConfigKey, default: Boolean): Boolean {
        val value = rawValue(key)?.trim()?.lowercase() ?: return default
        return when (value) {
            in TRUE_VALUES -> true
            in FALSE_VALUES -> false
            else -> default
        }
    }

    fun getLong(key: RemoteConfigKey, default: Long): Long =
        rawValue(key)?.trim()?.toLongOrNull() ?: default
}
