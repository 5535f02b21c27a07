/*
 * Checks that an overridden remote config value that parses as neither an int nor a boolean makes
 * getInt and getBoolean return the defaults passed in.
 */
package app.flags

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class RemoteConfigTest {

    /**
     * Clears the override so it does not reach later tests.
     */
    @After
    fun clearOverrides() {
        RemoteConfig.overrideParam(RemoteConfigKey.BoostNewContentThreshold.key, null)
    }

    @Test
    fun aValueThatDoesNotParseGivesTheDefault() {
        RemoteConfig.overrideParam(RemoteConfigKey.BoostNewContentThreshold.key, "many")
        assertEquals(100, RemoteConfig.getInt(RemoteConfigKey.BoostNewContentThreshold, 100))
        assertEquals(true, RemoteConfig.getBoolean(RemoteConfigKey.BoostNewContentThreshold, true))
    }
}
