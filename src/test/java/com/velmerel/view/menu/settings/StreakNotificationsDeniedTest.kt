/*
 * Tests the streak notifications switch in the menu's streaks section. The first test denies
 * POST_NOTIFICATIONS and turns notifications off, then taps the switch. It reads the permission
 * request Robolectric recorded and feeds a denial back through onRequestPermissionsResult; the
 * screen must then show the permission title. The second test turns the switch off, hides and
 * shows the streaks, then finds the switch through Compose semantics nodes and expects it on.
 */
package com.velmerel.view.menu.settings

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.motivation.R
import com.velmerel.view.menu.MainMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Quotes::class, shadows = [HostShadowApplication::class])
class StreakNotificationsDeniedTest {

    @Test
    fun denyingTheStreakNotificationsPermissionPointsToTheSettings() {
        val app = RuntimeEnvironment.getApplication()
        // the app's notifications are off and not allowed
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Both the permission and the notification setting are off before launch, so turning the
        // switch on has to ask for the permission.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val streaks = ComposeScreen.launch(MainMenuActivity::class.java,
            Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.Streaks.name))

        // the user turns the streak notifications on, then denies the permission the app asks for
        ComposeScreen.clickAfter(streaks, app.getString(R.string.streak_notifications))
        // Robolectric only records the request and shows no dialog, so the test answers it itself
        // with the recorded request code.
        val asked = shadowOf(streaks).lastRequestedPermission
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in asked.requestedPermissions)
        // The denial arrives through the activity's own result method, as it would after the
        // system dialog.
        streaks.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        ComposeScreen.settle()
        val shown = ComposeScreen.texts(streaks)
        assertTrue(shown.toString(), app.getString(R.string.notification_permission_title) in shown)
    }

    @Test
    fun turningTheStreaksBackOnShowsTheirNotificationsOn() {
        val app = RuntimeEnvironment.getApplication()
        val streaks = ComposeScreen.launch(MainMenuActivity::class.java,
            Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.Streaks.name))

        // the user turns the streak notifications off, hides the streaks, then shows them again
        ComposeScreen.clickAfter(streaks, app.getString(R.string.streak_notifications))
        ComposeScreen.clickAfter(streaks, app.getString(R.string.show_streaks))
        // The second tap on the same row shows the streaks again.
        ComposeScreen.clickAfter(streaks, app.getString(R.string.show_streaks))

        // showing the streaks turns their notifications back on, and the switch says so
        val nodes = ComposeScreen.nodes(streaks)
        // Finds the node whose text is the switch's label, then treats the first toggleable node
        // after it in node order as its switch.
        val at = nodes.indexOfFirst { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == app.getString(R.string.streak_notifications) } }
        assertTrue(ComposeScreen.texts(streaks).toString(), at >= 0)
        // firstNotNullOf throws if no later node has a toggleable state.
        val switch = nodes.drop(at + 1).firstNotNullOf { it.config.getOrNull(SemanticsProperties.ToggleableState) }
        assertEquals(ToggleableState.On, switch)
    }
}
