package app.flags

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class RemoteConfigTest {

    @After
    fun clearOverrides() {
        RemoteConfig.overrideParam(RemoteConfigKey.BoostNewContentThreshold.key, null)
    }

    @Test
    fun anOverriddenParamIsReadUntilItIsCleared() {
        RemoteConfig.overrideParam(RemoteConfigKey.BoostNewContentThreshold.key, "7")
        assertEquals(7, RemoteConfig.getInt(RemoteConfigKey.BoostNewContentThreshold, 100))

        RemoteConfig.overrideParam(RemoteConfigKey.BoostNewContentThreshold.key, null)
        assertEquals(100, RemoteConfig.getInt(RemoteConfigKey.BoostNewContentThreshold, 100))
    }

    @Test
    fun aValueThatDoesNotParseGivesTheDefault() {
        RemoteConfig.overrideParam(RemoteConfigKey.BoostNewContentThreshold.key, "many")
        assertEquals(100, RemoteConfig.getInt(RemoteConfigKey.BoostNewContentThreshold, 100))
        assertEquals(true, RemoteConfig.getBoolean(RemoteConfigKey.BoostNewContentThreshold, true))
    }
}
