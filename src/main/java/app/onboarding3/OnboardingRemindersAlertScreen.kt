/*
 * Shows the onboarding step that asks for notification permission and then moves on. The Allow
 * button requests POST_NOTIFICATIONS on Android 13 and later when it is not yet held. Once the
 * dialog returns, or straight away if no request is needed, the screen calls
 * scheduleDefaultReminders on the IO dispatcher and then runs onContinue. The Skip button runs
 * onContinue without scheduling. A single remembered competed flag is shared by every path and set
 * before leaving, so repeated taps or a late permission result invoke onContinue at most once.
 */
package app.onboarding3

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.onboarding.onboardingColumnAlignment
import app.onboarding.onboardingColumnModifier
import app.onboarding.onboardingIllustrationReveal
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.rememberOnboardingAppeared
import app.res.StringIds
import app.ui.tables.CodedAnimation
import app.ui.tables.EyebrowText
import app.ui.tables.HeadlineText
import app.ui.tables.PrimaryButton
import app.ui.tables.SecondaryButton
import app.ui.tables.Slot
import app.util.AppInstallChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.ui.res.stringResource

@Composable
fun OnboardingRemindersAlertScreen(onContinue: () -> Unit) {
    // Tied to the composition, so the scheduling coroutine is cancelled if the screen leaves
    // composition first; onContinue then never runs from it.
    val scope       = rememberCoroutineScope()
    val context     = LocalContext.current
    // Shared guard flag: false until some path commits to leaving, then true for the rest of this
    // composition.
    val competed    = remember { mutableStateOf(false) }

    // The dialog's answer arrives here asynchronously, after requestNotificationPermission has
    // already returned.
    val requestPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted -> requestPermissionResult(scope, competed, onContinue, context, isGranted) }

    val appeared = rememberOnboardingAppeared()

    Column(
        modifier              = onboardingColumnModifier,
        verticalArrangement   = Arrangement.Top,
        horizontalAlignment   = onboardingColumnAlignment,
    ) {
        // Slots 0, 1 and 2 stagger the eyebrow, the title and the buttons; both buttons use slot
        // 2.
        Box(modifier = Modifier.onboardingCascadeIn(appeared, slot = 0, 3)) {
            EyebrowText(stringResource(StringIds.onboardingRemindersEyebrow))
        }
        Spacer(Modifier.height(8.dp))
        Box(modifier = Modifier.onboardingCascadeIn(appeared, slot = 1, 3)) {
            HeadlineText(stringResource(StringIds.onboardingRemindersTitle))
        }

        // Together with the matching weighted spacer below, this splits leftover height equally,
        // keeping the illustration centred between title and buttons.
        Spacer(Modifier.weight(1f))

        Box(
            modifier         = Modifier.align(Alignment.CenterHorizontally).fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            CodedAnimation(
                slot     = Slot.ONBOARDING_REMINDERS,
                modifier = Modifier.height(280.dp).onboardingIllustrationReveal(appeared),
            )
        }

        Spacer(Modifier.weight(1f))

        PrimaryButton(
            modifier  = Modifier.fillMaxWidth().onboardingCtaEntrance(appeared, slot = 2, 3),
            label     = stringResource(StringIds.onboardingRemindersAllow),
            onClick   = { onNotifyClick(context, requestPermissionLauncher, competed, scope, onContinue) },
        )
        Spacer(Modifier.height(8.dp))
        SecondaryButton(
            modifier  = Modifier.fillMaxWidth().onboardingCascadeIn(appeared, slot = 2, 3),
            label     = stringResource(StringIds.onboardingRemindersSkip),
            onClick   = { onSkipClick(onContinue, competed) },
        )
    }
}

/**
 * Only API 33+ (TIRAMISU) has a runtime notification permission. Below that, or when it is already
 * held, this goes straight to scheduling. After launching the dialog it returns without setting
 * the flag, so the flow resumes in the launcher callback.
 */
private fun requestNotificationPermission(
    context: Context,
    requestPermissionLauncher: ActivityResultLauncher<String>,
    competed: MutableState<Boolean>,
    scope: CoroutineScope,
    onContinue: () -> Unit
) {
    if (competed.value) return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        if (!AppInstallChecker.hasPermission(context, Manifest.permission.POST_NOTIFICATIONS)) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            return
        }
    }
    launchPermissionRequest(scope, competed, onContinue, context)
}

/**
 * Skip path: the flag is set before onContinue, so a permission result that arrives later returns
 * early instead of scheduling.
 */
private fun dismissAndContinue(onContinue: () -> Unit, competed: MutableState<Boolean>) {
    if (competed.value) return
    competed.value = true
    onContinue()
}

@Composable
fun onboardingIllustrationMaxHeight(fraction: Float): Dp {
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    return (screenHeightDp * fraction).dp
}

private fun launchPermissionRequest(
    scope: CoroutineScope,
    competed: MutableState<Boolean>,
    onContinue: () -> Unit,
    context: Context
) {
    // The flag is set synchronously, before the coroutine starts, so a second call returns here
    // rather than scheduling twice.
    if (competed.value) return
    competed.value = true
    scope.launch {
        withContext(Dispatchers.IO) {
            scheduleDefaultReminders(context)
        }
        // Runs only after scheduling has finished, back on the scope's own dispatcher rather than
        // IO.
        onContinue()
    }
}

/**
 * Does not branch on isGranted: granted or denied, the flow continues through
 * launchPermissionRequest.
 */
private fun requestPermissionResult(
    scope: CoroutineScope,
    competed: MutableState<Boolean>,
    onContinue: () -> Unit,
    context: Context,
    isGranted: Boolean
) {
    launchPermissionRequest(scope, competed, onContinue, context)
}

private fun onNotifyClick(
    context: Context,
    requestPermissionLauncher: ActivityResultLauncher<String>,
    competed: MutableState<Boolean>,
    scope: CoroutineScope,
    onContinue: () -> Unit
) {
    // Routes the button tap into the permission flow.
    requestNotificationPermission(context, requestPermissionLauncher, competed, scope, onContinue)
}

private fun onSkipClick(onContinue: () -> Unit, competed: MutableState<Boolean>) {
    // Routes the tap into dismissAndContinue.
    dismissAndContinue(onContinue, competed)
}
