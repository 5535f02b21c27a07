package com.velmerel.view.menu.settings

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import app.menu.AppType
import app.util.IntentExtras
import com.velmerel.ComposeScreen
import com.velmerel.HostShadowApplication
import com.velmerel.Quotes
import com.velmerel.motivation.R
import com.velmerel.view.menu.MainMenuActivity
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
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val streaks = ComposeScreen.launch(MainMenuActivity::class.java,
            Intent(app, MainMenuActivity::class.java).putExtra(IntentExtras.SECTION, AppType.Streaks.name))

        // the user turns the streak notifications on, then denies the permission the app asks for
        ComposeScreen.clickAfter(streaks, app.getString(R.string.streak_notifications))
        val asked = shadowOf(streaks).lastRequestedPermission
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in asked.requestedPermissions)
        streaks.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        ComposeScreen.settle()
        val shown = ComposeScreen.texts(streaks)
        assertTrue(shown.toString(), app.getString(R.string.notification_permission_title) in shown)
    }
}
