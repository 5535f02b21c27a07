/*
 * Shows an introduction to the app's screen saver and sends the user to the system settings to
 * turn it on. introScreen keeps a remembered `activated` flag. The activate button sets the flag
 * and opens the dream settings, falling back to the general settings. A lifecycle observer,
 * registered through DisposableEffect, checks on every resume whether the flag is set and the
 * secure settings list this package as the enabled screen saver; only then does it call
 * onScreenSaverActivated. The layout stacks a preview inside a device-frame image above two
 * numbered steps, with the button pushed to the bottom.
 */
package app.screensaver.intro

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.velmerel.managers.AnalyticsManager
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.PrimaryButton
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.ScreenViewedEffect
import ui.theme.AppTheme
import theme.ThemeDetail
import app.res.DrawableResources
import app.res.StringIds
import app.themes.DefaultThemes

@Composable
fun introScreen(
    onNavigationClick: () -> Unit,
    onScreenSaverActivated: () -> Unit,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // The flag survives recomposition but starts false each time the screen enters composition, so
    // the activation callback can only fire after the user has tapped activate on this visit.
    val activated = remember { mutableStateOf(value = false) }
    // Keyed on the lifecycle owner, so a new owner disposes the old observer and registers a fresh
    // one.
    DisposableEffect(lifecycleOwner) {
        observeLifecycle(lifecycleOwner, onScreenSaverActivated, activated, context, this)
    }

    ScreenViewedEffect("Screen Saver Introduction Screen - Viewed")

    val motivation: ThemeDetail = remember { DefaultThemes.INSTANCE.getDefaultMotivation() }

    Scaffold(
        topBar = { screenSaverIntroScaffold(onNavigationClick) },
        containerColor = AppTheme.colorScheme.background,
    ) { paddingValues ->
        introScaffoldContent(context, 400.dp, 290.dp, 370.dp, 250.dp, activated, paddingValues)
    }
}

// True when screen savers are enabled and this app's dream is among the selected components.
private fun isScreenSaverActive(context: Context): Boolean {
    return try {
        // A missing setting reads as 0 and so counts as disabled.
        val isEnabled = Settings.Secure.getInt(context.contentResolver, "screensaver_enabled", 0) == 1
        val activeComponent = Settings.Secure.getString(context.contentResolver, "screensaver_components")
        // This is a plain substring search of the stored component string for the package name; a
        // null component list returns false directly.
        if (isEnabled && activeComponent != null) activeComponent.contains(context.packageName) else return false
    } catch (e: Exception) {
        // Any failure while reading the settings reports the screen saver as inactive rather than
        // crashing the resume handler.
        false
    }
}

private fun getFlag(state: MutableState<Boolean>) = state.value

private fun setFlag(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

private fun observeLifecycle(
    lifecycleOwner: LifecycleOwner,
    onScreenSaverActivated: () -> Unit,
    activated: MutableState<Boolean>,
    context: Context,
    scope: DisposableEffectScope,
): DisposableEffectResult {
    // The observer only forwards each event; the decision logic lives in onLifecycleEvent.
    val observer = LifecycleEventObserver { _, event ->
        onLifecycleEvent(onScreenSaverActivated, activated, context, event)
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    // Removing the observer on dispose stops resume checks once the screen leaves composition.
    return scope.onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
}

// On returning from the system settings, reports activation if the user picked this app's screen saver.
private fun onLifecycleEvent(
    onScreenSaverActivated: () -> Unit,
    activated: MutableState<Boolean>,
    context: Context,
    event: Lifecycle.Event,
) {
    // The flag is checked before the settings query, so nothing is read until the user has tapped
    // activate. Adding an observer to an already resumed lifecycle replays ON_RESUME. At that
    // moment the flag is still false, so an already-active screen saver does not trigger the
    // callback on first display.
    if (event == Lifecycle.Event.ON_RESUME && getFlag(activated) && isScreenSaverActive(context)) {
        onScreenSaverActivated()
    }
}

@Composable
private fun screenSaverIntroScaffold(onNavigationClick: () -> Unit) {
    ScreenTopBar(
        stringResource(StringIds.screen_saver_intro_title),
        { introNavButton(onNavigationClick) },
        {},
    )
}

@Composable
private fun introNavButton(onNavigationClick: () -> Unit) {
    BackNavigationIcon { onBackClick(onNavigationClick) }
}

private fun onBackClick(onNavigationClick: () -> Unit) {
    // The back tap is recorded before navigating, so the event is sent even if navigation tears
    // the screen down.
    AnalyticsManager.trackBackTapped("Screen Saver Introduction Screen")
    onNavigationClick()
}

@Composable
private fun introScaffoldContent(
    context: Context,
    frameHeight: Dp,
    frameWidth: Dp,
    screenHeight: Dp,
    previewWidth: Dp,
    activated: MutableState<Boolean>,
    paddingValues: PaddingValues
) {
    // BoxWithConstraints exposes the available height, which the scrolling column below uses as
    // its minimum size.
    BoxWithConstraints(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
        introBoxContent(context, frameHeight, frameWidth, screenHeight, previewWidth, activated, this)
    }
}

@Composable
private fun introBoxContent(
    context: Context,
    frameHeight: Dp,
    frameWidth: Dp,
    screenHeight: Dp,
    previewWidth: Dp,
    activated: MutableState<Boolean>,
    scope: BoxWithConstraintsScope,
) {
    Column(
        modifier =
            Modifier
                .verticalScroll(rememberScrollState())
                .defaultMinSize(minHeight = scope.maxHeight)
                .padding(16.dp),
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The centered Box draws the preview on top of the frame image, both aligned on their
            // centers.
            Box(contentAlignment = Alignment.Center) {
                Image(
                    painter = painterResource(DrawableResources.screen_saver_device_frame),
                    contentDescription = "",
                    modifier = Modifier.height(frameHeight).width(frameWidth),
                )
                Box(
                    modifier =
                        Modifier
                            .height(screenHeight)
                            .width(frameWidth)
                            .padding(start = 22.dp, top = 52.dp, end = 22.dp, bottom = 12.dp)
                            .clip(RoundedCornerShape(24.dp)),
                ) {
                    // Crop scales the preview to cover the clipped area and cuts off whatever
                    // overflows.
                    Image(
                        painter = painterResource(DrawableResources.screen_saver_preview),
                        contentDescription = "",
                        modifier = Modifier.height(screenHeight).width(previewWidth),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(StringIds.screen_saver_intro_heading),
                style = AppTheme.typography.title,
                color = AppTheme.colorScheme.textPrimary,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(16.dp))

            // The number sits in its own Text, and the step text takes the remaining width, so
            // wrapped lines stay aligned after the "1. " prefix.
            Row(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = "1. ",
                    style = AppTheme.typography.body,
                    color = AppTheme.colorScheme.textSecondary,
                )
                Text(
                    text = stringResource(StringIds.screen_saver_intro_step_one),
                    style = AppTheme.typography.body,
                    color = AppTheme.colorScheme.textSecondary,
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(modifier = Modifier.height(8.dp))

            Row(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = "2. ",
                    style = AppTheme.typography.body,
                    color = AppTheme.colorScheme.textSecondary,
                )
                Text(
                    text = stringResource(StringIds.screen_saver_intro_step_two),
                    style = AppTheme.typography.body,
                    color = AppTheme.colorScheme.textSecondary,
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(modifier = Modifier.height(30.dp))
        }

        // This spacer takes all height left under the column's minimum, placing the button at the
        // bottom of a short screen.
        Spacer(modifier = Modifier.weight(1f))

        PrimaryButton(stringResource(StringIds.screen_saver_intro_activate), Modifier.fillMaxWidth()) {
            onActivateClick(context, activated)
        }
    }
}

private fun onActivateClick(context: Context, activated: MutableState<Boolean>) {
    AnalyticsManager.trackEvent("Screen Saver Introduction Screen - Activate Tapped")
    // The flag is set before leaving the app, so the ON_RESUME on return performs the settings
    // check.
    setFlag(activated, true)
    try {
        context.startActivity(Intent(Settings.ACTION_DREAM_SETTINGS))
    } catch (e: ActivityNotFoundException) {
        // No screen saver settings on this device, so open the general settings instead
        try {
            // Devices without a dream settings screen get the general settings instead.
            context.startActivity(Intent(Settings.ACTION_SETTINGS))
        } catch (e2: ActivityNotFoundException) {
            // With no settings screen at all, the flag is cleared, so later resumes skip the
            // settings check.
            setFlag(activated, false)
        }
    }
}
