/*
 * Asks the user to turn on reminders with an image and two buttons. Set reminder goes through
 * requestNotifications. On API 33 and later it checks POST_NOTIFICATIONS and either schedules all
 * reminders right away or opens the system permission request. The launcher must be registered
 * during composition so the request's answer returns to its onResult callback. That callback then
 * schedules reminders and continues. Skip for now continues without scheduling anything.
 */
package app.onboarding2

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.common.util.hasPermissions
import app.resources.R
import app.ui.tables.onboardingSubtitle
import app.ui.tables.onboardingTitle
import app.ui.tables.PrimaryButton
import app.ui.tables.SecondaryButton
import com.velmerel.managers.RemindersManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import onboarding2.OnboardingCommon

@Composable
fun OnboardingRemindersAlertScreen(onContinue: () -> Unit) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // onResult ignores the granted flag, so reminders are scheduled and onContinue runs whether
    // the user allows or denies.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = {
            RemindersManager.scheduleAllReminders(context)
            onContinue()
        }
    )

    Column(
        modifier = OnboardingCommon.columnPadding,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = OnboardingCommon.horizontalAlignment,
    ) {
        onboardingTitle(stringResource(R.string.reminders))
        Spacer(modifier = Modifier.height(8.dp))
        onboardingSubtitle(stringResource(R.string.reminders_hint))
        Spacer(modifier = Modifier.height(24.dp))
        Image(
            modifier = Modifier.align(Alignment.CenterHorizontally).fillMaxWidth(),
            painter = painterResource(R.drawable.onboarding_reminders),
            contentDescription = "null",
        )
        // Weighted spacer takes the leftover height and pushes both buttons to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        PrimaryButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.set_reminder),
            onClick = { requestNotifications(scope, context, launcher, onContinue) }
        )
        SecondaryButton(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.skip_for_now),
            onClick = onContinue
        )
    }
}

/**
 * Every path ends in onContinue, either directly here or later through the launcher's onResult.
 */
private fun requestNotifications(
    scope: CoroutineScope,
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    onContinue: () -> Unit
) {
    // Keeps the launcher call and onContinue on the main thread.
    scope.launch(Dispatchers.Main) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val granted = context.hasPermissions(Manifest.permission.POST_NOTIFICATIONS)
            // When permission is already granted, no system dialog appears and scheduling happens
            // at once.
            if (granted) {
                RemindersManager.scheduleAllReminders(context)
                onContinue()
            } else {
                // Nothing more runs here on this path; the answer arrives in the launcher's
                // onResult.
                launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        } else {
            // Android < 13: no runtime permission needed for notifications
            RemindersManager.scheduleAllReminders(context)
            onContinue()
        }
    }
}
