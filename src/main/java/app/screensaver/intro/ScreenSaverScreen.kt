/*
 * Shows the screen saver settings screen. A device-frame mockup previews the chosen theme and an
 * optional sample quote, and a settings card below it toggles brightness and the quote, opens the
 * system screen saver settings, and launches child screens for theme, topics and refresh
 * frequency. Three pieces of Compose state drive everything: the saver loaded from
 * ScreenSaverManager, the preview derived from it, and whether the system currently has this app's
 * screen saver enabled. Each change made here or returned by a child screen is written back with
 * ScreenSaverManager.putDefault and mirrored into that state, while a cancelled child screen makes
 * refreshState reload from storage. A resume observer rechecks system activation after the user
 * comes back from system settings.
 */
package app.screensaver.intro

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.provider.Settings

import androidx.activity.compose.rememberLauncherForActivityResult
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

import app.R

import background.quoteMedia
import background.quoteTint

import app.base.BaseActivity

import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.ContentManager
import com.velmerel.managers.ScreenSaverManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.Category
import com.velmerel.model.ScreenSaver
import com.velmerel.themes.ThemeDefaults
import com.velmerel.themes.ThemesRepository
import com.velmerel.view.screensaver.ScreenSaverRefreshActivity
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.topics.reminderswidget.TopicsRemindersWidgetActivity

import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.BackNavigationIcon
import components.HeaderText
import components.QuoteBackground
import components.SettingsCard
import components.SettingsDivider
import components.SettingsSwitchRow
import components.SettingsValueRow
import app.ui.tables.ThemeBackground
import components.ThemedQuoteText
import app.ui.tables.ScreenViewedEffect

import format.formatRefreshTime

import ui.theme.AppTheme

import util.Constants
import util.isSuccess
import util.launchActivity
import app.common.util.toArrayList

import wallpapers.Wallpapers
import wallpapers.themeIds

/**
 * onNavigationClick runs after the back button is tapped. onDeactivated runs when a resume finds
 * that the system screen saver went from active to inactive, and by default it does nothing.
 */
@Composable
fun ScreenSaverScreen(
    onNavigationClick: () -> Unit,
    onDeactivated: () -> Unit = {}
) {
    // The context is reused by every click handler to reach the hosting BaseActivity, and by
    // isScreenSaverActive to read system settings.
    val context = LocalContext.current
    // The lifecycle owner keys the DisposableEffect below, so a new owner removes the old observer
    // and registers a fresh one.
    val lifecycleOwner = LocalLifecycleOwner.current

    // Null only until the first refreshState run. While it is null the whole settings card is left
    // out and only the preview frame shows.
    var saver by remember { mutableStateOf<ScreenSaver?>(null) }
    // Starts with the default theme's preview so the frame has something to draw before the stored
    // saver loads.
    var preview by remember { mutableStateOf(ThemeDefaults.Default.preview()) }
    // Compared on each resume against a fresh system read to detect activation changes.
    var isScreeSaverActive by remember { mutableStateOf(false) }

    // Reloads the stored screen saver, its preview and the system activation state.
    fun refreshState() {
        // A missing stored saver is replaced by a default ScreenSaver, so saver is non-null after
        // this line.
        saver = ScreenSaverManager.getDefault() ?: ScreenSaver()
        // The fallback is needed because saver is a delegated state property, which Kotlin cannot
        // smart-cast to non-null even right after assignment.
        val activeSaver = saver ?: ScreenSaver()
        preview = activeSaver.getScreenSaverPreview()
        // Read synchronously from Settings.Secure; any failure there counts as inactive.
        isScreeSaverActive = isScreenSaverActive(context)
    }

    // Keyed on Unit, so the stored state loads once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        refreshState()
    }

    DisposableEffect(lifecycleOwner) {
        // Runs on every lifecycle event but acts only on ON_RESUME, which fires after the user
        // returns from the system settings opened by the activation row.
        val observer = LifecycleEventObserver { _, event ->
            if (event != Lifecycle.Event.ON_RESUME) return@LifecycleEventObserver
            val isActive = isScreenSaverActive(context)
            // A change is logged only when the fresh value differs from the remembered one. For
            // example, remembered false and fresh true logs Status true, then stores true below.
            if (isActive != isScreeSaverActive) {
                Analytics.logEvent(
                    "Screen Saver Detail Screen - Activation Changed",
                    mapOf("Status" to isActive)
                )
                // When the saver turned off, the remembered flag is updated and control passes
                // to onDeactivated.
                if (!isActive) {
                    isScreeSaverActive = isActive
                    onDeactivated()
                    return@LifecycleEventObserver
                }
            }
            // Reached when nothing changed or when the saver turned on, so the activation switch
            // shows the new state.
            isScreeSaverActive = isActive
        }

        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose keeps a lifecycle that outlives this composable from
        // calling into its state.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Receives the result of ScreenSaverRefreshActivity, which the refresh frequency row launches
    // with the current saver as an extra.
    val refreshLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.isSuccess()) {
            // The updated saver comes back under the same extra key it was sent with. A success
            // result without that extra changes nothing.
            val updatedSaver = result.data?.let { intent ->
                IntentCompat.getParcelableExtra(intent, Constants.EXTRA_SCREEN_SAVER, ScreenSaver::class.java)
            }

            updatedSaver?.let { refreshedSaver ->
                saver = refreshedSaver
                // Only the saver is replaced and stored here; the preview is kept as it was.
                ScreenSaverManager.putDefault(refreshedSaver)
            }
        } else {
            // Any non-success result, such as the user backing out, reloads everything from
            // storage so the screen matches what is persisted.
            refreshState()
        }
    }

    // Receives the result of ThemesActivity. The chosen wallpapers come back as a Parcelable under
    // the key theme.
    val themeLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.isSuccess()) {
            val theme = result.data?.let { intent ->
                IntentCompat.getParcelableExtra(intent, "theme", Wallpapers::class.java)
            }

            theme?.let { selectedTheme ->
                val currentSaver = saver ?: ScreenSaverManager.getDefault() ?: ScreenSaver()
                val themeList = selectedTheme.themeIds()
                // For every wallpapers kind, only the first theme id is resolved to a theme
                // entity, and an empty id list yields a null entity. The registry must hold a
                // ThemesRepository, otherwise the non-null cast throws.
                val themeEntity = when (selectedTheme) {
                    is Wallpapers.Single -> {
                        themeList.firstOrNull()?.let { themeId ->
                            (ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository)
                                .getTheme(themeId)
                        }
                    }
                    is Wallpapers.Mix, is Wallpapers.Random -> {
                        themeList.firstOrNull()?.let { themeId ->
                            (ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository)
                                .getTheme(themeId)
                        }
                    }
                }
                // copy keeps the other fields, such as topics, refreshTime and the toggles, and
                // changes only wallpapers and the resolved theme entity.
                val updatedSaver = currentSaver.copy(
                    wallpapers = selectedTheme,
                    gifThemeEntity = themeEntity
                )
                saver = updatedSaver
                ScreenSaverManager.putDefault(updatedSaver)
                // Unlike the refresh result, a theme change rebuilds the preview so the device
                // frame shows the new background at once.
                preview = updatedSaver.getScreenSaverPreview()
            }
        } else {
            refreshState()
        }
    }

    // Receives the result of TopicsRemindersWidgetActivity, which is sent the saver's current
    // topics as Category objects.
    val topicsLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.isSuccess()) {
            val categories = result.data?.let { intent ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra(Constants.EXTRA_CATEGORIES, ArrayList::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getSerializableExtra(Constants.EXTRA_CATEGORIES) as? ArrayList<*>
                }
            }

            categories?.let {
                val currentSaver = saver ?: ScreenSaverManager.getDefault() ?: ScreenSaver()
                // Each element must be a Category, or the cast throws. Only the ids are stored in
                // the saver.
                val mappedIds = it.map { category -> (category as Category).id }
                // An empty selection falls back to the general category.
                val ids = if (mappedIds.isEmpty()) {
                    val general = ContentManager.getGeneralCategory()
                    // listOfNotNull means that when no general category is found the topics become
                    // an empty list. When one is found, an empty selection stores a one-element
                    // list holding its id.
                    listOfNotNull(general?.id)
                } else {
                    mappedIds
                }
                // Only topics change, so the preview is left as it is.
                val finalSaver = currentSaver.copy(topics = ids)
                saver = finalSaver
                ScreenSaverManager.putDefault(finalSaver)
            }
        } else {
            refreshState()
        }
    }

    ScreenViewedEffect("Screen Saver Detail Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                stringResource(R.string.screen_saver_title),
                {
                    BackNavigationIcon {
                        // The back click is logged before the caller's navigation runs.
                        AnalyticsManager.trackBackClick("Screen Saver Detail Screen")
                        onNavigationClick()
                    }
                },
                TopBarStyle.standard()
            )
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        val frameWidth = 290.dp
        // The device frame image is 290 by 400 dp. The screen area below reuses the 290 dp width
        // with a 370 dp height and insets it with padding.
        val frameHeight = 400.dp
        val previewWidth = 250.dp
        val previewHeight = 370.dp

        // Scroll is applied first so the column can grow taller than the screen. The Scaffold
        // padding is applied inside it, followed by a further 16 dp margin.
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
                HeaderText(stringResource(R.string.screen_saver_header))

                Box(contentAlignment = Alignment.Center) {
                    Image(
                        painter = painterResource(R.drawable.screen_saver_device_frame),
                        contentDescription = "",
                        modifier = Modifier
                            .height(frameHeight)
                            .width(frameWidth)
                    )

                    // Screen area inside the device frame.
                    Box(
                        modifier = Modifier
                            .height(previewHeight)
                            .width(frameWidth)
                            .padding(start = 22.dp, top = 52.dp, end = 22.dp, bottom = 12.dp)
                            .clip(RoundedCornerShape(24.dp))
                    ) {
                        // The screen area's padding of 22 dp on each side and 52 and 12 dp at top
                        // and bottom leaves a 246 by 306 dp region. That region is clipped to 24
                        // dp rounded corners, and the background and quote are drawn inside it.
                        ThemeBackground(
                            preview,
                            Modifier
                                .height(previewHeight)
                                .width(previewWidth)
                        )

                        // Fades the sample quote between fully visible and hidden over 300 ms
                        // whenever includeQuote flips. A null saver counts as hidden.
                        val quoteAlpha by animateFloatAsState(
                            targetValue = if (saver?.includeQuote == true) 1f else 0f,
                            animationSpec = tween(300),
                            label = "quoteAlpha"
                        )

                        // quoteMedia decides the layout. With no media, the quote text is drawn
                        // straight on the background and centred vertically by fillMaxSize plus
                        // wrapContentHeight. Otherwise the text sits inside a QuoteBackground
                        // tinted with quoteTint.
                        val media = quoteMedia(preview)
                        if (media == null) {
                            ThemedQuoteText(
                                stringResource(R.string.screen_saver_sample_quote),
                                preview,
                                Modifier
                                    .alpha(quoteAlpha)
                                    .padding(horizontal = 4.dp)
                                    .fillMaxSize()
                                    .wrapContentHeight()
                            )
                        } else {
                            // Here the fade is applied to the whole QuoteBackground, so the media
                            // behind the quote fades together with the text.
                            QuoteBackground(
                                media,
                                quoteTint(preview),
                                Modifier
                                    .fillMaxSize()
                                    .alpha(quoteAlpha),
                                contentPadding = 4.dp
                            ) {
                                ThemedQuoteText(
                                    stringResource(R.string.screen_saver_sample_quote),
                                    preview,
                                    Modifier.fillMaxWidth()
                                )
                            }
                        }
                    }
                }
            }

            Spacer(Modifier.height(30.dp))

            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = stringResource(R.string.screen_saver_settings),
                    modifier = Modifier.padding(bottom = 12.dp),
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.sectionTitle
                )

                // The settings rows exist only once a saver has loaded. currentSaver is the
                // snapshot that the click handlers of this composition copy from.
                saver?.let { currentSaver ->
                    val wallpapersLabel = remember(currentSaver.wallpapers) {
                        // Remembered per wallpapers value. A single theme shows an empty value,
                        // while Mix and Random show a fixed English label.
                        when (currentSaver.wallpapers) {
                            is Wallpapers.Single -> ""
                            is Wallpapers.Mix -> "Mix"
                            is Wallpapers.Random -> "Random"
                        }
                    }

                    // Keyed on topics. Unknown ids are dropped by mapNotNull. After that, no
                    // titles shows an empty value, one title shows that title, and two or more
                    // show the multiple_topics string. For example, three ids with one unknown
                    // leave two titles and show multiple_topics.
                    val topicsLabel = remember(currentSaver.topics) {
                        val titles = currentSaver.topics.mapNotNull { ContentManager.getCategoryOrNull(it)?.title }
                        when {
                            titles.isEmpty() -> ""
                            titles.size == 1 -> titles.first()
                            else -> context.getString(R.string.multiple_topics)
                        }
                    }

                    SettingsCard(
                        modifier = Modifier,
                        contentPadding = PaddingValues(0.dp)
                    ) {
                        Column {
                            // The switch only reflects system state. Tapping it opens the system
                            // screen saver settings through the DREAM_SETTINGS action, and the
                            // resume observer picks up any change when the user comes back.
                            SettingsSwitchRow(
                                label = stringResource(R.string.screen_saver_activation),
                                checked = isScreeSaverActive,
                                modifier = Modifier.padding(horizontal = 16.dp),
                                onClick = {
                                    Analytics.sendEvent("Screen Saver Detail Screen - Open Activation Tapped")
                                    val intent = Intent("android.settings.DREAM_SETTINGS")
                                    context.startActivity(intent)
                                }
                            )

                            SettingsDivider()

                            // Opens ThemesActivity with the current saver; the chosen theme comes
                            // back to themeLauncher.
                            SettingsValueRow(
                                label = stringResource(R.string.screen_saver_theme),
                                value = wallpapersLabel,
                                modifier = Modifier.padding(
                                    horizontal = 16.dp,
                                    vertical = 12.dp
                                ),
                                onClick = {
                                    Analytics.sendEvent("Screen Saver Detail Screen - Change Theme Tapped")

                                    Analytics.logEvent(
                                        "Screen Saver Selection Screen - Viewed",
                                        mapOf("Origin" to "Screen Saver Detail Screen")
                                    )

                                    var currentContext: Context = context
                                    var activity: BaseActivity? = null
                                    while (currentContext is ContextWrapper) {
                                        // Walks the ContextWrapper chain through baseContext until
                                        // a BaseActivity appears. checkNotNull then throws
                                        // IllegalStateException with No activity found if the
                                        // chain ends without one.
                                        if (currentContext is BaseActivity) {
                                            activity = currentContext
                                            break
                                        }
                                        currentContext = currentContext.baseContext
                                    }

                                    val foundActivity = checkNotNull(activity) { "No activity found" }
                                    val intent = Intent(foundActivity, ThemesActivity::class.java).apply {
                                        // The whole saver is sent along, and launchActivity is
                                        // given themeLauncher so the result is routed back to this
                                        // screen's handler.
                                        putExtra(Constants.EXTRA_SCREEN_SAVER, currentSaver)
                                    }

                                    launchActivity(themeLauncher, foundActivity, intent)
                                }
                            )

                            SettingsDivider()

                            // Each tap logs the value it is about to set, then flips
                            // fullBrightness on a copy and persists it. The preview is left
                            // unchanged.
                            SettingsSwitchRow(
                                label = stringResource(R.string.screen_saver_full_brightness),
                                checked = currentSaver.fullBrightness,
                                modifier = Modifier.padding(horizontal = 16.dp),
                                onClick = {
                                    Analytics.logEvent(
                                        "Screen Saver Detail Screen - Full Brightness Tapped",
                                        mapOf("Status" to !currentSaver.fullBrightness)
                                    )

                                    saver = currentSaver.copy(fullBrightness = currentSaver.fullBrightness.not())
                                    ScreenSaverManager.putDefault(saver)
                                }
                            )

                            SettingsDivider()

                            // Flipping includeQuote also rebuilds the preview. Through
                            // recomposition it starts the quote fade and shows or hides the topics
                            // row.
                            SettingsSwitchRow(
                                label = stringResource(R.string.screen_saver_include_quote),
                                checked = currentSaver.includeQuote,
                                modifier = Modifier.padding(horizontal = 16.dp),
                                onClick = {
                                    Analytics.logEvent(
                                        "Screen Saver Detail Screen - Quote Tapped",
                                        mapOf("Status" to !currentSaver.includeQuote)
                                    )

                                    saver = currentSaver.copy(includeQuote = currentSaver.includeQuote.not())
                                    ScreenSaverManager.putDefault(saver)
                                    preview = (saver ?: ScreenSaver()).getScreenSaverPreview()
                                }
                            )

                            SettingsDivider()

                            // The topics row fades in and out with the quote setting, because
                            // topics are offered only while a quote is shown.
                            AnimatedVisibility(
                                visible = currentSaver.includeQuote,
                                enter = fadeIn(tween(300)),
                                exit = fadeOut(tween(300))
                            ) {
                                Column {
                                    SettingsValueRow(
                                        label = stringResource(R.string.screen_saver_topics),
                                        value = topicsLabel,
                                        modifier = Modifier.padding(
                                            horizontal = 16.dp,
                                            vertical = 12.dp
                                        ),
                                        onClick = {
                                            var currentContext: Context = context
                                            var activity: BaseActivity? = null
                                            while (currentContext is ContextWrapper) {
                                                // Same activity lookup as the theme row. The
                                                // activity found is used as the Intent's context and
                                                // passed to launchActivity.
                                                if (currentContext is BaseActivity) {
                                                    activity = currentContext
                                                    break
                                                }
                                                currentContext = currentContext.baseContext
                                            }

                                            val foundActivity = checkNotNull(activity) { "No activity found" }
                                            Analytics.sendEvent("Screen Saver Detail Screen - Change Topics Tapped")

                                            val intent =
                                                Intent(foundActivity, TopicsRemindersWidgetActivity::class.java).apply {
                                                    // Unknown topic ids are skipped, so the child screen
                                                    // receives only categories that ContentManager can
                                                    // resolve.
                                                    putExtra(
                                                        Constants.EXTRA_CATEGORIES,
                                                        toArrayList(
                                                            currentSaver.topics.mapNotNull {
                                                                ContentManager.getCategoryOrNull(it)
                                                            }
                                                        )
                                                    )
                                                }
                                            launchActivity(topicsLauncher, foundActivity, intent)
                                        }
                                    )

                                    SettingsDivider()
                                }
                            }

                            // The refresh frequency row shows when a quote is included or the
                            // theme is Mix or Random. Only a Single theme with the quote off hides
                            // it.
                            AnimatedVisibility(
                                visible = currentSaver.includeQuote ||
                                    currentSaver.wallpapers is Wallpapers.Mix ||
                                    currentSaver.wallpapers is Wallpapers.Random,
                                enter = fadeIn(tween(300)),
                                exit = fadeOut(tween(300))
                            ) {
                                Column {
                                    // formatRefreshTime turns the stored refreshTime into the
                                    // displayed value.
                                    SettingsValueRow(
                                        label = stringResource(R.string.screen_saver_refresh_frequency),
                                        value = formatRefreshTime(context, currentSaver.refreshTime),
                                        modifier = Modifier.padding(
                                            horizontal = 16.dp,
                                            vertical = 12.dp
                                        ),
                                        onClick = {
                                            var currentContext: Context = context
                                            var activity: BaseActivity? = null
                                            while (currentContext is ContextWrapper) {
                                                if (currentContext is BaseActivity) {
                                                    activity = currentContext
                                                    break
                                                }
                                                currentContext = currentContext.baseContext
                                            }

                                            val foundActivity = checkNotNull(activity) { "No activity found" }
                                            Analytics.sendEvent("Screen Saver Detail Screen - Change Frequency Tapped")

                                            val intent =
                                                Intent(foundActivity, ScreenSaverRefreshActivity::class.java).apply {
                                                    // The whole saver is sent, and refreshLauncher reads
                                                    // a saver back under this same key.
                                                    putExtra(Constants.EXTRA_SCREEN_SAVER, currentSaver)
                                                }
                                            launchActivity(refreshLauncher, foundActivity, intent)
                                        }
                                    )

                                    SettingsDivider()
                                }
                            }
                        }
                    }
                }
            }

            Spacer(Modifier.height(16.dp))
        }
    }
}

// Whether the system screen saver is enabled and points to this app.
private fun isScreenSaverActive(context: Context): Boolean {
    // Both settings must agree. screensaver_enabled must read 1, defaulting to 0 when absent, and
    // screensaver_components must contain this package name. For example, enabled 1 with another
    // app's component gives false.
    return try {
        val screenSaverEnabled = Settings.Secure.getInt(
            context.contentResolver,
            "screensaver_enabled",
            0
        ) == 1

        val currentDreamService = Settings.Secure.getString(
            context.contentResolver,
            "screensaver_components"
        )

        // contains on the package name is a substring test against the stored component string,
        // and a null string counts as not this app's.
        val isOurAppActive = screenSaverEnabled && currentDreamService?.contains(context.packageName) == true
        isOurAppActive
    } catch (e: Exception) {
        // Any exception from the settings reads is reported as inactive rather than propagated.
        false
    }
}
