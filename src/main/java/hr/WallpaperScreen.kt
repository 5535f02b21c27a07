/*
 * Shows the saved wallpaper settings, lets the user edit them and previews the result on a phone
 * mock-up. Three remembered values hold the screen state: the current Wallpaper, its preview theme
 * and whether the delete dialog is open. A LaunchedEffect loads the saved Wallpaper from
 * WallpaperManager on first composition. Each settings row opens an activity through one of three
 * result launchers. An OK result is merged into the Wallpaper and saved; any other result reloads
 * the saved copy. The quote switch saves directly, and confirming delete navigates back and then
 * resets the stored wallpaper.
 */
package hr

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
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
import androidx.compose.foundation.layout.fillMaxHeight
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
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.WallpaperManager
import com.velmerel.model.Category
import com.velmerel.model.Wallpaper
import com.velmerel.model.WallpaperType
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.topics.reminderswidget.TopicsRemindersWidgetActivity
import com.velmerel.view.wallpaper.WallpaperRefreshActivity
import com.velmerel.view.wallpaper.WallpaperTypeActivity
import em.refreshTimeLabel
import em.wallpaperTypeLabel
import app.res.DrawableResources
import app.res.StringIds
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.DeleteWallpaperDialog
import app.ui.tables.HeaderText
import app.ui.tables.ListDivider
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.SettingsCard
import app.ui.tables.SettingsRow
import app.ui.tables.SettingsSwitchRow
import app.ui.tables.TextBackgroundBox
import app.ui.tables.ThemePreview
import app.ui.tables.ThemedText
import app.ui.tables.TopBarIconButton
import app.base.BaseActivity
import app.themes.DefaultThemes
import app.themes.ThemesRepository
import ui.theme.AppTheme
import tn.WallpaperThemes
import tn.themeIds
import xl.textBackground
import xl.textBackgroundColor
import app.util.CategoryExtrasCodec
import app.util.IntentExtras
import app.common.util.isResultOk
import app.util.launchActivity

// Walks the ContextWrapper chain up to the hosting BaseActivity.
private fun Context.findActivity(): BaseActivity {
    var current: Context = this
    while (current is ContextWrapper) {
        if (current is BaseActivity) {
            return current
        }
        current = current.baseContext
    }
    // Reached only when unwrapping ends at a context that is not a ContextWrapper. Every open*
    // helper below calls findActivity, so a host outside a BaseActivity makes a row tap throw.
    throw IllegalStateException("No activity found")
}

@Composable
fun WallpaperScreen(
    onNavigationClick: () -> Unit,
) {
    // Used by findActivity when launching activities and by the label helpers that turn type,
    // refresh time and topic count into text.
    val context = LocalContext.current

    var isRemoveDialogVisible by remember { mutableStateOf(false) }
    // Stays null until the LaunchedEffect runs reloadWallpaper, so the first frames show the
    // mock-up without the settings card.
    var wallpaper by remember { mutableStateOf<Wallpaper?>(null) }
    // Starts as the default theme so the mock-up can draw before anything is loaded; afterwards it
    // is copied from the wallpaper whenever that is reloaded, re-themed or toggled.
    var wallpaperPreview by remember { mutableStateOf(DefaultThemes.defaultTheme()) }

    // Reads the saved Wallpaper and falls back to a fresh Wallpaper() when none is stored, so the
    // settings card always has something to show once loaded. The second elvis is needed because a
    // delegated state var cannot be smart-cast after the null check.
    fun reloadWallpaper() {
        wallpaper = WallpaperManager.getSavedWallpaper()
        if (wallpaper == null) {
            wallpaper = Wallpaper()
        }
        wallpaperPreview = (wallpaper ?: Wallpaper()).wallpaperPreview
    }

    // Applies a Wallpaper returned by the location or refresh screens and saves it. A null,
    // meaning no extra came back, leaves both state and storage untouched. wallpaperPreview is not
    // changed here.
    fun onWallpaperSelected(selected: Wallpaper?) {
        if (selected != null) {
            wallpaper = selected
            WallpaperManager.saveWallpaper(selected)
        }
    }

    // Merges a returned theme into the in-memory wallpaper, falling back to the saved one and then
    // to a fresh one. It stores the new theme and its preview drawable together in one copy.
    fun onThemeSelected(theme: WallpaperThemes?) {
        if (theme != null) {
            val w = wallpaper ?: WallpaperManager.getSavedWallpaper() ?: Wallpaper()
            // The first id of the theme decides the preview; a theme with no ids gives a null
            // previewDrawable and skips the repository lookup.
            val defaultTheme = themeIds(theme).firstOrNull()
            val previewDrawable = defaultTheme?.let {
                val repository = ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository
                repository.getTheme(it)
            }
            val updated = w.copy(wallpapers = theme, wallpaperPreview = previewDrawable)
            wallpaper = updated
            WallpaperManager.saveWallpaper(updated)
            // Copied from the saved value so the mock-up shows exactly what was stored.
            wallpaperPreview = updated.wallpaperPreview
        }
    }

    // Turns the returned categories into their ids; for example, categories with ids a and b
    // become topics [a, b].
    fun onTopicsSelected(topics: ArrayList<Category>?) {
        if (topics != null) {
            val w = wallpaper ?: WallpaperManager.getSavedWallpaper() ?: Wallpaper()
            var ids = topics.map { it.id }

            // An empty selection falls back to the default category.
            if (ids.isEmpty()) {
                val defaultTopic = ContentManager.getDefaultCategory()?.id
                // If ContentManager has no default category, this list holds a single null.
                ids = listOf(defaultTopic)
            }

            val updated = w.copy(topics = ids)
            wallpaper = updated
            WallpaperManager.saveWallpaper(updated)
        }
    }

    // Shared by the location and refresh-frequency launchers, which both return a whole Wallpaper
    // under EXTRA_WALLPAPER. A cancelled or failed result re-reads storage instead.
    fun handleWallpaperResult(result: ActivityResult) {
        if (result.isResultOk) {
            val intent = result.data
            onWallpaperSelected(
                intent?.let { IntentCompat.getParcelableExtra(it, IntentExtras.EXTRA_WALLPAPER, Wallpaper::class.java) }
            )
        } else {
            reloadWallpaper()
        }
    }

    // Reads the returned theme only under the literal key "theme", not an IntentExtras constant.
    fun handleThemeResult(result: ActivityResult) {
        if (result.isResultOk) {
            val intent = result.data
            onThemeSelected(
                intent?.let { IntentCompat.getParcelableExtra(it, "theme", WallpaperThemes::class.java) }
            )
        } else {
            reloadWallpaper()
        }
    }

    fun handleCategoriesResult(result: ActivityResult) {
        if (result.isResultOk) {
            val intent = result.data
            val categories = intent?.let {
                // API 33 and above use the typed getSerializableExtra overload. Older versions use
                // the untyped one with a safe cast, so a value that is not a list becomes null and
                // is ignored.
                if (Build.VERSION.SDK_INT >= 33) {
                    it.getSerializableExtra(IntentExtras.EXTRA_CATEGORIES, ArrayList::class.java)
                } else {
                    it.getSerializableExtra(IntentExtras.EXTRA_CATEGORIES) as? ArrayList<*>
                }
            }
            // The cast checks only that the value is an ArrayList; its element type is taken on
            // trust by onTopicsSelected.
            onTopicsSelected(categories as ArrayList<Category>?)
        } else {
            reloadWallpaper()
        }
    }

    // Keyed on Unit, so it runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        reloadWallpaper()
    }

    // wallpaperLauncher serves both openWallpaperType and openRefreshSettings; themeLauncher and
    // categoriesLauncher each serve one screen.
    val wallpaperLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleWallpaperResult(result)
    }

    val themeLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleThemeResult(result)
    }

    val categoriesLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleCategoriesResult(result)
    }

    ScreenViewedEffect("Wallpaper Detail Screen - Viewed")

    // A back tap logs a "Wallpaper Detail Screen" screen view before running the caller's
    // navigation callback.
    fun trackAndInvokeBack(onClick: () -> Unit) {
        AnalyticsManager.trackScreenViewed("Wallpaper Detail Screen")
        onClick()
    }

    @Composable
    fun navigationIcon(onClick: () -> Unit) {
        BackNavigationIcon(onClick = { trackAndInvokeBack(onClick) })
    }

    // Only sets the flag; the dialog itself is drawn at the end of the screen when the flag is
    // true.
    fun showRemoveDialog() { isRemoveDialogVisible = true }

    @Composable
    fun topBar() {
        ScreenTopBar(
            stringResource(StringIds.wallpaperTitle),
            navigationIcon = { navigationIcon(onNavigationClick) },
            actions = { TopBarIconButton(DrawableResources.icTrash, onClick = { showRemoveDialog() }) }
        )
    }

    // Logs the tap and the selection screen's view with its origin, then passes the current
    // wallpaper along. The answer comes back through themeLauncher to handleThemeResult.
    fun openThemes(current: Wallpaper) {
        AnalyticsManager.trackEvent("Wallpaper Detail Screen - Change Wallpaper Tapped")
        AnalyticsManager.trackEventWithProperties(
            "Wallpaper Selection Screen - Viewed",
            mapOf("Origin" to "Wallpaper Detail Screen")
        )
        val activity = context.findActivity()
        val intent = Intent(activity, ThemesActivity::class.java).apply { putExtra(IntentExtras.EXTRA_WALLPAPER, current) }
        launchActivity(themeLauncher, activity, intent)
    }

    fun openWallpaperType(current: Wallpaper) {
        AnalyticsManager.trackEvent("Wallpaper Detail Screen - Change Location Tapped")
        val activity = context.findActivity()
        val intent = Intent(activity, WallpaperTypeActivity::class.java).apply { putExtra(IntentExtras.EXTRA_WALLPAPER, current) }
        launchActivity(wallpaperLauncher, activity, intent)
    }

    // Flips includeQuote on the snapshot passed in by the row, not on the state. For example, true
    // is logged as Status false and saved as false. The preview is re-copied so it stays in step
    // with the stored value.
    fun onQuoteToggled(current: Wallpaper) {
        AnalyticsManager.trackEventWithProperties(
            "Wallpaper Detail Screen - Quote Tapped",
            mapOf("Status" to !current.includeQuote)
        )
        wallpaper = current.copy(includeQuote = !current.includeQuote)
        WallpaperManager.saveWallpaper(wallpaper)
        wallpaperPreview = (wallpaper ?: Wallpaper()).wallpaperPreview
    }

    // Resolves each stored topic through getCategoryBySlug and silently drops any it cannot find.
    // For example, topics [x, y] where only x resolves send a one-element list, encoded by
    // CategoryExtrasCodec.
    fun openTopics(current: Wallpaper) {
        val activity = context.findActivity()
        AnalyticsManager.trackEvent("Wallpaper Detail Screen - Change Topics Tapped")

        val intent = Intent(activity, TopicsRemindersWidgetActivity::class.java)
        val topics = current.topics

        val categories = ArrayList<Category>()
        topics.forEach {
            val category = ContentManager.getCategoryBySlug(it)
            if (category != null) {
                categories.add(category)
            }
        }

        intent.putExtra(IntentExtras.EXTRA_CATEGORIES, CategoryExtrasCodec.encode(categories))

        launchActivity(categoriesLauncher, activity, intent)
    }

    // Uses wallpaperLauncher, so the returned Wallpaper is applied exactly like one from the
    // location screen.
    fun openRefreshSettings(current: Wallpaper) {
        val activity = context.findActivity()
        AnalyticsManager.trackEvent("Wallpaper Detail Screen - Change Frequency Tapped")

        val intent = Intent(activity, WallpaperRefreshActivity::class.java)
        intent.putExtra(IntentExtras.EXTRA_WALLPAPER, current)

        launchActivity(wallpaperLauncher, activity, intent)
    }

    // Every click handler acts on the current snapshot taken at this composition. A change made
    // through a row takes effect on the next recomposition.
    @Composable
    fun detailsContent(current: Wallpaper, wallpapersLabel: String, topicsLabel: String) {
        Column {
            SettingsRow(
                stringResource(StringIds.wallpaper),
                wallpapersLabel,
                Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                onClick = { openThemes(current) }
            )
            ListDivider()

            SettingsRow(
                stringResource(StringIds.location),
                wallpaperTypeLabel(context, current.type),
                Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                onClick = { openWallpaperType(current) }
            )
            ListDivider()

            SettingsSwitchRow(
                stringResource(StringIds.includeQuote),
                current.includeQuote,
                Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                onClick = { onQuoteToggled(current) }
            )
            ListDivider()

            // The topics row is shown only while quotes are included, fading in and out over 300
            // ms.
            AnimatedVisibility(
                visible = current.includeQuote,
                enter = fadeIn(tween(300)),
                exit = fadeOut(tween(300))
            ) {
                Column {
                    SettingsRow(
                        stringResource(StringIds.topics),
                        topicsLabel,
                        Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        onClick = { openTopics(current) }
                    )
                    ListDivider()
                }
            }

            // The refresh frequency only matters when the wallpaper can change.
            AnimatedVisibility(
                visible = current.includeQuote ||
                    current.wallpapers is WallpaperThemes.Mix ||
                    current.wallpapers is WallpaperThemes.Random,
                enter = fadeIn(tween(300)),
                exit = fadeOut(tween(300))
            ) {
                SettingsRow(
                    stringResource(StringIds.refreshFrequency),
                    refreshTimeLabel(context, current.refreshTime),
                    Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    onClick = { openRefreshSettings(current) }
                )
            }
        }
    }

    // The frame is 290 by 400 dp. The inner box keeps the frame's 290 dp width and removes 22 dp
    // on each side, leaving 246 dp. Its 370 dp height less 52 dp top and 12 dp bottom padding
    // leaves 306 dp. The preview asks for 250 by 370 dp and is clipped to that area's 24 dp
    // rounded corners.
    @Composable
    fun wallpaperContent(paddingValues: PaddingValues) {
        val phoneWidth = 290.dp
        val phoneHeight = 400.dp
        val screenWidth = 250.dp
        val screenHeight = 370.dp

        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxHeight()
                .padding(paddingValues)
                .padding(16.dp)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                HeaderText(stringResource(StringIds.wallpaperHeader))

                // Phone mock-up showing the current wallpaper preview
                Box(contentAlignment = Alignment.Center) {
                    Image(
                        painter = painterResource(DrawableResources.phoneFrame),
                        contentDescription = "",
                        modifier = Modifier.height(phoneHeight).width(phoneWidth)
                    )
                    Box(
                        modifier = Modifier
                            .height(screenHeight)
                            .width(phoneWidth)
                            .padding(start = 22.dp, top = 52.dp, end = 22.dp, bottom = 12.dp)
                            .clip(RoundedCornerShape(24.dp))
                    ) {
                        ThemePreview(wallpaperPreview, Modifier.height(screenHeight).width(screenWidth))

                        Box(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 24.dp),
                            contentAlignment = Alignment.TopCenter
                        ) {
                            // A Home wallpaper gets the home-screen overlay; any other type,
                            // including while the wallpaper is still null, gets the lock-screen
                            // overlay.
                            val overlay = if (wallpaper?.type == WallpaperType.Home) {
                                painterResource(DrawableResources.homeScreenOverlay)
                            } else {
                                painterResource(DrawableResources.lockScreenOverlay)
                            }
                            Image(
                                painter = overlay,
                                contentDescription = "",
                                modifier = Modifier.height(50.dp)
                            )
                        }

                        // Animates between 1 and 0 over 300 ms, matching the row fades. The sample
                        // quote stays laid out and is only made transparent.
                        val quoteAlpha by animateFloatAsState(
                            if (wallpaper?.includeQuote == true) 1.0f else 0.0f,
                            tween(300),
                            label = "quoteAlpha"
                        )
                        // With no text background the quote is drawn directly. Otherwise it is
                        // wrapped in a box using the preview's background color, and the alpha on
                        // that box fades the background together with the text.
                        val textBackground = wallpaperPreview.textBackground()
                        if (textBackground == null) {
                            ThemedText(
                                stringResource(StringIds.sampleQuote),
                                wallpaperPreview,
                                Modifier
                                    .alpha(quoteAlpha)
                                    .padding(horizontal = 4.dp)
                                    .fillMaxHeight()
                                    .wrapContentHeight()
                            )
                        } else {
                            TextBackgroundBox(
                                textBackground,
                                textBackgroundColor(wallpaperPreview),
                                Modifier.fillMaxHeight().alpha(quoteAlpha),
                                contentPadding = 4.dp
                            ) {
                                ThemedText(
                                    stringResource(StringIds.sampleQuote),
                                    wallpaperPreview,
                                    Modifier.fillMaxWidth()
                                )
                            }
                        }
                    }
                }
            }

            Spacer(Modifier.height(16.dp))

            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = stringResource(StringIds.wallpaperSettings),
                    modifier = Modifier.padding(bottom = 12.dp),
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.labelMedium
                )

                // The local val allows a smart cast of the delegated state. The whole settings
                // card is skipped while the wallpaper is still null.
                val current = wallpaper
                if (current != null) {
                    // Recomputed only when the theme changes: Single shows an empty label, Mix and
                    // Random show fixed words.
                    val wallpapersLabel = remember(current.wallpapers) {
                        when (current.wallpapers) {
                            is WallpaperThemes.Single -> ""
                            is WallpaperThemes.Mix -> "Mix"
                            is WallpaperThemes.Random -> "Random"
                        }
                    }
                    // Topics that resolve to no category are dropped before counting. For example,
                    // one title shows that title, two or more show the multipleTopics string, and
                    // none shows an empty label. The label is recomputed only when the topic list
                    // changes.
                    val topicsLabel = remember(current.topics) {
                        val titles = current.topics.mapNotNull { ContentManager.getCategoryBySlug(it)?.title }
                        when {
                            titles.isEmpty() -> ""
                            titles.size == 1 -> titles.first()
                            else -> context.getString(StringIds.multipleTopics)
                        }
                    }
                    SettingsCard(modifier = Modifier, contentPadding = PaddingValues(0.dp)) {
                        detailsContent(current, wallpapersLabel, topicsLabel)
                    }
                }
            }
        }
    }

    // Hides the dialog and runs the navigation callback first; the stored wallpaper is reset only
    // after that callback returns.
    fun onDeleteConfirmed() {
        AnalyticsManager.trackEvent("Wallpaper Remove Dialog - Delete Button Tapped")
        isRemoveDialogVisible = false
        onNavigationClick()

        WallpaperManager.resetWallpaper()
    }

    // DeleteWallpaperDialog's onDismiss and onCancel callbacks both close the dialog but log
    // separate event names; this one handles onDismiss.
    fun onDeleteCancelled() {
        isRemoveDialogVisible = false
        AnalyticsManager.trackEvent("Wallpaper Remove Dialog - Canceled")
    }

    fun onDeleteCancelTapped() {
        AnalyticsManager.trackEvent("Wallpaper Remove Dialog - Cancel Button Tapped")
        isRemoveDialogVisible = false
    }

    // The Scaffold's padding keeps content clear of the top bar; wallpaperContent applies it
    // before adding its own 16 dp.
    Scaffold(
        topBar = { topBar() },
        containerColor = AppTheme.colors.surface
    ) { paddingValues ->
        wallpaperContent(paddingValues)
    }

    // Drawn after the Scaffold, so while the flag is true the dialog appears over the screen.
    if (isRemoveDialogVisible) {
        DeleteWallpaperDialog(
            onConfirm = { onDeleteConfirmed() },
            onDismiss = { onDeleteCancelled() },
            onCancel = { onDeleteCancelTapped() }
        )
    }
}
