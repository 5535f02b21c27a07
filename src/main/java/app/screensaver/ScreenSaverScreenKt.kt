/*
 * Renders the screen saver settings screen as a Compose function that keeps three pieces of state:
 * the loaded ScreenSaver, the theme drawn in the device mockup, and whether the system currently
 * has this app's screen saver enabled. The saver loads once on first composition, and the enabled
 * flag is re-read on every resume. Three activity-result launchers carry edits from the theme,
 * topics and refresh-frequency activities back into that state, and each edit is saved through
 * ScreenSaverManager. The private open helpers walk the context chain to reach the hosting
 * BaseActivity before launching, and isScreenSaverActive reads secure settings to set the
 * activation switch.
 */
package app.screensaver

import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.HairlineDivider
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.provider.Settings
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
import androidx.compose.runtime.DisposableEffect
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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.ContentManager
import com.velmerel.managers.ScreenSaverManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.Category
import com.velmerel.model.ScreenSaver
import theme.ThemeDetail
import theme.ThemeSelection
import theme.selectionItems
import app.themes2.ThemeCatalog
import app.themes2.ThemesRepository
import com.velmerel.view.screensaver.ScreenSaverRefreshActivity
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.topics.reminderswidget.TopicsRemindersWidgetActivity
import app.base.BaseActivity
import app.common.util.IntentKeys
import app.common.util.isResultOk
import app.util.AppInstallChecker
import app.common.util.toArrayList
import app.content.toLabel
import app.resources.R
import app.theme.AppTheme
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.introductionTitle
import app.view.components.ThemeLabelText
import app.view.components.settingsCard
import app.view.components.switchRow
import app.view.components.ThemeBackgroundForTheme
import app.ui.tables.TitleDetailCell

/**
 * onNavigationClick runs after the back tap is logged. onInactive is called only from the resume
 * observer, when the system check returns false while isSearchProMode was still true.
 */
@Composable
fun ScreenSaverScreen(
    onNavigationClick: () -> Unit,
    onInactive: () -> Unit = {},
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Starts null, so the settings card below stays hidden until loadState runs. Every edit writes
    // this state and saves the same value through ScreenSaverManager.
    var screenSaver by remember { mutableStateOf<ScreenSaver?>(null) }
    // Starts at the catalog default so the mockup has a theme to draw before anything is loaded.
    // It is later replaced by the saver's screenSaverPreview.
    var preview by remember { mutableStateOf<ThemeDetail?>(ThemeCatalog.defaultTheme()) }
    // Holds the last result of isScreenSaverActive and drives the activation switch. It is not
    // written by tapping the switch.
    var isSearchProMode by remember { mutableStateOf(false) }

    // Falls back to a fresh ScreenSaver() when nothing is stored, so screenSaver is non-null
    // afterwards. It also runs when any launched activity returns a non-OK result, which drops
    // in-memory state in favor of the stored copy.
    fun loadState() {
        screenSaver = ScreenSaverManager.loadSaver() ?: ScreenSaver()
        // The elvis fallback is needed because a delegated var cannot be smart-cast. After the
        // previous line the value is already non-null.
        preview = (screenSaver ?: ScreenSaver()).screenSaverPreview
        isSearchProMode = isScreenSaverActive(context)
    }

    // The Unit key makes this run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        loadState()
    }

    // Re-check whether the screen saver is active each time the screen resumes
    DisposableEffect(lifecycleOwner) {
        // The lambda reads isSearchProMode through its state delegate, so it compares against the
        // current value. For example, if it was true and the user turned the saver off in system
        // settings, the event is logged with Status false and onInactive is called. If it was
        // false and is now true, the event is logged and the flag is set to true.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                val currentState = isScreenSaverActive(context)
                if (currentState != isSearchProMode) {
                    AnalyticsManager2.logEvent(
                        "Screen Saver Detail Screen - Activation Changed",
                        mapOf("Status" to currentState)
                    )
                    // When the saver is found switched off, isSearchProMode is updated first, then
                    // control passes to onInactive and the return skips the assignment below.
                    if (!currentState) {
                        isSearchProMode = currentState
                        onInactive()
                        return@LifecycleEventObserver
                    }
                }
                isSearchProMode = currentState
            }
        }
        // The observer is tied to this lifecycleOwner. A new owner disposes this effect and
        // registers a fresh observer.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer when the screen leaves composition stops resume checks that would
        // otherwise call onInactive for a screen that is gone.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // An OK result carrying a ScreenSaver replaces the whole saver and saves it. An OK result
    // without that extra changes nothing. Any other result reloads from storage.
    val refreshLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.isResultOk) {
            val extra: ScreenSaver? = result.data?.let {
                IntentCompat.getParcelableExtra(it, IntentKeys.EXTRA_SCREEN_SAVER, ScreenSaver::class.java)
            }
            if (extra != null) {
                screenSaver = extra
                ScreenSaverManager.saveSaverWithOrigin(extra)
            }
        } else {
            loadState()
        }
    }

    // An OK result carrying a ThemeSelection under the "theme" key updates wallpapers and
    // currentTheme. An OK result without it changes nothing, and any other result reloads stored
    // state.
    val themeLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isResultOk) {
            val themeSelection = result.data?.let {
                IntentCompat.getParcelableExtra(it, "theme", ThemeSelection::class.java)
            }
            themeSelection?.let { selection ->
                val current = screenSaver ?: ScreenSaverManager.loadSaver() ?: ScreenSaver()
                // For every selection type, the preview asset is the one for the first selected
                // id. An empty selection leaves currentTheme null.
                val ids = selection.selectionItems()
                val newPreview = when (selection) {
                    is ThemeSelection.Single -> ids.firstOrNull()?.let {
                        (ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository).getThemeAsset(it)
                    }
                    is ThemeSelection.Mix, is ThemeSelection.Random -> ids.firstOrNull()?.let {
                        (ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository).getThemeAsset(it)
                    }
                }
                val updated = current.copy(wallpapers = selection, currentTheme = newPreview)
                screenSaver = updated
                ScreenSaverManager.saveSaverWithOrigin(updated)
                // preview is recomputed from the updated saver so the mockup shows the new theme
                // right away.
                preview = updated.screenSaverPreview
            }
        } else {
            loadState()
        }
    }

    // Turns the categories picked in the topics activity into the saver's topic list. Any result
    // other than OK reloads from storage instead.
    val topicsLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isResultOk) {
            // On API 33 and later the typed getSerializableExtra overload is used. On earlier
            // versions the deprecated untyped one is used with a cast, hence the suppressions.
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            val categories = result.data?.let { intent ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra(IntentKeys.EXTRA_CATEGORIES, ArrayList::class.java)
                } else {
                    intent.getSerializableExtra(IntentKeys.EXTRA_CATEGORIES) as? ArrayList<*>
                } as ArrayList<Category>?
            }
            categories?.let {
                val current = screenSaver ?: ScreenSaverManager.loadSaver() ?: ScreenSaver()
                // An empty pick is replaced by the default category's id, or by an empty list if
                // there is no default. For example, deselecting every topic saves a list holding
                // only the default id.
                val topicsToSave = it.map { cat -> cat.id }.ifEmpty { listOfNotNull(ContentManager.getDefaultCategory()?.id) }
                val updated = current.copy(topics = topicsToSave)
                screenSaver = updated
                ScreenSaverManager.saveSaverWithOrigin(updated)
            }
        } else {
            loadState()
        }
    }

    // Eventos
    ScreenViewedEffect("Screen Saver Detail Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.screen_saver_title),
                navigationIcon = {
                    BackNavigationIcon(
                        onClick = {
                            AnalyticsManager2.trackBackButton("Screen Saver Detail Screen")
                            onNavigationClick()
                        }
                    )
                },
                actions = {}
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { paddingValues ->
        val phoneWidth = 290.dp
        // The frame image is 290×400 dp. The preview box below is 290×370, and its 22/52/22/12
        // padding leaves a 246×306 area. The clip applies after the padding, so the 250×370
        // background is cut to that area with 24 dp corners.
        val phoneHeight = 400.dp
        val previewWidth = 250.dp
        val previewHeight = 370.dp
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The intro title and the mockup are centered horizontally, while the settings
                // column below fills the width.
                introductionTitle(stringResource(R.string.screen_saver_intro))

                Box(contentAlignment = Alignment.Center) {
                    Image(
                        painter = painterResource(id = R.drawable.screen_saver_device),
                        contentDescription = "",
                        modifier = Modifier
                            .height(phoneHeight)
                            .width(phoneWidth)
                    )

                    // Preview area placed inside the device frame
                    Box(
                        modifier = Modifier
                            .height(previewHeight)
                            .width(phoneWidth)
                            .padding(start = 22.dp, top = 52.dp, end = 22.dp, bottom = 12.dp)
                            .clip(RoundedCornerShape(24.dp))
                    ) {
                        // A null preview falls back to the catalog default here and for the quote
                        // text, so the mockup always has a theme.
                        ThemeBackgroundForTheme(
                            preview ?: ThemeCatalog.defaultTheme(),
                            Modifier
                                .height(previewHeight)
                                .width(previewWidth)
                        )
                        // Fading alpha between 0 and 1 over 300 ms keeps the sample quote composed
                        // and animates its visibility. Before the saver loads, includeQuote reads
                        // as not true, so the quote starts hidden.
                        val quoteAlpha by animateFloatAsState(
                            targetValue = if (screenSaver?.includeQuote == true) 1f else 0f,
                            animationSpec = tween(300),
                            label = "quoteAlpha"
                        )
                        // fillMaxSize followed by wrapContentHeight centers the text vertically
                        // inside the clipped preview area.
                        ThemeLabelText(
                            stringResource(R.string.screen_saver_sample_quote),
                            preview ?: ThemeCatalog.defaultTheme(),
                            Modifier
                                .alpha(quoteAlpha)
                                .padding(horizontal = 4.dp)
                                .fillMaxSize()
                                .wrapContentHeight()
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(30.dp))

            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = stringResource(R.string.screen_saver_settings),
                    modifier = Modifier.padding(bottom = 12.dp),
                    color = AppTheme.colorScheme.sectionTitle,
                    style = AppTheme.typography.caption
                )
                // saver is the value captured for this composition, so each toggle flips the value
                // that was shown when the row was drawn.
                screenSaver?.let { saver ->
                    val wallpapersLabel = remember(saver.wallpapers) {
                        when (saver.wallpapers) {
                            is ThemeSelection.Single -> ""
                            is ThemeSelection.Mix -> "Mix"
                            is ThemeSelection.Random -> "Random"
                        }
                    }
                    // Topic strings that resolve to no category are dropped. Zero titles show
                    // empty text, one shows its title, and two or more show the several_topics
                    // string. context.getString is used because stringResource cannot be called
                    // inside the non-composable remember block.
                    val topicsLabel = remember(saver.topics) {
                        val titles = saver.topics.mapNotNull { ContentManager.getCategoryBySlug(it)?.title }
                        when {
                            titles.isEmpty() -> ""
                            titles.size == 1 -> titles.first()
                            else -> context.getString(R.string.several_topics)
                        }
                    }
                    settingsCard(
                        modifier = Modifier,
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        Column {
                            // The switch only reflects the system state. Tapping it opens the
                            // system screen saver settings, and any change is picked up by the
                            // resume observer when the user comes back.
                            switchRow(
                                stringResource(R.string.screen_saver_activate),
                                isSearchProMode,
                                Modifier.padding(horizontal = 16.dp),
                                onClick = {
                                    AnalyticsManager2.logEvent("Screen Saver Detail Screen - Open Activation Tapped")
                                    context.startActivity(Intent("android.settings.DREAM_SETTINGS"))
                                }
                            )
                            HairlineDivider()
                            TitleDetailCell(
                                stringResource(R.string.screen_saver_theme),
                                wallpapersLabel,
                                Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                onClick = { openThemes(context, saver, themeLauncher) }
                            )
                            HairlineDivider()
                            // The logged Status is the new value, the negation of what the row
                            // showed. The flipped copy is saved immediately.
                            switchRow(
                                stringResource(R.string.screen_saver_full_brightness),
                                saver.fullBrightness,
                                Modifier.padding(horizontal = 16.dp),
                                onClick = {
                                    AnalyticsManager2.logEvent(
                                        "Screen Saver Detail Screen - Full Brightness Tapped",
                                        mapOf("Status" to !saver.fullBrightness)
                                    )
                                    screenSaver = saver.copy(fullBrightness = !saver.fullBrightness)
                                    ScreenSaverManager.saveSaverWithOrigin(screenSaver)
                                }
                            )
                            HairlineDivider()
                            // Besides flipping and saving includeQuote, this recomputes preview
                            // from the updated saver, unlike the brightness toggle.
                            switchRow(
                                stringResource(R.string.screen_saver_include_quote),
                                saver.includeQuote,
                                Modifier.padding(horizontal = 16.dp),
                                onClick = {
                                    AnalyticsManager2.logEvent(
                                        "Screen Saver Detail Screen - Quote Tapped",
                                        mapOf("Status" to !saver.includeQuote)
                                    )
                                    screenSaver = saver.copy(includeQuote = !saver.includeQuote)
                                    ScreenSaverManager.saveSaverWithOrigin(screenSaver)
                                    preview = (screenSaver ?: ScreenSaver()).screenSaverPreview
                                }
                            )
                            HairlineDivider()
                            // The topics row appears only while quotes are included, because
                            // topics only feed the quote.
                            AnimatedVisibility(
                                visible = saver.includeQuote,
                                enter = fadeIn(tween(300)),
                                exit = fadeOut(tween(300))
                            ) {
                                Column {
                                    TitleDetailCell(
                                        stringResource(R.string.screen_saver_topics),
                                        topicsLabel,
                                        Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                        onClick = { openTopics(context, saver, topicsLauncher) }
                                    )
                                    HairlineDivider()
                                }
                            }
                            // The frequency row is hidden only for a Single theme with quotes off.
                            // Otherwise there is something to rotate: quotes, or a Mix or Random
                            // theme set. toLabel formats refreshTime for display.
                            AnimatedVisibility(
                                visible = saver.includeQuote ||
                                    saver.wallpapers is ThemeSelection.Mix ||
                                    saver.wallpapers is ThemeSelection.Random,
                                enter = fadeIn(tween(300)),
                                exit = fadeOut(tween(300))
                            ) {
                                Column {
                                    TitleDetailCell(
                                        stringResource(R.string.screen_saver_frequency),
                                        toLabel(context, saver.refreshTime),
                                        Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                                        onClick = { openRefresh(context, saver, refreshLauncher) }
                                    )
                                    HairlineDivider()
                                }
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Both events are logged before the activity search, so they are recorded even when no
 * BaseActivity is found. LocalContext can be a ContextWrapper chain, so baseContext is unwrapped
 * until a BaseActivity appears. The themes activity is then launched through AppInstallChecker
 * with the saver attached. If the chain ends first, IllegalStateException is thrown.
 */
private fun openThemes(
    context: Context,
    saver: ScreenSaver,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    AnalyticsManager2.logEvent("Screen Saver Detail Screen - Change Theme Tapped")
    AnalyticsManager2.logEvent(
        "Screen Saver Selection Screen - Viewed",
        mapOf("Origin" to "Screen Saver Detail Screen")
    )
    var current = context
    while (current is ContextWrapper) {
        if (current is BaseActivity) {
            val intent = Intent(current, ThemesActivity::class.java)
            intent.putExtra(IntentKeys.EXTRA_SCREEN_SAVER, saver)
            AppInstallChecker.launch(launcher, current, intent)
            return
        }
        current = current.baseContext
    }
    throw IllegalStateException("No activity found")
}

/**
 * Logs its event only after a BaseActivity is found, unlike openThemes. The extra is an ArrayList
 * of categories resolved from the stored topic strings, with unresolved ones dropped. This is the
 * form the topics launcher reads back.
 */
private fun openTopics(
    context: Context,
    saver: ScreenSaver,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    var current = context
    while (current is ContextWrapper) {
        if (current is BaseActivity) {
            AnalyticsManager2.logEvent("Screen Saver Detail Screen - Change Topics Tapped")
            val intent = Intent(current, TopicsRemindersWidgetActivity::class.java)
            intent.putExtra(
                IntentKeys.EXTRA_CATEGORIES,
                saver.topics.mapNotNull { ContentManager.getCategoryBySlug(it) }.toArrayList()
            )
            AppInstallChecker.launch(launcher, current, intent)
            return
        }
        current = current.baseContext
    }
    throw IllegalStateException("No activity found")
}

/**
 * Sends the whole saver. refreshLauncher then replaces the in-memory saver with whatever
 * ScreenSaver comes back.
 */
private fun openRefresh(
    context: Context,
    saver: ScreenSaver,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    var current = context
    while (current is ContextWrapper) {
        if (current is BaseActivity) {
            AnalyticsManager2.logEvent("Screen Saver Detail Screen - Change Frequency Tapped")
            val intent = Intent(current, ScreenSaverRefreshActivity::class.java)
            intent.putExtra(IntentKeys.EXTRA_SCREEN_SAVER, saver)
            AppInstallChecker.launch(launcher, current, intent)
            return
        }
        current = current.baseContext
    }
    throw IllegalStateException("No activity found")
}

/**
 * Returns true only when screensaver_enabled is 1 and screensaver_components contains this package
 * name as a substring. For example, enabled=1 with only another app's component listed gives
 * false. A missing enabled setting defaults to 0, a null component string gives false, and any
 * exception from the resolver gives false.
 */
private fun isScreenSaverActive(context: Context): Boolean {
    return try {
        val on = Settings.Secure.getInt(context.contentResolver, "screensaver_enabled", 0) == 1
        val comp = Settings.Secure.getString(context.contentResolver, "screensaver_components")
        on && comp != null && comp.contains(context.packageName)
    } catch (_: Exception) {
        false
    }
}
