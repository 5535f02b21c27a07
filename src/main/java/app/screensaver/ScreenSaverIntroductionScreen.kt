/*
 * Shows an introduction to the app's screen saver and sends the user to the system screen saver
 * settings to turn it on. Tapping the activate button sets a remembered flag and opens the dream
 * settings, or the general settings as a fallback. A lifecycle observer then checks on each resume
 * whether the flag is set and isScreenSaverActive reports this app as the enabled screen saver,
 * and if both hold it calls onScreenSaverActivated. The layout is a scrollable column: a framed
 * preview image, a description and two numbered steps, with the button pushed to the bottom.
 */
package app.screensaver

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.velmerel.managers.AnalyticsManager2
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.PrimaryButton
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import app.resources.AppDrawables
import app.resources.ResourceIds
import app.theme.AppTheme
import app.themes2.ThemeCatalog

/**
 * Reads two secure settings. It is true only when the enable flag equals 1 and the component list
 * mentions this app's package name.
 */
private fun isScreenSaverActive(context: Context): Boolean {
    // Check if the screen saver is enabled and is set to this app
    return try {
        // The default of 0 makes a missing setting count as disabled. Only an exact value of 1
        // counts as enabled.
        val isEnabled = Settings.Secure.getInt(
            context.contentResolver,
            "screensaver_enabled",
            0
        ) == 1

        // This can be null when no screen saver component is stored. The null check below turns
        // that into false.
        val currentScreensaver = Settings.Secure.getString(
            context.contentResolver,
            "screensaver_components"
        )

        // This is a substring match, so a value listing several components passes if any of them
        // contains the package name. For example, "pkg/.Dream" contains "pkg".
        isEnabled && currentScreensaver != null && currentScreensaver.contains(context.packageName)
    } catch (e: Exception) {
        // Any failure while reading the settings counts as not active, so the resume check simply
        // does not fire.
        false
    }
}

@Composable
fun ScreenSaverIntroductionScreen(
    onNavigationClick: () -> Unit,
    onScreenSaverActivated: () -> Unit
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Without this flag, the resume that follows first composition could fire the callback when
    // the screen saver was already set before the user tapped anything.
    var userHasGoneToSettings by remember { mutableStateOf(false) }

    // Observe ON_RESUME to check if the user has gone to settings and is now back
    DisposableEffect(lifecycleOwner) {
        // The lambda reads userHasGoneToSettings through its state delegate, so each event sees
        // the current value rather than the value at creation.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                if (userHasGoneToSettings && isScreenSaverActive(context)) {
                    onScreenSaverActivated()
                }
            }
        }
        // Adding an observer to a lifecycle that is already resumed replays events up to
        // ON_RESUME, so the observer gets one resume straight away. The flag is still false at
        // that point.
        lifecycleOwner.lifecycle.addObserver(observer)
        // This removes the observer when the screen leaves composition or the lifecycle owner
        // changes, so an old observer cannot call the callback later.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    ScreenViewedEffect(action = "Screen Saver Introduction Screen - Viewed")

    val theme = remember {
        ThemeCatalog.defaultTheme()
    }
    // Only the sizes matter here: 290 is the width of the frame and the inner box, 400 is the
    // frame height, 370 is the inner box and preview height, and 250 is the preview width.
    val buttonWidthWithoutArrow = 290.dp
    val buttonWidthWithArrow = 400.dp
    val textContainerWidth = 250.dp
    val maxTextWidth = 370.dp

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(ResourceIds.screenSaverIntroTitle),
                navigationIcon = {
                    BackNavigationIcon(
                        onClick = {
                            AnalyticsManager2.trackScreen(screenName = "Screen Saver Introduction Screen")
                            onNavigationClick()
                        }
                    )
                },
                actions = {}
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { paddingValues ->
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues = paddingValues)
        ) {
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    // Keeps the content at least as high as the screen so the weighted spacer pushes the button down
                    .defaultMinSize(minHeight = this@BoxWithConstraints.maxHeight)
                    .padding(16.dp)
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Stacks the preview on top of the frame image, with both centred.
                    Box(contentAlignment = Alignment.Center) {
                        Image(
                            painter = painterResource(AppDrawables.screenSaverIntroFrame),
                            contentDescription = "",
                            modifier = Modifier
                                .height(buttonWidthWithArrow)
                                .width(buttonWidthWithoutArrow)
                        )
                        // The padding insets the preview inside the frame: 290 minus 22 and 22
                        // leaves 246 dp of width, and 370 minus 52 and 12 leaves 306 dp of height.
                        // Clip comes after the padding, so the 24 dp rounding applies to that
                        // inset area.
                        Box(
                            modifier = Modifier
                                .height(maxTextWidth)
                                .width(buttonWidthWithoutArrow)
                                .padding(start = 22.dp, top = 52.dp, end = 22.dp, bottom = 12.dp)
                                .clip(RoundedCornerShape(24.dp))
                        ) {
                            // Width and height are coerced into the padded space, so the preview
                            // is held to at most 246 by 306 dp. Crop fills that area at the
                            // image's aspect ratio and trims the overflow.
                            Image(
                                painter = painterResource(AppDrawables.screenSaverIntroPreview),
                                contentDescription = "",
                                modifier = Modifier
                                    .height(maxTextWidth)
                                    .width(textContainerWidth),
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(ResourceIds.screenSaverIntroDescription),
                        modifier = Modifier.fillMaxWidth(),
                        color = AppTheme.colorScheme.primaryText,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.paragraph
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    // Weight on the step text makes wrapped lines stay to the right of the number
                    // instead of flowing under it.
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Text(
                            text = "1. ",
                            color = AppTheme.colorScheme.secondaryText,
                            style = AppTheme.typography.listItem
                        )
                        Text(
                            text = stringResource(ResourceIds.screenSaverIntroStepOne),
                            modifier = Modifier.weight(1f),
                            color = AppTheme.colorScheme.secondaryText,
                            style = AppTheme.typography.listItem
                        )
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Text(
                            text = "2. ",
                            color = AppTheme.colorScheme.secondaryText,
                            style = AppTheme.typography.listItem
                        )
                        Text(
                            text = stringResource(ResourceIds.screenSaverIntroStepTwo),
                            modifier = Modifier.weight(1f),
                            color = AppTheme.colorScheme.secondaryText,
                            style = AppTheme.typography.listItem
                        )
                    }
                    Spacer(modifier = Modifier.height(30.dp))
                }
                // Takes the height left over when the content is shorter than the screen, which
                // puts the button at the bottom. When the content is taller there is nothing left
                // over, so the button follows the content.
                Spacer(modifier = Modifier.weight(1f))
                PrimaryButton(
                    text = stringResource(ResourceIds.screenSaverIntroActivate),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        AnalyticsManager2.trackEvent(event = "Screen Saver Introduction Screen - Activate Tapped")
                        userHasGoneToSettings = true
                        try {
                            // Throws ActivityNotFoundException when no installed activity handles
                            // the dream settings action.
                            context.startActivity(
                                Intent(Settings.ACTION_DREAM_SETTINGS)
                            )
                        } catch (e: ActivityNotFoundException) {
                            // No screen saver settings on this device, so open the general settings instead
                            try {
                                context.startActivity(Intent(Settings.ACTION_SETTINGS))
                            } catch (e2: ActivityNotFoundException) {
                                // Neither settings screen opened, so the flag is cleared and later
                                // resumes do not run the check.
                                userHasGoneToSettings = false
                            }
                        }
                    }
                )
            }
        }
    }
}
