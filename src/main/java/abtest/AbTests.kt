package abtest

import app.abtest.parameters.ABTestManager

/**
 * The wallpapers experiment: on when its remote key says so, off by default.
 */
object AbTests {
    fun isEnabled(): Boolean = ABTestManager.getBoolean("wallpapers_enabled", false)
}
