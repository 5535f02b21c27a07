/*
 * Swaps in a fake remote config source and checks that one fetch makes a fetched flag readable
 * through FeatureFlags and raises the FlagUpdates counter by exactly one.
 */
package com.velmerel.managers

import app.flags.FeatureFlag
import app.flags.FeatureFlags
import app.remoteconfig.RemoteConfigSource
import flags.FlagUpdates
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RemoteConfigHelperTest {

    @Test
    fun fetchedFlagsReachTheirReadersWithOneUpdate() {
        val active = mutableMapOf<String, Boolean>()
        // The fake answers booleans from the map and false for any key not in it, so the flag
        // reads off until the fetch fills it in.
        RemoteConfigHelper.setRemoteConfigService(object : RemoteConfigSource {
            override fun applyDefaults() {}
            override fun fetchAndActivate(onFetched: () -> Unit) {
                // The value appears only inside fetchAndActivate, before the callback runs, just
                // as a real fetch would deliver it.
                active[FeatureFlag.WordVoicePreload.key] = true
                onFetched()
            }
            override fun activate() {}
            override fun getBoolean(key: String) = active[key] ?: false
            override fun getLong(key: String) = 0L
            override fun getString(key: String) = ""
        })
        val before = FlagUpdates.updates.value
        assertFalse(FeatureFlags.isEnabled(FeatureFlag.WordVoicePreload))

        RemoteConfigHelper.fetchRemoteConfig {}

        // Measured against the value read before the fetch, so counts left by other tests in the
        // process do not matter.
        assertEquals(before + 1, FlagUpdates.updates.value)
        assertTrue(FeatureFlags.isEnabled(FeatureFlag.WordVoicePreload))
    }
}
