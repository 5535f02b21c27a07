package app.remoteconfig

/** Where RemoteConfigHelper reads the remote config from (RemoteConfigProvider: Firebase Remote Config). */
interface RemoteConfigSource {
    fun applyDefaults()
    fun fetchAndActivate(onFetched: () -> Unit)
    fun activate()
    fun getBoolean(key: String): Boolean
    fun getLong(key: String): Long
    fun getString(key: String): String
}
