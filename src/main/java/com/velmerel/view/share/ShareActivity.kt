/*
 * Runs the quote-sharing screen. onCreate reads the quote, theme and tracking extras, then builds
 * a Compose tree in which ShareScreen reports every menu tap to one callback that dispatches on
 * ShareAction. Saving, wallpaper and social sharing all take their media from renderShareMedia,
 * which either captures the on-screen preview (Meadow variant) or runs the themed renderer.
 * Activity fields such as sharedCompleted, finishWhenDone and addingToCollection carry state from
 * the Compose callbacks to onStart and onResume, which close the screen after a share or a widget
 * pin. Most finished actions leave through finishWithResult, which sets RESULT_OK.
 */
package com.velmerel.view.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.os.BundleCompat
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.lifecycleScope
import keys.HostActivity
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.MenuItemFactory
import com.velmerel.managers.FeedManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ShareManager
import com.velmerel.managers.ShareSocialParams
import com.velmerel.managers.SnackbarManager
import com.velmerel.managers.SnackbarValue
import com.velmerel.managers.ThemeManager
import com.velmerel.model.UserQuote
import app.themes2.ThemeCatalog
import app.themes2.ThemesRepository
import theme.ThemeDetail
import theme.toBackgroundType as mediaType
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.menu.more.collections.CollectionsActivity
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.widgets.usecases.PinToWidgetUseCase
import components.BackgroundOptionsDialog
import app.ui.tables.InstagramBottomSheet as InstagramShareDialog
import app.ui.tables.LoadingDialog as ProgressDialog
import app.ui.tables.BackHandlerTracker as TrackedScreen
import contracts.StoragePermissionContract
import app.theme.AppTheme
import designsystem.ThemeTokens
import designsystem.ThemeVariant
import designsystem.variant
import app.onboarding.experiments.ShareQuoteDragExperiment
import kotlinx.coroutines.launch
import app.content.MenuItem as MainTab
import app.content.MediaType2 as MediaType
import app.content.ContextMenuAction as MoreSection
import app.content.ContextMenuAction as ShareAction
import app.content.labelFor as analyticsName
import app.content.isSaveAction
import app.content.isSocialTarget as isShareAction
import positioning.QuotePlacement
import preview.SharePreview
import preview.ShareToast
import preview.ShareToastHost
import preview.captureBitmap
import app.share2.ShareCardParams as RenderRequest
import app.share2.ShareCardRenderer as ShareRenderer
import resources.R
import sharing.DragHintManager
import sharing.FeedEvents
import app.sharing.ShareMedia
import usecases.AddToCollectionUseCase
import app.quotes.QuoteReportHandler
import app.quotes.QuoteShareHandler
import app.quotes.QuoteSourceUrlFetcher
import com.velmerel.managers.ExternalLinks
import app.util.IntentExtras
import app.common.util.IntentKeys
import app.common.util.filterNonNullValues
import app.common.util.logFailure
import app.util.getScreenSize
import app.util.startActivityHorizontal
import app.common.util.toString
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.properties.Delegates
import app.util.AppInstallChecker

/**
 * The launch extras must hold a parcelable UserQuote under EXTRA_QUOTE. Without one, onCreate
 * finishes before any UI is set.
 */
class ShareActivity : HostActivity() {

    // region Properties

    private var sharedCompleted = false
    /**
     * Delegates.notNull throws IllegalStateException if this is read before onCreate assigns it.
     * onCreate assigns it only inside its try block, and any failure there finishes the activity
     * before setContent.
     */
    private var userTheme: ThemeDetail by Delegates.notNull()
    /**
     * Same notNull rule as userTheme. It is set from the EXTRA_QUOTE parcelable, and every later
     * action reads this one quote.
     */
    private var quote: UserQuote by Delegates.notNull()
    /**
     * Defaults to "Share Button" when the extra is absent. It is passed to analytics, the report
     * handler and the clipboard copy, and the value "Feed" changes how addToCollection reports
     * success.
     */
    private var origin: String? = null
    /**
     * Falls back to the own mix id when no source title extra is given. It is used only as an
     * analytics property in trackShare.
     */
    private var sourceTitle: String? = null
    /**
     * Read from EXTRA_TITLE. Only the exact, case-sensitive value "Screenshot" changes behaviour,
     * through isScreenshotShare.
     */
    private var shareType: String? = null
    /**
     * Guards the Meadow in-place collection add. It stays true while an addToCollection coroutine
     * runs, so repeated taps are ignored.
     */
    private var addingToCollection = false

    /**
     * The provider lookup runs on first access, which is the first step of onCreate's try block.
     * If no provider is registered, the cast of null throws, and onCreate turns that into
     * finish().
     */
    private val themesRepository: ThemesRepository by lazy {
        ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository
    }

    // The premium screen result is not needed here
    private var premiumLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }

    /**
     * Launched only by openPremiumForWidget. Its callback runs for every result code, and
     * checkWidgetAfterPin then decides from the current widget access.
     */
    private val widgetPinLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        checkWidgetAfterPin()
    }

    /**
     * Set by openWidgetSection. onResume finishes the screen once this is true and the quote
     * reports as pinned.
     */
    private var finishWhenDone = false

    /**
     * True only for shareType "Screenshot". It forces the watermark on, even for premium users who
     * turned it off.
     */
    private val isScreenshotShare: Boolean
        get() = shareType == "Screenshot"

    // endregion

    // region Life Cycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any exception in this block ends the activity: a missing bundle, a missing quote (the !!
        // below), or a repository failure.
        try {
            // Intent extras take precedence over the saved state
            val bundle = intent?.extras ?: savedInstanceState ?: throw Exception()

            // A null from the repository, meaning no matching asset, falls back to the catalog
            // default theme.
            val theme = themesRepository.getThemeAsset(bundle.getString(IntentKeys.extraTheme, ""))
            userTheme = theme ?: ThemeCatalog.defaultTheme()

            // If the extra is missing, !! throws a NullPointerException, which the catch below
            // handles.
            quote = BundleCompat.getParcelable(bundle, IntentExtras.EXTRA_QUOTE, UserQuote::class.java)!!

            origin = bundle.getString(IntentExtras.EXTRA_ORIGIN, "Share Button")
            sourceTitle = bundle.getString(IntentExtras.EXTRA_SOURCE_TITLE) ?: CategoryManager.getOwnMixId()
            shareType = bundle.getString(IntentExtras.EXTRA_TITLE)
            // Defaults to false. When it is true, onStart registers a Share action and finishes
            // the screen right away.
            sharedCompleted = bundle.getBoolean("shared_completed")
        } catch (e: Exception) {
            finish()
            return
        }
        ShareQuoteDragExperiment.instance.variant()
        setContent {
            AppTheme {
                val context = LocalContext.current
                // The Meadow variant drives most branches below. It always uses image media,
                // captures the preview for rendering, shows its own toasts, adds to collections in
                // place and never enables dragging.
                val isMeadow = ThemeTokens.current.variant == ThemeVariant.Meadow
                val graphicsLayer = rememberGraphicsLayer()
                // Meadow always shares an image, whatever the theme's background type.
                val mediaType = if (isMeadow) MediaType.image else userTheme.mediaType()
                // Remembered once, so the experiment is read only when this composition is first
                // built.
                val dragAvailable = remember { ShareQuoteDragExperiment.instance.isEnabled() }
                val isDragEnabled = dragAvailable && !isMeadow
                val screenSize = remember { this@ShareActivity.getScreenSize() }
                // Sized for the screen-level mediaType. renderShareMedia recomputes the size for
                // whatever type it is given.
                val renderSize = remember { ShareRenderer.renderSize(mediaType, screenSize) }
                // Stays null until ShareScreen reports a position. It is passed to the renderer,
                // and a null here makes both drag analytics flags false.
                var placement by remember { mutableStateOf<QuotePlacement?>(null) }
                // The baseline that the final placement is compared against when deciding whether
                // the quote was dragged or snapped.
                var initialPlacement by remember { mutableStateOf<QuotePlacement?>(null) }
                // Drag disabled gives 0. Otherwise the session value comes from DragHintManager,
                // and the hint shows only when that value is above zero.
                val dragHintSession = remember { if (isDragEnabled) DragHintManager.session() else 0 }
                val showDragHint = dragHintSession > 0
                // Ensures the "Quote Dragged" event fires at most once while this composition
                // lives.
                var dragTracked by remember { mutableStateOf(false) }
                var showWatermark by remember {
                    // True when this is a screenshot share, when the user is not premium, or when
                    // the premium watermark setting is on. For example, a premium user with the
                    // watermark off still gets it for shareType "Screenshot".
                    mutableStateOf(isScreenshotShare || !SettingsManager.isPremium() || SettingsManager.isWatermarkEnabled())
                }
                val scope = rememberCoroutineScope()
                var showBackgroundDialog by remember { mutableStateOf(false) }
                var isRendering by remember { mutableStateOf(false) }
                var showInstagramDialog by remember { mutableStateOf(false) }
                // Remembered without keys, so the target list is built once per composition.
                val shareTargets = remember { MenuItemFactory.getShareOptions(context, mediaType) }
                var isPinned by remember { mutableStateOf(PinToWidgetUseCase.isPinned(quote)) }

                // Runs when the composition starts and again whenever a recomposition sees a
                // different quote, re-reading the pin state.
                LaunchedEffect(quote) {
                    isPinned = PinToWidgetUseCase.isPinned(quote)
                }

                // Only the Meadow branch below updates this. For other variants it stays false.
                var isInCollection by remember { mutableStateOf(false) }
                if (isMeadow) {
                    // A job starts on every resume and is cancelled on pause or disposal. The
                    // collection state is therefore re-read after returning from screens such as
                    // the collection editor.
                    LifecycleResumeEffect(quote) {
                        val job = lifecycleScope.launch {
                            isInCollection = AddToCollectionUseCase().isInCollection(quote)
                        }
                        onPauseOrDispose { job.cancel() }
                    }
                }

                // showWatermark is a key even though it is not an argument. Any change to the
                // three keys, such as a pin toggle or a watermark toggle, rebuilds the action
                // list.
                val shareActions = remember(showWatermark, isPinned, isInCollection) {
                    MenuItemFactory.shareActions(context, mediaType, isPinned, isInCollection)
                }

                var toast by remember { mutableStateOf<ShareToast?>(null) }

                // Each toast gets a new id so that the same message can be shown again
                fun showToast(textRes: Int, iconRes: Int) {
                    // For example, no current toast gives id 1, and a shown toast with id 3 gives
                    // 4. After the host clears the toast to null, ids start again at 1.
                    val id = (toast?.id ?: 0) + 1
                    toast = ShareToast(id, context.getString(textRes), iconRes)
                }

                // Any result from the collections picker, whatever its result code, closes this
                // screen with RESULT_OK.
                val collectionsLauncher = rememberLauncherForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) {
                    finishWithResult(this@ShareActivity)
                }

                // Only RESULT_OK from the theme editor closes this screen. Any other result leaves
                // the user here.
                val themesLauncher = rememberLauncherForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
                ) { result ->
                    if (result.resultCode == RESULT_OK) {
                        finishWithResult(this@ShareActivity)
                    }
                }

                // Meadow captures the on-screen preview, other styles go through the themed renderer
                suspend fun renderShareMedia(type: MediaType = mediaType): Result<ShareMedia> {
                    if (isMeadow) {
                        return runCatching {
                            // Reads the layer that SharePreview draws into, so the Meadow preview
                            // must have been composed before this runs. runCatching turns capture
                            // errors into a failed Result.
                            ShareMedia.ImageMedia(captureBitmap(graphicsLayer))
                        }.logFailure()
                    }
                    // The progress dialog appears only for video renders. For example, an image
                    // type sets isRendering to false.
                    isRendering = type == MediaType.video
                    val renderer = ShareRenderer.create(type)
                    // The request uses the render size for the requested type and the current
                    // placement, which is null if the quote was never moved. It always sets
                    // darkMode to false.
                    val request = RenderRequest(
                        ShareRenderer.renderSize(type, screenSize),
                        quote,
                        userTheme,
                        darkMode = false,
                        showWatermark = showWatermark,
                        placement = placement
                    )
                    // Both outcomes clear isRendering, so the progress dialog also goes away after
                    // a failed render. The Result is returned unchanged.
                    return renderer.render(context, request)
                        .onSuccess { isRendering = false }
                        .onFailure { isRendering = false }
                }

                // A denial returns without doing anything. On a grant, getOrThrow inside
                // mapCatching turns a failed gallery save into a failed Result.
                rememberLauncherForActivityResult(StoragePermissionContract()) { granted ->
                    if (!granted) return@rememberLauncherForActivityResult
                    scope.launch {
                        renderShareMedia().mapCatching { media ->
                            ShareManager.saveResourceToGallery(context, media, !isMeadow).getOrThrow()
                        }
                    }
                }

                if (isRendering) {
                    // The dismiss callback only clears isRendering. It does nothing to the
                    // coroutine running renderShareMedia.
                    ProgressDialog(stringResource(R.string.preparing_media)) {
                        isRendering = false
                    }
                }

                if (showInstagramDialog) {
                    // The first callback just closes the dialog. The second closes it, then
                    // renders and shares with the target name "Instagram" if the render succeeds.
                    InstagramShareDialog(
                        { showInstagramDialog = false },
                        {
                            showInstagramDialog = false
                            scope.launch {
                                renderShareMedia().onSuccess { media ->
                                    ShareManager.shareTo(this@ShareActivity, ShareSocialParams("Instagram", media, userTheme, quote))
                                }
                            }
                        }
                    )
                }

                if (showBackgroundDialog) {
                    // Each chosen option triggers a fresh render. A failed render is ignored,
                    // because only onSuccess is handled.
                    BackgroundOptionsDialog(
                        { showBackgroundDialog = false },
                        { option ->
                            scope.launch {
                                renderShareMedia().onSuccess { media ->
                                    ShareManager.setWallpaper(context, option, media)
                                }
                            }
                        }
                    )
                }

                // testTagsAsResourceId exposes the Compose test tags, such as "share.root", as
                // view resource ids for UI automation tools.
                Box(
                    Modifier
                        .fillMaxSize()
                        .semantics { testTagsAsResourceId = true }
                        .testTag("share.root")
                ) {
                    // showWatermark and placement are snapshot state, so reading them here makes
                    // this scope recompose when they change. userTheme and quote are plain fields,
                    // captured as they stand.
                    val theme = userTheme
                    val currentQuote = quote
                    val watermarkShown = showWatermark
                    val currentPlacement = placement
                    // Only Meadow supplies a preview. It draws into graphicsLayer, the same layer
                    // renderShareMedia captures for Meadow renders.
                    val preview: (@Composable (Modifier) -> Unit)? = if (isMeadow) {
                        { previewModifier ->
                            SharePreview(quote, userTheme, showWatermark, renderSize, graphicsLayer, previewModifier)
                        }
                    } else {
                        null
                    }

                    // The ThemeDetail that ShareScreen passes is ignored. Every action uses the
                    // activity's userTheme.
                    val onShareAction: (ShareAction, ThemeDetail) -> Unit = onAction@{ action, _ ->
                        val actionTheme = userTheme
                        // Analytics fire before the action runs, so a share whose render later
                        // fails is still tracked.
                        if (action.isSaveAction() || action.isShareAction()) {
                            val finalPlacement = placement
                            // For example, with drag enabled and a reported placement that differs
                            // from the initial one, wasDragged is true. With drag disabled or no
                            // placement reported, both flags are false.
                            val wasDragged = isDragEnabled && finalPlacement != null &&
                                !isSamePlacement(finalPlacement, initialPlacement)
                            val wasSnapped = isDragEnabled && finalPlacement != null &&
                                isSnappedPlacement(finalPlacement, initialPlacement)
                            Analytics.trackShare(
                                actionTheme,
                                action.analyticsName(),
                                quote,
                                origin,
                                sourceTitle = sourceTitle,
                                shareType = shareType,
                                isDragged = wasDragged,
                                isSnapped = wasSnapped
                            )
                        }
                        when (action) {
                            // A failed render or a failed save (through getOrThrow) both end in a
                            // failed Result, which leaves nothing visible to the user.
                            ShareAction.SaveImage,
                            ShareAction.SaveVideo -> {
                                scope.launch {
                                    renderShareMedia()
                                        .mapCatching { media ->
                                            ShareManager.saveResourceToGallery(context, media, !isMeadow).getOrThrow()
                                        }
                                        .onSuccess {
                                            // Only Meadow shows a toast; it is also the only style
                                            // that passes false as the last saveResourceToGallery argument.
                                            if (isMeadow) {
                                                showToast(R.string.saved_to_gallery, R.drawable.ic_download)
                                            }
                                        }
                                }
                            }

                            ShareAction.Dislike,
                            ShareAction.Report -> {
                                // The report handler also receives the own mix id and the origin.
                                scope.launch {
                                    QuoteReportHandler(action).reportQuote(quote, actionTheme, CategoryManager.getOwnMixId(), origin)
                                }
                            }

                            ShareAction.AddCollection -> {
                                // Tracked before the variant branch, so both the Meadow and picker
                                // paths record the touch. "Theme" is "Custom" whenever an edit
                                // theme is stored.
                                AnalyticsManager.trackEvent(
                                    "Add To Collection Touched",
                                    mapOf(
                                        "Quote" to quote,
                                        "Category" to CategoryManager.getOwnMixId(),
                                        "Topics" to CategoryManager.getOwnMixIdsString(),
                                        "Theme" to if (ThemeManager.loadEditTheme() != null) "Custom" else actionTheme.name,
                                        "Origin" to origin
                                    )
                                )
                                if (isMeadow) {
                                    // A tap while an earlier add is still running returns without
                                    // doing anything.
                                    if (addingToCollection) return@onAction
                                    addingToCollection = true
                                    scope.launch {
                                        addToCollection()
                                        // This is reached only if addToCollection returns
                                        // normally.
                                        addingToCollection = false
                                    }
                                    return@onAction
                                }
                                // Variants other than Meadow open the collections picker.
                                // collectionsLauncher closes this screen when the picker returns.
                                val intent = Intent(this@ShareActivity, CollectionsActivity::class.java)
                                intent.putExtra(IntentExtras.EXTRA_QUOTE, quote)
                                intent.putExtra(IntentExtras.EXTRA_FROM, "fromHome")
                                intent.putExtra("is_picker", true)
                                AppInstallChecker.launch(collectionsLauncher, this@ShareActivity, intent)
                            }

                            ShareAction.Sound -> {
                                QuoteShareHandler().shareQuote(quote, origin)
                            }

                            ShareAction.Background -> {
                                showBackgroundDialog = true
                            }

                            ShareAction.CopyText -> {
                                // Falls back to "Popup" when origin is null. The last argument is
                                // false only for Meadow, which shows its own toast below.
                                ShareManager.copyQuoteToClipboard(this@ShareActivity, quote, origin ?: "Popup", !isMeadow)
                                if (isMeadow) {
                                    showToast(R.string.text_copied, R.drawable.ic_copy)
                                }
                            }

                            ShareAction.About -> {
                                scope.launch {
                                    // The fetcher returns a pair, and only its first value is
                                    // opened as the URL.
                                    ExternalLinks.openUrl(this@ShareActivity, QuoteSourceUrlFetcher().findSourceUrl(quote).first)
                                }
                            }

                            ShareAction.PinWidget -> {
                                // Each toggle outcome is mapped: a pin finishes the screen, an
                                // unpin only clears isPinned (rebuilding shareActions), premium
                                // opens the premium flow, and an unsupported device opens the
                                // widget section.
                                when (PinToWidgetUseCase.togglePin(this@ShareActivity, quote)) {
                                    PinToWidgetUseCase.PinResult.Pinned -> pinWidgetAndFinish()
                                    PinToWidgetUseCase.PinResult.Unpinned -> isPinned = false
                                    PinToWidgetUseCase.PinResult.PremiumRequired -> openPremiumForWidget()
                                    PinToWidgetUseCase.PinResult.Unsupported -> openWidgetSection()
                                }
                            }

                            ShareAction.Watermark -> {
                                // The displayed state is passed in. The new value is then re-read
                                // from settings instead of flipped, so a non-premium user, whose
                                // tap only opens premium, keeps the watermark. A premium user with
                                // it shown gets the setting disabled and showWatermark becomes
                                // false.
                                toggleWatermark(showWatermark)
                                showWatermark = !SettingsManager.isPremium() || SettingsManager.isWatermarkEnabled()
                            }

                            ShareAction.Instagram -> {
                                showInstagramDialog = true
                            }

                            ShareAction.More,
                            ShareAction.Whatsapp,
                            ShareAction.InstagramStories,
                            ShareAction.InstagramReels,
                            ShareAction.FacebookStories,
                            ShareAction.Facebook,
                            ShareAction.FacebookReels,
                            ShareAction.FacebookMessenger,
                            ShareAction.Messages,
                            ShareAction.Twitter,
                            ShareAction.Tiktok -> {
                                // The analytics label doubles as the share target name given to
                                // ShareManager.
                                val target = action.analyticsName()
                                scope.launch {
                                    renderShareMedia().onSuccess { media ->
                                        ShareManager.shareTo(this@ShareActivity, ShareSocialParams(target, media, actionTheme, quote))
                                        // Set only after a successful render and shareTo call.
                                        // When the user returns, onStart registers the share and
                                        // finishes the screen.
                                        sharedCompleted = true
                                    }
                                }
                            }

                            ShareAction.EditTheme -> {
                                val intent = Intent(this@ShareActivity, ThemesActivity::class.java)
                                intent.putExtra("extra_quote", FeedManager.currentQuote())
                                // Goes through themesLauncher, so only a RESULT_OK from the theme
                                // screen closes this one.
                                AppInstallChecker.launch(themesLauncher, this@ShareActivity, intent)
                            }

                            // The menu's own entries never reach the share screen.
                            else -> Unit
                        }
                    }

                    // The arguments are positional. The back callback closes the screen with
                    // RESULT_OK, and the two placement callbacks write placement and
                    // initialPlacement.
                    ShareScreen(
                        theme,
                        currentQuote,
                        watermarkShown,
                        shareActions,
                        shareTargets,
                        onShareAction,
                        { finishWithResult(this@ShareActivity) },
                        isDragEnabled,
                        renderSize,
                        currentPlacement,
                        { placement = it },
                        { initialPlacement = it },
                        showDragHint,
                        { DragHintManager.onHintShown() },
                        { finalPlacement: QuotePlacement, snapped: Boolean ->
                            if (dragTracked) return@ShareScreen
                            // Set before tracking, so later drags during this composition return
                            // early.
                            dragTracked = true
                            AnalyticsManager.trackEvent(
                                "Share - Quote Dragged",
                                mapOf(
                                    "Theme" to userTheme.name,
                                    "Animated" to (userTheme.mediaType() == MediaType.video).toString(upperCase = false),
                                    "Position X" to String.format(Locale.US, "%.2f", finalPlacement.x),
                                    "Position Y" to String.format(Locale.US, "%.2f", finalPlacement.y),
                                    "Snapped" to snapped.toString(upperCase = false),
                                    "Rotation" to finalPlacement.rotation.roundToInt().toString(),
                                    "Origin" to origin
                                ).filterNonNullValues()
                            )
                        },
                        { gesture: Boolean ->
                            AnalyticsManager.trackEvent(
                                "Share - Drag Hint Viewed",
                                mapOf(
                                    "Session" to dragHintSession.toString(),
                                    "Gesture" to gesture.toString(upperCase = false),
                                    "Theme" to userTheme.name,
                                    "Animated" to (userTheme.mediaType() == MediaType.video).toString(upperCase = false)
                                )
                            )
                        },
                        preview
                    )

                    if (isMeadow) {
                        // Clears the toast only if the dismissed id is still the current one. For
                        // example, a late dismissal of toast 2 after toast 3 appears is ignored.
                        ShareToastHost(toast, { id: Int ->
                            if (toast?.id == id) {
                                toast = null
                            }
                        })
                    }
                }

                // Its callback closes the screen with RESULT_OK, the same way as the other exits.
                TrackedScreen("Share Menu") {
                    finishWithResult(this@ShareActivity)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before finishing, so the screen finishes once even if more resumes
        // follow.
        if (finishWhenDone && PinToWidgetUseCase.isPinned(quote)) {
            finishWhenDone = false
            finishWithResult(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // Uses plain finish(), so a screen that completed a share does not set RESULT_OK on this
        // path.
        if (sharedCompleted) {
            QuoteActionsManager.registerAction(quote, QuoteActionsManager.QuoteActionType.Share)
            finish()
        }
    }

    // endregion

    // region Navigation

    private fun openWidgetSection() {
        // Set before leaving, so the next onResume checks whether the user pinned the quote from
        // the widget section.
        finishWhenDone = true
        val intent = Intent(this, MainMenuActivity::class.java)
        intent.putExtra(IntentExtras.EXTRA_TAB, MainTab.More.key)
        intent.putExtra(IntentExtras.EXTRA_SECTION, MoreSection.Widget.key)
        startActivity(intent)
    }

    private fun openPremium(origin: String) {
        // premiumLauncher ignores the result, so returning from premium leaves this screen as it
        // was.
        val intent = IntentFactory.getPremiumIntent(this)
        intent.putExtra(IntentExtras.EXTRA_ORIGIN, origin)
        intent.putExtra(IntentExtras.EXTRA_TITLE, "Share")
        AppInstallChecker.launch(premiumLauncher, this, intent)
    }

    private fun openPremiumForWidget() {
        val intent = IntentFactory.getPremiumIntent(this)
        intent.putExtra(IntentExtras.EXTRA_ORIGIN, "Widget")
        intent.putExtra(IntentExtras.EXTRA_TITLE, "Pin to Widget")
        // Uses widgetPinLauncher, so the pin is retried when the premium screen returns.
        AppInstallChecker.launch(widgetPinLauncher, this, intent)
    }

    /** Leaves this screen with RESULT_OK, so the caller knows an action was taken. */
    private fun finishWithResult(activity: Activity) {
        // The result is set on the given activity, and then this screen is closed.
        activity.setResult(Activity.RESULT_OK)
        closeScreen(this)
    }

    /**
     * Defaults to this screen's quote. The snackbar action passes its own captured quote and the
     * activity it runs on.
     */
    private fun openEditCollections(from: Activity, word: UserQuote = quote) {
        val intent = Intent(from, EditQuoteCollectionsActivity::class.java)
            .putExtra("quote", word)
        from.startActivityHorizontal(intent)
    }

    // endregion

    // region Collections

    private suspend fun addToCollection() {
        val result = AddToCollectionUseCase().add(quote)
        // A null result opens the collection editor instead, and this screen is not finished.
        if (result == null) {
            openEditCollections(this)
            return
        }
        val collectionTitle = result.collection.title(this)
        if (origin == "Feed") {
            // Feed origins report the add through FeedEvents. Every other origin gets a snackbar
            // whose action reopens the editor for the captured quote.
            FeedEvents.collectionAdded(quote, collectionTitle)
        } else {
            val addedQuote = quote
            SnackbarManager.addMessage(
                SnackbarValue(
                    message = getString(R.string.added_to) + " " + collectionTitle,
                    icon = R.drawable.ic_collection,
                    actionMessage = getString(R.string.change),
                    onAction = { activity: Activity -> openEditCollections(activity, addedQuote) },
                    emphasis = collectionTitle
                )
            )
        }
        // Reached after either kind of notification, so a successful add always closes the screen
        // with RESULT_OK.
        finishWithResult(this)
    }

    // endregion

    // region Widget

    private fun pinWidgetAndFinish() {
        // Notifies the use case first, then closes the screen with RESULT_OK.
        PinToWidgetUseCase.onPinned(this)
        finishWithResult(this)
    }

    private fun checkWidgetAfterPin() {
        // Nothing happens without widget access. With access, only Pinned and Unsupported lead
        // anywhere, and other results leave the screen as it is.
        if (PinToWidgetUseCase.hasWidgetAccess()) {
            when (PinToWidgetUseCase.pin(this, quote)) {
                PinToWidgetUseCase.PinResult.Pinned -> pinWidgetAndFinish()
                PinToWidgetUseCase.PinResult.Unsupported -> openWidgetSection()
                else -> Unit
            }
        }
    }

    // endregion

    // region Watermark

    private fun toggleWatermark(isShown: Boolean) {
        // Premium users get the setting set to the opposite of what is shown, and "Hidden" is read
        // back after the write. Non-premium users only log the touch and are sent to premium.
        if (SettingsManager.isPremium()) {
            SettingsManager.setWatermarkEnabled(!isShown)
            AnalyticsManager.trackEvent(
                "Share - Watermark Toggle",
                mapOf(
                    "Hidden" to (!SettingsManager.isWatermarkEnabled()).toString(upperCase = false),
                    "Origin" to origin
                ).filterNonNullValues()
            )
            return
        }
        AnalyticsManager.trackEvent("Share - Hide Watermark Touched")
        openPremium("Remove Watermark")
    }

    // endregion
}
