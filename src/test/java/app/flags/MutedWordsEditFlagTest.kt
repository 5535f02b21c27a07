package app.flags

import app.remoteconfig.RemoteConfigSource
import com.velmerel.managers.RemoteConfigHelper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MutedWordsEditFlagTest {

    @Test
    fun editingMutedWordsStaysOnUntilTheRemoteConfigTurnsItOff() {
        val active = mutableMapOf<String, Boolean>()
        RemoteConfigHelper.setRemoteConfigService(object : RemoteConfigSource {
            override fun applyDefaults() {}
            override fun fetchAndActivate(onFetched: () -> Unit) {
                active["muted_words_edit_disabled_android"] = true
                onFetched()
            }
            override fun activate() {}
            override fun getBoolean(key: String) = active[key] ?: false
            override fun getLong(key: String) = 0L
            override fun getString(key: String) = ""
        })
        assertFalse(FeatureFlags.isEditDisabled())

        RemoteConfigHelper.fetchRemoteConfig {}

        assertTrue(FeatureFlags.isEditDisabled())
    }
}
