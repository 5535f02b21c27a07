package recommendations

import app.flags.RemoteConfig
import app.flags.RemoteConfigKey

/** The settings of the recommended home feed, from the remote config. */
object RecommendationsManager {
    /** chunkSize: how many recommended quotes come before each quote of the user's own lists. */
    class Config(val chunkSize: Int)

    val config: Config
        get() = Config(RemoteConfig.getInt(RemoteConfigKey.UserCollectionsInjectionInterval, 10))
}
