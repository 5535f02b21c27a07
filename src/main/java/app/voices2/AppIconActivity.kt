/*
 * Builds the app icon screen, which shows either a four-step tutorial ending in an activate button
 * or a four-column grid of icon chips, depending on the isLoading flag of a ChipIndicatorStyle.
 * AppIconScreen owns that state and the callbacks that change it, while AppIconScreenContent holds
 * no state and only picks which branch to draw. Picking an icon always moves the highlight first.
 * It then either applies the icon through PlaceholderManager and shows a snackbar when
 * SettingsManager.isPremium() is true, or starts the intent from IntentFactory from the hosting
 * activity. The step cards, step text and gallery each switch layout on AppTheme.style.isToon().
 */
package app.voices2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.ActionItem
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.MutableSnackbarHostState
import com.velmerel.managers.PlaceholderManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.rememberMutableSnackbarHostState
import com.velmerel.model.AppIcon
import app.res.StringIds
import app.util.IntentExtras
import app.util.launchFrom
import app.ui.tables.AppIconChip
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.PrimaryButton
import app.ui.tables.BackHandlerTracker
import app.ui.tables.TableCard
import app.ui.tables.TableSection
import app.ui.tables.ToonAppIconChip
import app.ui.tables.ScreenViewedEffect
import app.view.components.MutableSnackbarHost
import app.ui.tables.onboardingTitle
import app.ui.tables.toonCardBackground
import app.ui.tables.toonTableSeparator
import ui.theme.AppTheme
import app.ui.theme.contentColors
import app.ui.theme.isToon
import kotlinx.coroutines.launch

@Composable
fun AppIconScreen(onNavigationClick: () -> Unit) {
    val context = LocalContext.current
    // This scope is bound to the composition, so a pending snackbar coroutine is cancelled when
    // the screen leaves it.
    val scope = rememberCoroutineScope()
    val snackbarHostState = rememberMutableSnackbarHostState()
    // Read from PlaceholderManager once, when the screen enters composition. After that
    // onAppIconSelected and onActivate update it.
    var state by remember {
        mutableStateOf(
            ChipIndicatorStyle(
                isLoading = PlaceholderManager.isActivated(),
                icons = PlaceholderManager.getAppIcons(),
                selected = PlaceholderManager.getSelectedAppIcon(),
            ),
        )
    }
    // The result callback is empty, so coming back from the launched activity does not re-read
    // PlaceholderManager or change state.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    // Called from the chip click lambdas in both gallery layouts.
    fun onAppIconSelected(appIcon: AppIcon) {
        // The highlight is updated before the premium check, so the tapped chip shows as selected
        // on the non-premium path as well, even though setAppIcon is not called there.
        state = state.copy(selected = appIcon)
        if (SettingsManager.isPremium()) {
            PlaceholderManager.setAppIcon(context, appIcon)
            // showSnackbar is called inside scope.launch because a click handler cannot suspend.
            // The icon id is passed as the item key.
            scope.launch {
                snackbarHostState.showSnackbar(
                    ActionItem.BadgeSubtitleItem(
                        message = context.getString(StringIds.appIconChanged),
                        key = appIcon.id,
                    ),
                )
            }
            // This return keeps the premium path from also reaching the intent launch below.
            return
        }
        val intent = IntentFactory.createIntent(context)
        // Tags the intent with the source "Icon" under IntentExtras.EXTRA_SOURCE.
        intent.putExtra(IntentExtras.EXTRA_SOURCE, "Icon")
        // Walk the wrapper chain to find the hosting activity
        var current: Context = context
        // For example, a context that is a theme wrapper around the activity is not an Activity on
        // the first pass. Its baseContext is the activity, so the second pass launches and
        // returns. If the chain reaches a context that is not a ContextWrapper without finding an
        // Activity, the loop ends.
        while (current is ContextWrapper) {
            if (current is Activity) {
                launcher.launchFrom(current, intent)
                return
            }
            current = current.baseContext
        }
        // Reached only when no Activity was found in the chain. The exception leaves the click
        // callback uncaught.
        throw IllegalStateException("No activity found")
    }

    // onActivate reads isActivated() again after calling activate. If activation has not taken
    // effect, isLoading stays false and the tutorial remains on screen.
    AppIconScreenContent(
        state = state,
        snackbarHostState = snackbarHostState,
        onActivate = {
            PlaceholderManager.activate(context)
            state = state.copy(isLoading = PlaceholderManager.isActivated())
        },
        onAppIconSelected = ::onAppIconSelected,
        onClose = onNavigationClick,
    )
}

/**
 * When the caller does not pass snackbarHostState, the default creates a separate one, and
 * snackbars shown by the caller then do not appear in this Scaffold.
 */
@Composable
fun AppIconScreenContent(
    state: ChipIndicatorStyle,
    snackbarHostState: MutableSnackbarHostState = rememberMutableSnackbarHostState(),
    onActivate: () -> Unit,
    onAppIconSelected: (AppIcon) -> Unit,
    onClose: () -> Unit,
) {
    // Records the screen-view analytics event under the name "App Icon Screen".
    ScreenViewedEffect("App Icon Screen - Viewed")
    Scaffold(
        topBar = {
            ScreenTopBar(
                stringResource(StringIds.appIconTitle),
                {
                    BackNavigationIcon(
                        {
                            // Back taps from the top bar are tracked here before closing.
                            // BackHandlerTracker covers the system back path.
                            AnalyticsManager.trackBack("App Icon Screen")
                            onClose.invoke()
                        },
                    )
                },
            )
        },
        snackbarHost = {
            MutableSnackbarHost(snackbarHostState)
        },
        containerColor = AppTheme.colors.background,
    ) { padding: PaddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // isLoading set to true shows the gallery. When false, the tutorial with its activate
            // button is shown instead.
            if (state.isLoading) {
                AppIconsGalleryScreen(
                    items = state.icons,
                    selected = state.selected,
                    onAppIconSelected = onAppIconSelected,
                )
            } else {
                AppIconTutorialContent(
                    onActivate = onActivate,
                )
            }
        }
    }
    // Placed after the Scaffold and given the same screen name and onClose, so system back and the
    // top bar arrow both end in onClose.
    BackHandlerTracker("App Icon Screen", onClose)
}

/**
 * In the toon style the content gets a full-width box with the toon card background and the card
 * padding from the theme dimens. Otherwise it is handed unchanged to TableCard.
 */
@Composable
private fun AppIconStepCard(content: @Composable () -> Unit) {
    val theme = AppTheme
    if (theme.style.isToon()) {
        Box(
            modifier = Modifier.fillMaxWidth().toonCardBackground().padding(
                horizontal = theme.dimens.cardHorizontalPadding,
                vertical = theme.dimens.cardVerticalPadding,
            ),
        ) {
            content.invoke()
        }
    } else {
        TableCard(content = content)
    }
}

/**
 * Outside the toon style the text and content go straight to TableSection. The toon path builds
 * its own column: the text, a separator, then the content, spaced by stepSpacing.
 */
@Composable
private fun AppIconStepInformation(text: String, content: @Composable () -> Unit) {
    val theme = AppTheme
    if (!theme.style.isToon()) {
        TableSection(text, content)
        return
    }
    Column(verticalArrangement = Arrangement.spacedBy(theme.dimens.stepSpacing)) {
        Text(
            text = text,
            modifier = Modifier.padding(vertical = theme.dimens.textVerticalPadding),
            color = theme.colors.contentColors().primary,
            style = theme.typography.body,
        )
        // The separator is given zero thickness.
        toonTableSeparator(thickness = 0.dp)
        content.invoke()
    }
}

/**
 * The four steps are fixed string pairs, and each is wrapped in AppIconStepCard and
 * AppIconStepInformation so it follows the active style. The column scrolls vertically with 16dp
 * padding.
 */
@Composable
fun AppIconTutorialContent(onActivate: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        onboardingTitle(stringResource(StringIds.appIconTutorialTitle))
        AppIconStepCard {
            AppIconStepInformation(stringResource(StringIds.appIconStepOne)) {
                Text(text = stringResource(StringIds.appIconStepOneDetail))
            }
        }
        AppIconStepCard {
            AppIconStepInformation(stringResource(StringIds.appIconStepTwo)) {
                Text(text = stringResource(StringIds.appIconStepTwoDetail))
            }
        }
        AppIconStepCard {
            AppIconStepInformation(stringResource(StringIds.appIconStepThree)) {
                Text(text = stringResource(StringIds.appIconStepThreeDetail))
            }
        }
        AppIconStepCard {
            AppIconStepInformation(stringResource(StringIds.appIconStepFour)) {
                Text(text = stringResource(StringIds.appIconStepFourDetail))
            }
        }
        Spacer(Modifier.weight(1.0f))
        // Tapping activate only calls onActivate. Whether the screen switches to the gallery
        // depends on the state that callback writes.
        PrimaryButton(
            text = stringResource(StringIds.activate),
            modifier = Modifier.fillMaxWidth(),
            onClick = onActivate,
        )
    }
}

/**
 * The toon style delegates to ToonAppIconsGallery and returns. Otherwise this builds a fixed
 * four-column grid with 8dp gaps.
 */
@Composable
fun AppIconsGalleryScreen(
    items: List<AppIcon>,
    selected: AppIcon,
    onAppIconSelected: (AppIcon) -> Unit,
) {
    if (AppTheme.style.isToon()) {
        ToonAppIconsGallery(
            items = items,
            selected = selected,
            onAppIconSelected = onAppIconSelected,
        )
        return
    }
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The highlight compares names, not instances. Any item whose name equals selected.name is
        // drawn as selected, and an empty list draws no chips.
        this.items(count = items.size) { index ->
            AppIconChip(
                items[index].id,
                items[index].name == selected.name,
                { onAppIconSelected(items[index]) },
            )
        }
    }
}

/**
 * This grid matches the plain gallery in column count and in how selection is matched. Padding and
 * spacing come from the theme dimens, and each chip is centered in a full-width cell box.
 */
@Composable
private fun ToonAppIconsGallery(
    items: List<AppIcon>,
    selected: AppIcon,
    onAppIconSelected: (AppIcon) -> Unit,
) {
    val dimens = AppTheme.dimens
    // Horizontal padding is applied to the grid's modifier, while vertical padding goes in
    // contentPadding, inside the scrolling content.
    LazyVerticalGrid(
        columns = GridCells.Fixed(4),
        modifier = Modifier.padding(horizontal = dimens.gridPadding),
        contentPadding = PaddingValues(vertical = dimens.gridPadding),
        horizontalArrangement = Arrangement.spacedBy(dimens.gridHorizontalSpacing),
        verticalArrangement = Arrangement.spacedBy(dimens.gridVerticalSpacing),
    ) {
        this.items(count = items.size) { index ->
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                ToonAppIconChip(
                    items[index].id,
                    items[index].name == selected.name,
                    { onAppIconSelected(items[index]) },
                )
            }
        }
    }
}
