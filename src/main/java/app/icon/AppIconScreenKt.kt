/*
 * Shows the screen for choosing the app icon: a tutorial with an activate button until icon mode
 * is on, then a four-column grid of icons. AppIconScreen keeps an AppIconsState read from
 * AppIconManager and passes it, with callbacks, to AppIconScreenContent, which only renders and
 * forwards events. Tapping an icon first marks it selected in the state. Then, for a non-premium
 * user with PremiumGate enabled, the premium options screen opens; otherwise AppIconManager
 * applies the icon and a snackbar confirms it. The top-bar back button and system back both end in
 * onClose.
 */
package app.icon

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import app.common.util.IntentKeys
import app.common.util.launchVerticalSplit
import app.premium.PremiumGate
import app.resources.R
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ScreenViewedEffect
import app.view.components.MutableSnackbarHost
import app.view.components.appIconChip
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.PrimaryButton
import app.ui.tables.introductionTitle
import com.velmerel.view.components.ScreenTopBar
import app.view.components.showTableRow
import app.theme.AppTheme
import com.velmerel.managers.Analytics
import com.velmerel.managers.AppIconManager
import com.velmerel.managers.SnackbarController as MutableSnackbarHostState
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarItem
import com.velmerel.managers.rememberMutableSnackbarHostState
import app.content.AppIcon
import kotlinx.coroutines.launch

@Composable
fun AppIconScreen(onNavigationClick: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Created here and passed down so that the snackbar shown from the selection callback appears
    // in the Scaffold's host of AppIconScreenContent.
    val snackbarHostState = rememberMutableSnackbarHostState()
    // Read from AppIconManager once, on first composition; afterwards a tap on an icon or
    // onActivate updates it.
    var state by remember {
        mutableStateOf(
            AppIconsState(
                selected = AppIconManager.selectedIcon,
                icons = AppIconManager.allIcons,
                isActivated = AppIconManager.isOnboardingSplashEnabled
            )
        )
    }

    // Used only to start the premium options activity from the selection callback; nothing in its
    // result handler changes state.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }

    // After activateIconMode, onActivate reads isOnboardingSplashEnabled again instead of setting
    // isActivated to true, so the gallery appears only if the manager reports the mode as on.
    AppIconScreenContent(
        state = state,
        snackbarHostState = snackbarHostState,
        onActivate = {
            AppIconManager.activateIconMode(context)
            state = state.copy(isActivated = AppIconManager.isOnboardingSplashEnabled)
        },
        onAppIconSelected = { icon ->
            state = state.copy(selected = icon)
            if (!SettingsManager.isPremium() && PremiumGate.isEnabled()) {
                // Walks the context wrappers up to the hosting activity.
                fun Context.activity(): Activity {
                    var context = this
                    // Each pass unwraps one baseContext layer and returns at the first Activity;
                    // the loop stops at the first context that is not a ContextWrapper.
                    while (context is ContextWrapper) {
                        if (context is Activity) {
                            return context
                        }
                        context = context.baseContext
                    }
                    // Throws IllegalStateException when the wrapper chain ends without reaching an
                    // Activity.
                    error("No activity found")
                }
                // Inside apply, this is the composition's context, so the intent is built from the
                // same context that is later resolved to the activity.
                context.apply {
                    val intent = PremiumActivityLauncher.getOptionsPremiumIntent(this).apply {
                        // Tags the premium launch with the origin "App Icon".
                        putExtra(IntentKeys.origin, "App Icon")
                    }
                    // Calls context.activity() here, so a screen hosted outside an activity throws
                    // at this point, on the tap.
                    launcher.launchVerticalSplit(context.activity(), intent)
                }
            } else {
                // Only this branch applies the icon. In the premium branch the grid still shows
                // the tapped icon as selected, because state was updated before the check.
                AppIconManager.selectIcon(context, icon)
                // The snackbar runs in the composition's scope, so it is cancelled if the screen
                // leaves composition before it finishes.
                scope.launch {
                    // The alert pairs the chosen icon's image resource with a fixed message
                    // string.
                    val alertItem = SnackbarItem.ResourceAlertItem(
                        iconRes = icon.icon,
                        title = context.getString(R.string.app_icon_alert_message)
                    )
                    snackbarHostState.showSnackbar(
                        item = alertItem
                    )
                }
            }
        },
        onClose = {
            onNavigationClick()
        }
    )
}

/**
 * If no snackbarHostState is passed, a new one is remembered here, and snackbars sent to any other
 * state will not show in this Scaffold.
 */
@Composable
internal fun AppIconScreenContent(
    state: AppIconsState,
    snackbarHostState: MutableSnackbarHostState = rememberMutableSnackbarHostState(),
    onActivate: () -> Unit,
    onAppIconSelected: (AppIcon) -> Unit,
    onClose: () -> Unit,
) {
    ScreenViewedEffect(action = "App Icon Screen - Viewed")

    val colorScheme = AppTheme.colorScheme

    // The back icon calls Analytics.trackScreen before onClose, so the event is recorded even if
    // onClose removes the screen.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.app_icon_screen_title),
                navigationIcon = {
                    BackNavigationIcon(onClick = {
                        Analytics.trackScreen(
                            screenName = "App Icon Screen"
                        )
                        onClose()
                    })
                }
            )
        },
        snackbarHost = {
            MutableSnackbarHost(snackbarHostState)
        },
        containerColor = colorScheme.background,
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // isActivated alone picks the content: false shows the tutorial, true shows the icon
            // grid.
            if (state.isActivated) {
                AppIconsGalleryScreen(
                    items = state.icons,
                    selected = state.selected,
                    onAppIconSelected = onAppIconSelected
                )
            } else {
                AppIconTutorialContent(onActivate)
            }
        }
    }

    // Placed outside the Scaffold; it sends the system back gesture to the same onClose as the
    // top-bar icon.
    BackHandlerTracker(screenName = "App Icon Screen", onBack = onClose)
}

@Composable
fun AppIconTutorialContent(onActivate: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        introductionTitle(text = stringResource(R.string.app_icon_tutorial_title))
        showTableRow {
            Text(text = stringResource(R.string.app_icon_tutorial_step_1))
        }
        showTableRow {
            Text(text = stringResource(R.string.app_icon_tutorial_step_2))
        }
        showTableRow {
            Text(text = stringResource(R.string.app_icon_tutorial_step_3))
        }
        showTableRow {
            Text(text = stringResource(R.string.app_icon_tutorial_step_4))
        }
        Spacer(modifier = Modifier.weight(1f))
        // Fills the full width and hands the press straight to onActivate, which may or may not
        // switch the screen to the gallery.
        PrimaryButton(
            text = stringResource(id = R.string.common_activate), onClick = onActivate,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

@Composable
fun AppIconsGalleryScreen(
    items: List<AppIcon>,
    selected: AppIcon,
    onAppIconSelected: (AppIcon) -> Unit
) {
    // With four fixed columns, nine icons fill three rows of 4, 4 and 1.
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Items are addressed by index without keys, so the click handler reads items[index] from
        // the list given to this composition.
        items(items.size) { index ->
            val item = items[index]
            // Selection is matched by name, not identity, so a different AppIcon instance with the
            // same name still shows as selected.
            val isSelected = item.name == selected.name
            appIconChip(
                icon = item.icon,
                isSelected = isSelected,
                onClick = {
                    onAppIconSelected(items[index])
                }
            )
        }
    }
}
