package content

import app.flags.RemoteConfig
import app.flags.RemoteConfigKey

/** Where the home feed takes its quotes from. */
object ContentConfig {
    /**
     * The feed starts from the selected categories' own quotes unless the remote config turns
     * remote quotes on; then it is built from the recommendations alone. An unset key counts as off.
     */
    fun isHomeContentEnabled(): Boolean = !RemoteConfig.getBoolean(RemoteConfigKey.RemoteQuotesEnabled, false)
}
