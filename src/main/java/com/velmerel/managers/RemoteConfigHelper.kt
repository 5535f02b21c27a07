/*
 * Exposes one injected RemoteConfigSource as an app-wide singleton that reads boolean, long and
 * string values by key. Fetching or activating notifies FlagUpdates so flag listeners can reread
 * the values.
 */
package com.velmerel.managers

import kotlin.properties.Delegates
import app.remoteconfig.RemoteConfigSource
import flags.FlagUpdates

object RemoteConfigHelper {
    /**
     * Reading this before setRemoteConfigService runs throws IllegalStateException, so that setter
     * must be called first.
     */
    private var remoteConfig: RemoteConfigSource by Delegates.notNull()

    fun fetchRemoteConfig(onFetched: () -> Unit) {
        // Listeners on FlagUpdates are told before onFetched runs.
        remoteConfig.fetchAndActivate {
            FlagUpdates.notifyUpdated()
            onFetched()
        }
    }

    fun getBoolean(key: String): Boolean {
        return remoteConfig.getBoolean(key)
    }

    fun getLong(key: String): Long {
        return remoteConfig.getLong(key)
    }

    fun getString(key: String): String {
        return remoteConfig.getString(key)
    }

    fun setRemoteConfigService(service: RemoteConfigSource) {
        remoteConfig = service
    }

    fun activateRemoteConfig() {
        remoteConfig.activate()
        FlagUpdates.notifyUpdated()
    }

    /** Whether this install is in the rollout the flag key names (a boolean in the config). */
    fun isInRollout(key: String): Boolean = getBoolean(key)
}
