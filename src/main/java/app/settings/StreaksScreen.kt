/*
 * Lets the user choose whether streaks are shown and, while they are, whether streak notifications
 * are on. Two pieces of Compose state drive the switches: isChecked mirrors the StreaksManager
 * show setting, and notificationPermissionState holds the combined result of
 * isNotificationsEnabled. That combined value is recomputed on every resume, after a permission
 * request returns, and after each notification toggle. When notifications are wanted but the
 * system blocks them on Android 13 or later, the runtime permission is requested. A denial opens a
 * dialog that leads to the app's system settings page.
 */
package app.settings

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.velmerel.managers.AnalyticsManager
import app.ui.tables.DoubleButtonMessageDialog
import androidx.compose.material3.Switch
import app.ui.tables.TitleSwitchRow
import components.ToonTableActionRow
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.BackHandlerTracker
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.toonTableCard
import com.velmerel.managers.RemindersManager
import app.res.StringIds
import streaks.StreaksManager
import ui.theme.AppTheme
import ui.theme.DeviceTypes

@Composable
fun StreaksScreen(
    onBackClicked: () -> Unit,
) {
    fun onClose() {
        onBackClicked()
    }

    // remember keeps this first read for the life of the composition, so afterwards only
    // onStreaksChanged updates it.
    val isChecked = remember { mutableStateOf(StreaksManager.isStreaksShowEnabled) }

    val context = LocalContext.current
    // True only when both the app's streak-notification setting and system notifications are on,
    // and it is what the notification switch displays.
    val notificationPermissionState = remember { mutableStateOf(isNotificationsEnabled(context)) }
    val permissionDialog = remember { mutableStateOf(false) }
    // The callback re-reads the real settings instead of trusting the grant flag. A denial raises
    // the dialog that points the user to system settings.
    val permissionLauncer = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { permissionGranted ->
            notificationPermissionState.value = isNotificationsEnabled(context)
            if (!permissionGranted) {
                permissionDialog.value = true
            }
        }
    )

    val lifecycleOwner = LocalLifecycleOwner.current
    // repeatOnLifecycle re-runs the block each time the screen reaches RESUMED. Returning from
    // system settings therefore refreshes the switch without any extra callback.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            notificationPermissionState.value = isNotificationsEnabled(context)
        }
    }

    ScreenViewedEffect("Streaks Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(stringResource(StringIds.streaksTitle), navigationIcon = {
                BackNavigationIcon {
                    AnalyticsManager.trackBackButtonTapped("Streaks Screen")
                    onClose()
                }
            })
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            introductionTitle(stringResource(StringIds.streaksIntroduction))
            // Flips the current setting; turning streaks on also re-enables streak notifications.
            val onStreaksChanged: (Boolean) -> Unit = {
                isChecked.value = !isChecked.value
                StreaksManager.setStreaksShowEnabled(isChecked.value)
                if (isChecked.value) {
                    StreaksManager.setReminderEnabled(true)
                    notificationPermissionState.value = isNotificationsEnabled(context)
                }
            }
            // The Boolean from the switch is ignored, and the new setting is the inverse of the
            // displayed combined state. For example, with the setting on but system notifications
            // off, the switch shows off. Tapping it stores true, the state recomputes to false,
            // and on API 33 or later the permission request launches. With both on, tapping stores
            // false and the switch turns off with no request.
            val onNotificationsChanged: (Boolean) -> Unit = {
                StreaksManager.setReminderEnabled(!notificationPermissionState.value)
                notificationPermissionState.value = isNotificationsEnabled(context)
                if (StreaksManager.isReminderEnabled &&
                    !notificationPermissionState.value &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ) {
                    permissionLauncer.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
            StreakSettingsRow(stringResource(StringIds.showStreaks), isChecked.value, onStreaksChanged)
            // The notification row exists only while streaks are shown, and it fades in and out as
            // that setting changes.
            AnimatedVisibility(
                visible = isChecked.value,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                StreakSettingsRow(
                    stringResource(StringIds.streakNotifications),
                    notificationPermissionState.value,
                    onNotificationsChanged
                )
            }
        }
    }

    // The dialog is drawn after the Scaffold, so it appears above the screen content while the
    // flag is set. Both buttons clear the flag.
    if (permissionDialog.value) {
        DoubleButtonMessageDialog(
            onDismiss = { permissionDialog.value = false },
            title = stringResource(StringIds.notificationPermissionTitle),
            message = stringResource(StringIds.notificationPermissionMessage),
            confirmButton = stringResource(StringIds.openSettings) to {
                permissionDialog.value = false
                // Opens this app's details page in system settings, where notifications can be
                // turned on. The resume effect picks up the change when the user comes back.
                val intent =
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.packageName, null)
                    )
                context.startActivity(intent)
            },
            dismissButton = stringResource(StringIds.notificationPermissionDismiss) to {
                permissionDialog.value = false
            }
        )
    }

    // System back goes through the same onClose as the top-bar icon, so both paths leave the
    // screen the same way.
    BackHandlerTracker("Streaks Screen", ::onClose)
}

@Composable
private fun StreakSettingsRow(
    text: String, isChecked: Boolean, onCheckedChange: (Boolean) -> Unit
) {
    // Phones use a plain title-and-switch row. Tablets wrap the switch in a full-width container
    // row, and both layouts forward the same callback.
    if (!DeviceTypes.isTablet(AppTheme.style)) TitleSwitchRow(text, isChecked, onCheckedChange)
    else Column(
        modifier = Modifier.fillMaxWidth().toonTableCard()
    ) {
        ToonTableActionRow(text) {
            Switch(checked = isChecked, onCheckedChange = onCheckedChange)
        }
    }
}

/**
 * The app-level setting alone is not enough, because delivery also needs notifications enabled for
 * the app at system level.
 */
private fun isNotificationsEnabled(context: Context): Boolean {
    return StreaksManager.isReminderEnabled && RemindersManager.areNotificationsEnabled(context)
}
