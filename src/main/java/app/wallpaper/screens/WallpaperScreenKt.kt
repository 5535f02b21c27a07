/*
 * Shows and edits the saved wallpaper configuration in one Compose screen: a phone-frame preview
 * on top and a settings card below. On first composition the saved Wallpaper is loaded into local
 * state, and a preview ThemeDetail is derived from it. Each settings row opens another activity
 * through one of three result launchers. When that activity returns OK, its extra is applied to
 * the state and saved through WallpaperHelper.saveWallpaperConfig; any other result reloads the
 * saved config. The quote switch and the delete dialog change state directly, without opening an
 * activity.
 */
package app.wallpaper.screens

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.IntentCompat
import app.common.util.IntentKeys
import app.common.util.isResultOk
import app.common.util.launchHorizontalSplit
import app.common.util.toArrayList
import app.base.BaseActivity
import app.content.refreshTimeDescription
import app.content.wallpaperTypeLabel
import app.resources.AppDrawables
import app.resources.AppStrings
import app.theme.AppTheme
import app.ui.tables.ScreenViewedEffect
import app.view.components.DeleteWallpaperDialog
import com.velmerel.view.components.ScreenTopBar
import app.view.components.settingsCard as SettingsCard
import app.view.components.ThemeBackgroundForTheme
import app.view.components.ThemeLabelText
import com.velmerel.view.components.ActionNavigationIcon
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.HairlineDivider as hairlineDivider
import app.ui.tables.introductionTitle
import app.view.components.switchRow as switchDetailCell
import app.view.components.showTableRow
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.ContentManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.WallpaperHelper
import com.velmerel.model.Category
import com.velmerel.model.Wallpaper
import com.velmerel.model.WallpaperType
import app.themes2.ThemeCatalog
import app.themes2.ThemesRepository
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.topics.reminderswidget.TopicsRemindersWidgetActivity
import com.velmerel.view.wallpaper.WallpaperRefreshActivity
import com.velmerel.view.wallpaper.WallpaperTypeActivity
import theme.ThemeDetail
import theme.ThemeSelection
import theme.selectionItems

/**
 * Holds three pieces of local state: the delete-dialog flag, the Wallpaper being edited and the
 * ThemeDetail drawn in the preview. The helpers below never touch this state directly; they get
 * getter and setter lambdas, so a write made through a setter is seen by the next getter call
 * within the same handler. The settings card shows only once wallpaper is non-null, which first
 * happens when the LaunchedEffect runs loadCurrentWallpaper.
 */
@Composable
fun WallpaperScreen(
    onNavigationClick: () -> Unit
) {
    val context = LocalContext.current
    var showRemoveDialog by remember { mutableStateOf(false) }
    var wallpaper by remember { mutableStateOf<Wallpaper?>(null) }
    // The preview starts as the catalog's default theme and is replaced when loadCurrentWallpaper
    // runs in the LaunchedEffect below.
    var preview by remember { mutableStateOf(ThemeCatalog.defaultTheme()) }

    // Keyed on Unit, so the saved config is read once when the screen enters composition, not on
    // each recomposition.
    LaunchedEffect(Unit) {
        loadCurrentWallpaper({ wallpaper }, { wallpaper = it }, { preview = it })
    }

    // Shared by the location row and the refresh row. Both return a whole Wallpaper under
    // EXTRA_WALLPAPER, so one handler serves both.
    val wallpaperLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleWallpaperResult({ wallpaper }, { wallpaper = it }, { preview = it }, result)
    }

    // Result launcher for the themes row; its handler reads a ThemeSelection from the returned
    // intent.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleThemeResult({ wallpaper }, { wallpaper = it }, { preview = it }, result)
    }

    // Result launcher for the topics row; its handler reads a list of categories from the returned
    // intent.
    val categoriesLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleCategoriesResult({ wallpaper }, { wallpaper = it }, { preview = it }, result)
    }

    ScreenViewedEffect("Wallpaper Detail Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(AppStrings.wallpaper_title),
                navigationIcon = {
                    BackNavigationIcon {
                        // The screen event is tracked before onNavigationClick runs, so it is
                        // recorded even if navigation ends this composition.
                        Analytics.trackScreen("Wallpaper Detail Screen")
                        onNavigationClick()
                    }
                },
                actions = {
                    ActionNavigationIcon(
                        icon = AppDrawables.ic_delete,
                    ) {
                        // Only raises the flag. The dialog at the end of this function is composed
                        // while the flag is true, and every one of its callbacks sets it back to
                        // false.
                        showRemoveDialog = true
                    }
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp)
        ) {

            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                introductionTitle(
                    text = stringResource(AppStrings.wallpaper_intro_title)
                )
                // Device frame with the wallpaper preview drawn inside its screen area
                Box(contentAlignment = Alignment.Center) {
                    Image(
                        painter = painterResource(AppDrawables.phone_frame),
                        contentDescription = "",
                        modifier = Modifier
                            .height(400.dp)
                            .width(290.dp),
                    )
                    // The padding places this box over the screen area of the frame image. Its
                    // content area is 290 − 22 − 22 = 246 dp wide and 370 − 52 − 12 = 306 dp tall,
                    // and the clip rounds that area's corners at 24 dp.
                    Box(
                        modifier = Modifier
                            .height(370.dp)
                            .width(290.dp)
                            .padding(start = 22.dp, top = 52.dp, end = 22.dp, bottom = 12.dp)
                            .clip(RoundedCornerShape(24.dp)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The first child of the Box, so it is drawn under the overlay image and
                        // the quote text that follow.
                        ThemeBackgroundForTheme(
                            theme = preview,
                            modifier = Modifier
                                .height(370.dp)
                                .width(250.dp),
                        )

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 24.dp),
                            contentAlignment = Alignment.TopCenter
                        ) {
                            // Picks the overlay from the location. WallpaperType.Home gets the
                            // home overlay; every other type gets the lock overlay, and so does a
                            // null wallpaper before loading finishes.
                            val paintRes = when (wallpaper?.type) {
                                WallpaperType.Home -> {
                                    painterResource(AppDrawables.wallpaper_home_overlay)
                                }
                                else -> painterResource(AppDrawables.wallpaper_lock_overlay)
                            }
                            Image(
                                painter = paintRes,
                                contentDescription = "",
                                modifier = Modifier.height(50.dp),
                            )
                        }

                        // Fades between 0 and 1 over 300 ms when includeQuote flips. The quote
                        // text stays laid out even at alpha 0, so the preview layout does not
                        // shift when it shows or hides.
                        val dynamicAlpha by animateFloatAsState(
                            targetValue = if (wallpaper?.includeQuote == true) 1f else 0f,
                            animationSpec = tween(300),
                            label = "quoteAlpha"
                        )

                        ThemeLabelText(
                            text = stringResource(AppStrings.wallpaper_preview_quote),
                            theme = preview,
                            modifier = Modifier
                                .alpha(dynamicAlpha)
                                .padding(horizontal = 4.dp)
                                .fillMaxSize()
                                .wrapContentHeight()
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = stringResource(AppStrings.wallpaper_settings_title),
                    style = AppTheme.typography.bodyLarge,
                    color = AppTheme.colorScheme.onBackground,
                    modifier = Modifier.padding(bottom = 12.dp)
                )

                // The whole settings section is skipped while wallpaper is null. mWallpaper is the
                // snapshot from this composition, and the row handlers capture it.
                wallpaper?.let { mWallpaper ->
                    val wallpapersTitle: String = remember(mWallpaper.wallpapers) {
                        when (mWallpaper.wallpapers) {
                            is ThemeSelection.Single -> ""
                            is ThemeSelection.Mix -> "Mix"
                            is ThemeSelection.Random -> "Random"
                        }
                    }

                    // Resolves each stored topic through getCategoryBySlug and drops any that
                    // return null. For example, two resolvable topics show the "multiple topics"
                    // string, one shows that category's title, and none shows an empty title. The
                    // cache is keyed on the topic list only.
                    val topicsTitle: String = remember(mWallpaper.topics) {
                        val titles = mWallpaper.topics.mapNotNull { ContentManager.getCategoryBySlug(it)?.title }
                        if (titles.isEmpty()) {
                            ""
                        } else if (titles.size == 1) {
                            titles.first()
                        } else {
                            context.getString(AppStrings.wallpaper_multiple_topics)
                        }
                    }

                    // The rows inside this card are separated by hairline dividers and share the
                    // same padding of 16 dp horizontal and 12 dp vertical.
                    SettingsCard(
                        modifier = Modifier,
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        Column {

                            showTableRow(
                                title = stringResource(AppStrings.wallpaper_theme_title),
                                actionTitle = wallpapersTitle,
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                onClick = {
                                    openThemes(
                                        context = context,
                                        wallpaper = mWallpaper,
                                        launcher = launcher
                                    )
                                }
                            )
                            hairlineDivider()

                            showTableRow(
                                title = stringResource(AppStrings.wallpaper_location_title),
                                actionTitle = wallpaperTypeLabel(context, mWallpaper.type),
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                onClick = {
                                    openLocation(
                                        context = context,
                                        wallpaper = mWallpaper,
                                        launcher = wallpaperLauncher
                                    )
                                }
                            )
                            hairlineDivider()

                            // Toggling saves at once and needs no other activity, unlike the other
                            // rows.
                            switchDetailCell(
                                title = stringResource(AppStrings.wallpaper_include_quote),
                                checked = mWallpaper.includeQuote,
                                modifier = Modifier
                                    .padding(horizontal = 16.dp, vertical = 12.dp),
                                onClick = {
                                    toggleQuote(
                                        wallpaper = mWallpaper,
                                        updateWallpaper = { wallpaper = it },
                                        updatePreview = { preview = it }
                                    )
                                }
                            )
                            hairlineDivider()

                            // The topics row matters only when a quote is drawn, so it is hidden
                            // whenever includeQuote is false.
                            AnimatedVisibility(
                                visible = mWallpaper.includeQuote,
                                enter = fadeIn(animationSpec = tween(300)),
                                exit = fadeOut(animationSpec = tween(300))
                            ) {
                                Column {

                                    showTableRow(
                                        title = stringResource(AppStrings.wallpaper_topics_title),
                                        actionTitle = topicsTitle,
                                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                        onClick = {
                                            openTopics(
                                                context = context,
                                                wallpaper = mWallpaper,
                                                launcher = categoriesLauncher
                                            )
                                        }
                                    )
                                    hairlineDivider()

                                }

                            }

                            // The refresh row appears when something can change over time: a
                            // quote, or a Mix or Random theme selection. A Single selection with
                            // no quote hides it.
                            AnimatedVisibility(
                                visible = mWallpaper.includeQuote
                                        || mWallpaper.wallpapers is ThemeSelection.Mix
                                        || mWallpaper.wallpapers is ThemeSelection.Random,
                                enter = fadeIn(animationSpec = tween(300)),
                                exit = fadeOut(animationSpec = tween(300))
                            ) {
                                // Opens the refresh activity through wallpaperLauncher, the same
                                // launcher as the location row. The refresh screen therefore also
                                // reports back a whole Wallpaper.
                                showTableRow(
                                    title = stringResource(AppStrings.wallpaper_refresh_title),
                                    actionTitle = refreshTimeDescription(context, mWallpaper.refreshTime),
                                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                    onClick = {
                                        openRefresh(
                                            context = context,
                                            wallpaper = mWallpaper,
                                            launcher = wallpaperLauncher
                                        )
                                    }
                                )
                            }
                        }
                    }
                }
            }

        }
    }

    // The dialog is composed only while the flag is true. Dismiss, confirm and cancel each pass a
    // setter so the helper can clear the flag.
    if (showRemoveDialog) {
        DeleteWallpaperDialog(
            onDismiss = { onRemoveCanceled { showRemoveDialog = it } },
            onConfirm = { onRemoveConfirmed(onNavigationClick) { showRemoveDialog = it } },
            onCancel = { onRemoveCancelTapped { showRemoveDialog = it } }
        )
    }
}

/**
 * Used for dismissing the dialog outside its buttons. It hides the dialog first and then tracks
 * the cancel event.
 */
private fun onRemoveCanceled(updateShow: (Boolean) -> Unit) {
    updateShow(false)
    AnalyticsManager.trackEvent("Wallpaper Remove Dialog - Canceled")
}

/**
 * The steps run in this order: track the tap, hide the dialog, call onNavigationClick to leave the
 * screen, and only then call WallpaperHelper.clearWallpaper. The screen is not asked to redraw a
 * cleared state.
 */
private fun onRemoveConfirmed(onNavigationClick: () -> Unit, updateShow: (Boolean) -> Unit) {
    AnalyticsManager.trackEvent("Wallpaper Remove Dialog - Delete Button Tapped")
    updateShow(false)
    onNavigationClick()
    WallpaperHelper.clearWallpaper()
}

/**
 * Handles the dialog's cancel button. It differs from onRemoveCanceled only in the order of the
 * two steps and in the event name.
 */
private fun onRemoveCancelTapped(updateShow: (Boolean) -> Unit) {
    AnalyticsManager.trackEvent("Wallpaper Remove Dialog - Cancel Button Tapped")
    updateShow(false)
}

/**
 * Falls back to a default Wallpaper() when nothing is saved, so the state is non-null after this
 * call. The preview is then taken by reading the state back through the getter, which returns the
 * value just written. This function is also the fallback used by all three result handlers when an
 * activity does not return OK.
 */
private fun loadCurrentWallpaper(
    getWallpaper: () -> Wallpaper?,
    updateWallpaper: (Wallpaper?) -> Unit,
    updatePreview: (ThemeDetail) -> Unit
) {
    val savedWallpaper = WallpaperHelper.getSavedWallpaper()
    updateWallpaper(savedWallpaper ?: Wallpaper())
    val preview = (getWallpaper() ?: Wallpaper()).wallpaperPreview
    updatePreview(preview)
}

/**
 * A null wallpaper, meaning the intent had no EXTRA_WALLPAPER, changes nothing. Otherwise the
 * state is replaced and the config saved. The preview is not recomputed on this path, so it keeps
 * its earlier value.
 */
private fun applyPickedWallpaper(
    updateWallpaper: (Wallpaper?) -> Unit,
    wallpaper: Wallpaper?
) {
    if (wallpaper != null) {
        updateWallpaper(wallpaper)
        WallpaperHelper.saveWallpaperConfig(wallpaper)
    }
}

/**
 * A null theme, meaning the result had no "theme" extra, leaves state and saved config untouched.
 * Nothing is reloaded either.
 */
private fun applyTheme(
    getWallpaper: () -> Wallpaper?,
    updateWallpaper: (Wallpaper?) -> Unit,
    updatePreview: (ThemeDetail) -> Unit,
    theme: ThemeSelection?
) {
    if (theme != null) {
        // Picks the base in this order: the current state, then the saved config, then a fresh
        // Wallpaper(). Fields other than wallpapers and currentTheme are carried over from the
        // base.
        val base = getWallpaper()
            ?: WallpaperHelper.getSavedWallpaper()
            ?: Wallpaper()
        val items = theme.selectionItems()
        // Both branches look up the first item of the selection in the ThemesRepository taken from
        // ServiceLocator. The repository must be registered there: a null provider value fails the
        // non-null cast. An empty selection gives a null currentTheme.
        val preview = when (theme) {
            is ThemeSelection.Single -> items.firstOrNull()
                ?.let { (ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository).getThemeAsset(it) }
            is ThemeSelection.Mix, is ThemeSelection.Random -> items.firstOrNull()
                ?.let { (ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository).getThemeAsset(it) }
        }
        val updated = base.copy(
            wallpapers = theme,
            currentTheme = preview
        )
        // The state is updated first, then the config is saved, and then the preview is recomputed
        // from the updated copy's wallpaperPreview.
        updateWallpaper(updated)
        WallpaperHelper.saveWallpaperConfig(updated)
        updatePreview(updated.wallpaperPreview)
    }
}

/**
 * A null list, meaning no extra, changes nothing. An empty list is still applied, through the
 * fallback below.
 */
private fun applyTopics(
    getWallpaper: () -> Wallpaper?,
    updateWallpaper: (Wallpaper?) -> Unit,
    categories: ArrayList<Category>?
) {
    if (categories != null) {
        val base = getWallpaper()
            ?: WallpaperHelper.getSavedWallpaper()
            ?: Wallpaper()
        // Stores each returned category's id. When the user returns an empty list, the topics
        // become the default category's id. If there is no default either, topics become empty.
        // For example, returning [] with a default category d gives [d.id].
        val topics = categories.map { it.id }.ifEmpty {
            listOfNotNull(ContentManager.getDefaultCategory()?.id)
        }
        val updated = base.copy(topics = topics)
        updateWallpaper(updated)
        WallpaperHelper.saveWallpaperConfig(updated)
    }
}

/**
 * Handles results from both the location and refresh activities. On OK it applies the Wallpaper
 * from EXTRA_WALLPAPER; on any other code it re-reads the saved config, which discards unsaved
 * state.
 */
private fun handleWallpaperResult(
    getWallpaper: () -> Wallpaper?,
    updateWallpaper: (Wallpaper?) -> Unit,
    updatePreview: (ThemeDetail) -> Unit,
    result: ActivityResult
) {
    if (result.isResultOk) {
        val data = result.data
        applyPickedWallpaper(
            updateWallpaper = updateWallpaper,
            wallpaper = data?.let { IntentCompat.getParcelableExtra(it, IntentKeys.EXTRA_WALLPAPER, Wallpaper::class.java) }
        )
    } else {
        loadCurrentWallpaper(getWallpaper, updateWallpaper, updatePreview)
    }
}

private fun handleThemeResult(
    getWallpaper: () -> Wallpaper?,
    updateWallpaper: (Wallpaper?) -> Unit,
    updatePreview: (ThemeDetail) -> Unit,
    result: ActivityResult
) {
    // On OK it reads a ThemeSelection stored under the literal key "theme" and hands it to
    // applyTheme. On any other code it reloads the saved config.
    if (result.isResultOk) {
        val data = result.data
        applyTheme(
            getWallpaper = getWallpaper,
            updateWallpaper = updateWallpaper,
            updatePreview = updatePreview,
            theme = data?.let { IntentCompat.getParcelableExtra(it, "theme", ThemeSelection::class.java) }
        )
    } else {
        loadCurrentWallpaper(getWallpaper, updateWallpaper, updatePreview)
    }
}

@Suppress("UNCHECKED_CAST")
private fun handleCategoriesResult(
    getWallpaper: () -> Wallpaper?,
    updateWallpaper: (Wallpaper?) -> Unit,
    updatePreview: (ThemeDetail) -> Unit,
    result: ActivityResult
) {
    if (result.isResultOk) {
        // On API 33 (Tiramisu) and later it uses the typed getSerializableExtra. Earlier versions
        // use the untyped call with a safe cast, so a value that is not an ArrayList becomes null.
        // A missing intent also gives null.
        val categories = result.data?.let { intent ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(IntentKeys.EXTRA_CATEGORIES, ArrayList::class.java)
            } else {
                intent.getSerializableExtra(IntentKeys.EXTRA_CATEGORIES) as? ArrayList<*>
            }
        }
        // The unchecked cast does not check the elements. The topics activity must return Category
        // objects, or applyTopics fails when it reads each one's id.
        applyTopics(
            getWallpaper = getWallpaper,
            updateWallpaper = updateWallpaper,
            categories = categories as ArrayList<Category>?
        )
    } else {
        loadCurrentWallpaper(getWallpaper, updateWallpaper, updatePreview)
    }
}

/**
 * Two events are tracked before the activity is found, so they are recorded even when the lookup
 * below throws. The loop unwraps ContextWrapper layers through baseContext until it reaches a
 * BaseActivity, which launchHorizontalSplit needs. If no layer is a BaseActivity, it throws
 * IllegalStateException.
 */
private fun openThemes(
    context: Context,
    wallpaper: Wallpaper,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    AnalyticsManager.trackEvent("Wallpaper Detail Screen - Change Wallpaper Tapped")
    AnalyticsManager.trackEvent(
        "Wallpaper Selection Screen - Viewed",
        mapOf("Origin" to "Wallpaper Detail Screen")
    )
    var currentContext = context
    while (currentContext is ContextWrapper) {
        if (currentContext is BaseActivity) {
            val intent = Intent(currentContext, ThemesActivity::class.java)
            intent.putExtra(IntentKeys.EXTRA_WALLPAPER, wallpaper)
            launcher.launchHorizontalSplit(currentContext, intent)
            return
        }
        currentContext = currentContext.baseContext
    }
    throw IllegalStateException("No activity found")
}

/**
 * Uses the same activity lookup and throw as openThemes. It sends the current Wallpaper to
 * WallpaperTypeActivity, whose result comes back through handleWallpaperResult.
 */
private fun openLocation(
    context: Context,
    wallpaper: Wallpaper,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    AnalyticsManager.trackEvent("Wallpaper Detail Screen - Change Location Tapped")
    var currentContext = context
    while (currentContext is ContextWrapper) {
        if (currentContext is BaseActivity) {
            val intent = Intent(currentContext, WallpaperTypeActivity::class.java)
            intent.putExtra(IntentKeys.EXTRA_WALLPAPER, wallpaper)
            launcher.launchHorizontalSplit(currentContext, intent)
            return
        }
        currentContext = currentContext.baseContext
    }
    throw IllegalStateException("No activity found")
}

/**
 * The Status property records the new value, not the old one. For example, tapping while
 * includeQuote is false logs true.
 */
private fun toggleQuote(
    wallpaper: Wallpaper,
    updateWallpaper: (Wallpaper?) -> Unit,
    updatePreview: (ThemeDetail) -> Unit
) {
    AnalyticsManager.trackEvent(
        "Wallpaper Detail Screen - Quote Tapped",
        mapOf("Status" to !wallpaper.includeQuote)
    )
    // Works on the composition's snapshot of the wallpaper. The copy replaces the state and is
    // saved at once, then the preview is recomputed from that copy.
    val updatedWallpaper = wallpaper.copy(includeQuote = !wallpaper.includeQuote)
    updateWallpaper(updatedWallpaper)
    WallpaperHelper.saveWallpaperConfig(updatedWallpaper)
    val preview = (updatedWallpaper ?: Wallpaper()).wallpaperPreview
    updatePreview(preview)
}

/**
 * Unlike openThemes and openLocation, the event is tracked only after a BaseActivity is found. The
 * intent carries resolved Category objects rather than the stored topic strings, and topics that
 * getCategoryBySlug cannot resolve are left out.
 */
private fun openTopics(
    context: Context,
    wallpaper: Wallpaper,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    var currentContext = context
    while (currentContext is ContextWrapper) {
        if (currentContext is BaseActivity) {
            AnalyticsManager.trackEvent("Wallpaper Detail Screen - Change Topics Tapped")
            val intent = Intent(currentContext, TopicsRemindersWidgetActivity::class.java)
            val selectedCategories = wallpaper.topics.mapNotNull { ContentManager.getCategoryBySlug(it) }
            intent.putExtra(IntentKeys.EXTRA_CATEGORIES, selectedCategories.toArrayList())
            launcher.launchHorizontalSplit(currentContext, intent)
            return
        }
        currentContext = currentContext.baseContext
    }
    throw IllegalStateException("No activity found")
}

/**
 * Tracks its event only once a BaseActivity is found, then launches WallpaperRefreshActivity with
 * the current Wallpaper. Its result comes back through handleWallpaperResult because the caller
 * passes wallpaperLauncher.
 */
private fun openRefresh(
    context: Context,
    wallpaper: Wallpaper,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    var currentContext = context
    while (currentContext is ContextWrapper) {
        if (currentContext is BaseActivity) {
            AnalyticsManager.trackEvent("Wallpaper Detail Screen - Change Frequency Tapped")
            val intent = Intent(currentContext, WallpaperRefreshActivity::class.java)
            intent.putExtra(IntentKeys.EXTRA_WALLPAPER, wallpaper)
            launcher.launchHorizontalSplit(currentContext, intent)
            return
        }
        currentContext = currentContext.baseContext
    }
    throw IllegalStateException("No activity found")
}
