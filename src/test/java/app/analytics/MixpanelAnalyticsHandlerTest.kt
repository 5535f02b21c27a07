/*
 * Checks on a real Mixpanel client that a super property named in setPurchases is removed, while
 * the others set with it stay.
 */
package app.analytics

import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MixpanelAnalyticsHandlerTest {

    @Test
    fun removedSuperPropertiesLeaveTheOthers() {
        val app = RuntimeEnvironment.getApplication()
        val client = MixpanelAPI.getInstance(app, "token", false, false)
        val handler = MixpanelAnalyticsHandler(client)

        handler.setSuperProperties(mapOf("Lapsed" to "No", "Marketing Granted" to true))
        handler.setPurchases(listOf("Lapsed"))

        assertFalse(client.superProperties.has("Lapsed"))
        // The client keeps super properties as JSON, so the boolean is compared by its string
        // form.
        assertEquals("true", client.superProperties.get("Marketing Granted").toString())
    }
}
