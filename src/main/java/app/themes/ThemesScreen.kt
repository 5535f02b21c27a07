/*
 * Builds the themes and wallpapers picker in Compose. ThemesScreen collects the view model's
 * state, draws it through ThemesContent, and turns every tap into a ThemeAction that becomes a
 * view model call. The view model answers with one-shot ThemeEvents in state.uiAction.
 * ThemesScreen consumes each one to navigate, download themes, or start the reward, premium or
 * editor activity through result launchers, and their callbacks refresh the view model or replay
 * the pending action. Each preview shows a bundled thumbnail when one exists, otherwise the
 * cover's own image or a looping video that hides behind a cached still frame until playback
 * starts.
 */
package app.themes

import ads.RewardTarget
import ads.reward.RewardParams
import ads.reward.AdsGatewayContract
import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.fastForEach
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.R
import app.base.BaseActivity
import app.common.util.IntentKeys
import app.common.util.PendingIntentFlags
import app.common.util.ScrollDirection
import app.common.util.getDrawableIdByName
import app.common.util.getRawIdByName
import app.common.util.getRawResourceUri
import app.common.util.launchVerticalSplit
import app.common.util.toColorInt
import app.common.util.toColorSpec
import app.content.HomeTab
import app.content.MediaType2 as MediaType
import app.content.ShareOption
import app.theme.AppTheme
import app.themes2.ThemeCatalog
import theme.ThemeSelection
import theme.toBackgroundType
import app.themes.preview.ThemeItem
import app.themes.preview.ThemeMixItem
import themes.picker.isTransparent
import app.background.source.ThemeFrameCache
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.CloseNavigationIcon
import com.velmerel.view.components.OnLifecycleEffect
import app.ui.tables.LoadingDialog
import app.view.components.PremiumCard
import app.ui.tables.BackHandlerTracker
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.ScreenViewedEffect
import app.view.components.ThemeLabelText
import app.view.components.VideoPlayer
import app.ui.tables.bounceClickable
import app.view.components.rememberDownloadState
import com.bumptech.glide.integration.compose.CrossFade
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.model.themes.CoverPreview
import com.velmerel.view.themes.ThemeContext
import com.velmerel.view.themes.editor.EditThemeActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import androidx.compose.material3.AlertDialog
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import app.themes.preview.ThemeSectionItem

/**
 * White, rounded text button with a black label. The 28dp minimum height is applied before the
 * caller's modifier, so callers add alignment and offsets on top of that size.
 */
@Composable
fun EditButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    TextButton(
        onClick = onClick,
        modifier = Modifier.heightIn(min = 28.dp).then(modifier),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.textButtonColors(containerColor = Color.White)
    ) {
        Text(
            text = text,
            color = Color.Black,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.labelLarge
        )
    }
}

/**
 * Loops source on an ExoPlayer that this composable owns, and lays a still frame from
 * ThemeFrameCache over it until playback has been ready for 300 ms. While that frame is still
 * loading, the overlay is a flat fill of backgroundColor. A new source builds a new player and
 * resets both flags, and the player made for the old source is released.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ExoVideoPlayerPreview(
    source: String,
    backgroundColor: Color = Color.Unspecified
) {
    val context = LocalContext.current
    // Keyed on context, so the cache object is built once per context instead of on every
    // recomposition.
    val frameCache = remember(context) { ThemeFrameCache(context) }
    // Starts as null, so the cover shows only the placeholder colour until getFrame returns. A
    // null frame file leaves the placeholder in place. The producer restarts when source changes.
    val previewPath by produceState<String?>(null, source) {
        val frameFile = frameCache.getFrame(source)
        value = frameFile?.absolutePath
    }
    // Both flags are keyed on source, so a new clip always starts with the cover shown and the
    // player counted as not ready.
    var isPlayerReady by remember(source) { mutableStateOf(false) }
    var fadeCover by remember(source) { mutableStateOf(true) }
    val exoPlayer = remember(source) {
        ExoPlayer.Builder(context).build().also { player ->
            player.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    super.onPlaybackStateChanged(playbackState)
                    // Ready counts only when the player is also set to play, so a buffered but
                    // paused player keeps the cover up. Any later state, such as buffering again,
                    // sets this to false, and the cover comes back.
                    isPlayerReady = playbackState == Player.STATE_READY && player.playWhenReady
                }
            })
        }
    }

    // The dispose lambda captures the player built for this source. That player is released when
    // the source changes or the preview leaves composition.
    DisposableEffect(source) {
        onDispose { exoPlayer.release() }
    }

    // Runs once per source. REPEAT_MODE_ALL loops the clip, and playWhenReady makes it start as
    // soon as prepare has buffered enough.
    LaunchedEffect(source) {
        val mediaItem = MediaItem.fromUri(Uri.parse(source))
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.playWhenReady = true
        exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
        exoPlayer.prepare()
    }

    // Keeps the cover visible briefly after playback becomes ready.
    LaunchedEffect(isPlayerReady) {
        if (isPlayerReady) {
            delay(300L)
        }
        // Example: when ready turns true, the effect waits 300 ms and then hides the cover. If
        // ready turns false during that wait, the effect restarts, the wait is cancelled, and the
        // cover is shown at once.
        fadeCover = !isPlayerReady
    }

    Box {
        // The factory builds the PlayerView only once. With the controller off and the buffering
        // spinner hidden, the cover image is the only loading feedback. RESIZE_MODE_ZOOM fills the
        // box and crops whatever overflows.
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    player = exoPlayer
                    useController = false
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
                }
            },
            modifier = Modifier.fillMaxSize()
        )

        AnimatedVisibility(
            visible = fadeCover,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // Glide gets previewPath as its model, so while that is null the image stays on the
            // loading placeholder drawn in backgroundColor.
            GlideImage(
                model = previewPath,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                loading = placeholder(ColorDrawable(backgroundColor.toArgb()))
            )
        }
    }
}

/**
 * Shows a title and a horizontal row of mix cards. Outside wallpaper mode the title offers
 * view-all, and the row ends with a counter card holding the number of mixes; both send the
 * theme_mixes section action. A tap on a card sends the mix together with its last measured window
 * bounds.
 */
@Composable
fun MixSection(
    mixes: List<ThemeMixItem>,
    onEvent: (ThemeAction) -> Unit,
    context: ThemeContext?,
) {
    val scrollState = rememberLazyListState()
    // Here context is a ThemeContext, not an Android Context. Only the Wallpaper value changes the
    // layout.
    val isWallpaperMode = remember(context) { context == ThemeContext.Wallpaper }

    // Recomputed only when the list or the mode changes. Example: mixes [A, B (sticky), C] become
    // [B, A, C]. Outside wallpaper mode an empty item is added, giving four slots.
    val orderedItems = remember(mixes, isWallpaperMode) {
        // Sticky mixes lead the row, as on the playlist screen.
        val sortedItems = mixes.filter { it.sticky } + mixes.filterNot { it.sticky }
        // Outside wallpaper mode an empty mix closes the row.
        if (!isWallpaperMode) sortedItems + ThemeMixItem() else sortedItems
    }
    // Window bounds of each card, read when it is tapped.
    val bounds = remember { mutableMapOf<Int, Rect>() }

    LaunchedEffect(Unit) {
        snapshotFlow { scrollState.isScrollInProgress }
            .distinctUntilChanged()
            .filter { it }
            .onEach { }
            .collect()
    }

    Column {
        val title = if (isWallpaperMode) {
            stringResource(R.string.wallpaper_mixes)
        } else {
            stringResource(R.string.theme_mixes)
        }
        ThemeSectionTitle(
            sectionName = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 4.dp),
            showViewAll = !isWallpaperMode,
            onViewAll = { onEvent(ThemeAction.SectionClickAction("theme_mixes")) }
        )

        if (isWallpaperMode) {
            Spacer(modifier = Modifier.padding(6.dp))
        }

        LazyRow(
            state = scrollState,
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Outside wallpaper mode the last slot is the counter, so the appended empty
            // ThemeMixItem is never drawn as a card. The count uses mixes.size, which leaves it
            // out. Example: 3 mixes give 4 slots, and slot 3 shows "3".
            items(orderedItems.size) { i ->
                if (!isWallpaperMode && i == orderedItems.lastIndex) {
                    ThemeMixCounter(
                        count = mixes.size,
                        onClick = { onEvent(ThemeAction.SectionClickAction("theme_mixes")) },
                        context = context
                    )
                } else {
                    // bounds[i] is rewritten on every layout pass, so a tap reports where the card
                    // is now. The map is not Compose state, so these writes never trigger
                    // recomposition. A card tapped before its first layout sends Rect.Zero.
                    ThemeMix(
                        modifier = Modifier.onGloballyPositioned { bounds[i] = it.boundsInWindow() },
                        item = orderedItems[i],
                        isSelected = orderedItems[i].isSelected,
                        onClick = { onEvent(ThemeAction.ThemeMixRectAction(orderedItems[i], bounds[i] ?: Rect.Zero)) },
                        context = context
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Grid tile for one theme: a bordered preview, at most one badge in the top-end corner, and an
 * optional Edit button. Taps are disabled while the item is selected, so tapping the current theme
 * again does nothing. ThemesContent passes item.isLocked as isTransparent.
 */
@Composable
fun SelectableThemeItem(
    item: ThemeItem,
    isSelected: Boolean,
    isTransparent: Boolean,
    modifier: Modifier = Modifier,
    onThemeClick: () -> Unit,
    onEditClick: () -> Unit,
    context: ThemeContext? = null,
) {
    val borderColor = if (isSelected) AppTheme.colorScheme.primary else AppTheme.colorScheme.outline
    // The border is drawn outside the 6dp padding, so the shadowed, clipped preview sits inset
    // from the outline.
    Box(
        modifier = modifier
            .border(1.dp, borderColor, AppTheme.shapes.medium)
            .padding(6.dp)
            .shadow(4.dp, AppTheme.shapes.medium)
            .clip(AppTheme.shapes.medium)
            .bounceClickable(onClick = onThemeClick, enabled = !isSelected),
        contentAlignment = Alignment.Center
    ) {
        // Previews whose isTransparent() is true render through ThemeBackgroundDetail, which looks
        // the theme up by id. All others draw from the preview's cover and use the id as the
        // thumbnail name.
        if (item.themePreview.isTransparent()) {
            ThemeBackgroundDetail(item.themePreview.id, Modifier.fillMaxSize())
        } else {
            ThemeBackgroundPreview(
                cover = item.themePreview.cover,
                modifier = Modifier.fillMaxSize(),
                thumbnailName = item.themePreview.id
            )
        }

        when {
            // The branches are checked in order, so at most one badge shows: the premium chip for
            // a paid theme when the user is not premium, then the lock, then the check. A selected
            // item never shows the chip or the lock. Example: a paid, locked, unselected theme
            // seen by a free user shows only the chip.
            !item.themePreview.isAvailableForFree && !SettingsManager.isPremium() && !isSelected -> {
                Row(
                    modifier = Modifier
                        .padding(4.dp)
                        .shadow(5.dp, AppTheme.shapes.premiumChipShape)
                        .clip(AppTheme.shapes.premiumChipShape)
                        .background(AppTheme.colorScheme.premiumBadge, AppTheme.shapes.premiumChipShape)
                        .align(Alignment.TopEnd),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.premium),
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                        color = AppTheme.colorScheme.onPremiumBadge,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.labelLarge
                    )
                }
            }
            isTransparent && !isSelected -> {
                Icon(
                    painter = painterResource(R.drawable.ic_lock),
                    contentDescription = "locked",
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset((-4).dp, 4.dp),
                    tint = Color.White
                )
            }
            isSelected -> {
                Icon(
                    painter = painterResource(R.drawable.ic_check),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset((-4).dp, 4.dp),
                    tint = Color.Unspecified
                )
            }
        }

        // In wallpaper mode Edit stays hidden, even for editable items.
        if (item.isEditable && context != ThemeContext.Wallpaper) {
            EditButton(
                text = stringResource(R.string.edit),
                onClick = onEditClick,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .offset(x = (-4).dp)
            )
        }
    }
}

/**
 * Gets the theme asset for themeId from the repository, falling back to the catalog default when
 * it returns null. The asset is drawn as a video or an image according to its background type,
 * with a label on top.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ThemeBackgroundDetail(
    themeId: String,
    modifier: Modifier = Modifier
) {
    val themesRepository = ServiceLocator.getThemesRepository()
    // Remembered, so the repository is asked on first composition and not on each recomposition.
    val themePreview = remember {
        themesRepository.getThemeAsset(themeId) ?: ThemeCatalog.defaultTheme()
    }

    Box(
        modifier = modifier.background(AppTheme.colorScheme.surface),
        contentAlignment = Alignment.Center
    ) {
        // Transparent backgrounds share the image branch, so Glide loads the asset object itself.
        // Any other type draws only the surface colour and the label.
        when (themePreview.toBackgroundType()) {
            MediaType.video -> {
                VideoPlayer(themePreview)
                Icon(
                    painter = painterResource(R.drawable.ic_video),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .offset(4.dp, 4.dp),
                    tint = Color.White
                )
            }
            MediaType.image, MediaType.transparent -> {
                GlideImage(
                    model = themePreview,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
            else -> {}
        }
        ThemeLabelText(
            stringResource(R.string.theme_background),
            themePreview,
            Modifier
                .padding(horizontal = 8.dp)
                .fillMaxWidth()
        )
    }
}

/**
 * Draws a cover over its average colour. A bundled raw or drawable resource named after
 * thumbnailName is preferred to the cover's own source. isSelected is accepted but plays no part
 * in the drawing.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ThemeBackgroundPreview(
    cover: CoverPreview,
    modifier: Modifier = Modifier,
    isSelected: Boolean = false,
    thumbnailName: String? = null
) {
    val context = LocalContext.current
    // The average colour is resolved through its colour spec with the Android context, and it
    // fills the box while any media loads.
    val backgroundColor = Color(cover.averageColor.toColorSpec().toColorInt(context))
    // Example: thumbnailName "neon-night" becomes the key "neon_night_thumbnail". Android resource
    // names cannot contain hyphens, which is why they are replaced.
    val thumbnailKey = remember(thumbnailName) {
        if (thumbnailName != null) "${thumbnailName.replace('-', '_')}_thumbnail" else null
    }
    // A zero id means no bundled resource. Zero is also used when there is no key, and every
    // lookup is remembered per key.
    val videoResId = remember(thumbnailKey) {
        if (thumbnailKey != null) context.getRawIdByName(thumbnailKey) else 0
    }
    val imageResId = remember(thumbnailKey) {
        if (thumbnailKey != null) context.getDrawableIdByName(thumbnailKey) else 0
    }

    Box(modifier = modifier.then(Modifier.background(backgroundColor))) {
        // Branch order: a bundled video only for a video cover, a bundled image only for an image
        // cover, then the cover's source by type, then the transparent drawable. Example: an image
        // cover that has only a bundled video skips the first branch and uses cover.source unless
        // a bundled image exists.
        if (videoResId != 0 && cover.type == MediaType.video) {
            val videoUri = remember(thumbnailKey) {
                if (thumbnailKey != null) context.getRawResourceUri(thumbnailKey).toString() else null
            }
            // videoResId is nonzero only when a key exists, so videoUri is set here. The empty
            // fallback just satisfies the type.
            ExoVideoPlayerPreview(videoUri ?: "", backgroundColor)
            Icon(
                painter = painterResource(R.drawable.ic_video),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(4.dp, 4.dp),
                tint = Color.White
            )
        } else if (imageResId != 0 && cover.type == MediaType.image) {
            GlideImage(
                model = imageResId,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                transition = CrossFade
            )
        } else if (cover.type == MediaType.image) {
            GlideImage(
                model = cover.source,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                transition = CrossFade
            )
        } else if (cover.type == MediaType.video) {
            ExoVideoPlayerPreview(cover.source, backgroundColor)
            Icon(
                painter = painterResource(R.drawable.ic_video),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset(4.dp, 4.dp),
                tint = Color.White
            )
        } else if (cover.type == MediaType.transparent) {
            GlideImage(
                model = R.drawable.transparent_background,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Wallpaper cards are 226dp tall at a 0.65 ratio, about 147dp wide and portrait. Other cards are
 * 96dp tall at 1.75, which makes them 168dp wide and landscape. matchHeightConstraintsFirst fixes
 * the height and derives the width from it.
 */
@Composable
fun ThemeMix(
    modifier: Modifier,
    item: ThemeMixItem,
    isSelected: Boolean = false,
    onClick: () -> Unit,
    context: ThemeContext?
) {
    val cardHeight = if (context == ThemeContext.Wallpaper) 226.dp else 96.dp
    val aspectRatio = if (context == ThemeContext.Wallpaper) 0.65f else 1.75f
    Box(
        modifier = modifier
            .height(cardHeight)
            .aspectRatio(aspectRatio, matchHeightConstraintsFirst = true)
            .clip(RoundedCornerShape(16.dp))
            .bounceClickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // No thumbnailName is passed, so a mix card always draws from cover.source or the
        // transparent drawable, never from a bundled resource.
        ThemeBackgroundPreview(
            cover = item.cover,
            isSelected = true
        )
        if (isSelected) {
            Icon(
                painter = painterResource(R.drawable.ic_check),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset((-4).dp, 4.dp),
                tint = Color.Unspecified
            )
        }
    }
}

/**
 * Uses the same sizes as ThemeMix so the row stays even. The total count is drawn on a 70%-opacity
 * scrim, and the scrim is clipped to the rounded shape.
 */
@Composable
fun ThemeMixCounter(
    count: Int,
    onClick: () -> Unit,
    context: ThemeContext?
) {
    val overlayColor = AppTheme.colorScheme.scrim.copy(alpha = 0.7f)
    val cardHeight = if (context == ThemeContext.Wallpaper) 226.dp else 96.dp
    val aspectRatio = if (context == ThemeContext.Wallpaper) 0.65f else 1.75f
    Box(
        modifier = Modifier
            .height(cardHeight)
            .aspectRatio(aspectRatio, matchHeightConstraintsFirst = true)
            .clip(RoundedCornerShape(16.dp))
            .bounceClickable(onClick = onClick)
            .background(overlayColor),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "$count",
            color = Color.White,
            style = AppTheme.typography.headlineSmall
        )
    }
}

/**
 * SpaceBetween pushes the optional view-all button to the far end. Without that button the title
 * sits alone at the start.
 */
@Composable
fun ThemeSectionTitle(
    sectionName: String,
    modifier: Modifier = Modifier,
    showViewAll: Boolean = true,
    onViewAll: () -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = sectionName,
            color = AppTheme.colorScheme.onBackground,
            style = AppTheme.typography.titleMedium
        )
        if (showViewAll) {
            TextButton(onClick = onViewAll) {
                Text(stringResource(R.string.view_all))
            }
        }
    }
}

/**
 * Three-column grid. The premium card, the filter row, the mix row and each section title span all
 * three columns, and each theme takes one cell. Only users without premium see the premium card,
 * which comes first.
 */
@Composable
fun ThemesContent(
    state: ThemesScreenState,
    onEvent: (ThemeAction) -> Unit,
) {
    val context = LocalContext.current
    // Filter items are rebuilt only when the filters, the context, or the presence of a
    // surprise-me theme changes. Only whether surpriseMeTheme is null is passed on.
    val filters = remember(state.filters, state.themeContext, state.surpriseMeTheme) {
        ThemeManager.buildFilterItems(context, state.filters, state.themeContext, state.surpriseMeTheme != null)
    }
    val hasMixes = state.mixes.isNotEmpty()

    Scaffold(
        topBar = { ThemesTopBar(state, onEvent) },
        containerColor = AppTheme.colorScheme.surface
    ) { paddingValues ->
        Box(modifier = Modifier.padding(paddingValues)) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                if (!state.isPremium) {
                    item(span = { GridItemSpan(3) }) {
                        PremiumCard(
                            onClick = {
                                AnalyticsManager.trackEvent("Themes Screen - Unlock All Banner Tapped")
                                onEvent(ThemeAction.Unlock)
                            },
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                        )
                    }
                }
                if (filters.isNotEmpty()) {
                    item(span = { GridItemSpan(3) }) {
                        ThemesFilterRow(filters) { filterAction, filterValue ->
                            onEvent(ThemeAction.FilterClickAction(filterAction, filterValue))
                        }
                    }
                }
                if (hasMixes) {
                    item(span = { GridItemSpan(3) }) {
                        MixSection(state.mixes, onEvent, state.themeContext)
                    }
                }
                // Each section adds a full-width title and then one cell per theme. A section with
                // no themes still shows its title.
                state.sections.fastForEach { section ->
                    item(span = { GridItemSpan(3) }) {
                        ThemeSectionTitle(
                            sectionName = section.sectionTitle,
                            modifier = Modifier.padding(horizontal = 16.dp),
                            showViewAll = false,
                            onViewAll = {}
                        )
                    }
                    items(section.themes) { item ->
                        // Window bounds of the item, read when it is tapped.
                        var bounds by remember { mutableStateOf(Rect.Zero) }
                        // A tile tap sends the item with its latest bounds, which go to
                        // onThemeClicked. The Edit button sends ThemeSelectAction, which
                        // ThemesScreen maps to editTheme.
                        SelectableThemeItem(
                            item = item,
                            isSelected = item.isSelected,
                            isTransparent = item.isLocked,
                            modifier = Modifier.onGloballyPositioned { bounds = it.boundsInWindow() },
                            onThemeClick = { onEvent(ThemeAction.ThemeRectClickAction(item, bounds)) },
                            onEditClick = { onEvent(ThemeAction.ThemeSelectAction(item)) },
                            context = state.themeContext
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun ThemesFilterRow(
    items: List<ShareOption>,
    onFilterClicked: (HomeTab, String?) -> Unit
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Each filter becomes a text button that reports its HomeTab action and its optional id.
        items(items.size) { i ->
            TextButton(onClick = { onFilterClicked(items[i].action, items[i].id) }) {
                Text(items[i].text)
            }
        }
    }
}

/**
 * Connects the view model to navigation and to the activities this screen starts. Taps go to view
 * model calls, and the view model's one-shot events are consumed here to start work. Results from
 * the premium, reward and editor activities come back through the three launchers.
 */
@Composable
fun ThemesScreen(
    viewModel: ThemesViewModel,
    onSectionClick: (String, ThemeContext) -> Unit,
    onSelectionConfirmed: (ThemeContext, List<String>) -> Unit,
    onClose: (ThemeContext) -> Unit,
    onThemeApplied: (ThemeSelection, String) -> Unit
) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val downloadState = rememberDownloadState()

    // After a purchase the premium flag is read again and the tap that led to the paywall replays.
    val premiumLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (PendingIntentFlags.isOk(result)) {
            viewModel.refresh()
            viewModel.restoreAction()
        }
    }
    // A granted reward only replays the pending action. No refresh happens on this path.
    val rewardLauncher = rememberLauncherForActivityResult(AdsGatewayContract()) { rewarded ->
        if (rewarded) {
            viewModel.restoreAction()
        }
    }
    val editLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (PendingIntentFlags.isOk(result)) {
            // An OK result that carries no edited theme id falls back to the catalog's default
            // theme.
            val themeId = result.data?.getStringExtra(IntentKeys.editedThemeId)
                ?: ThemeCatalog.defaultTheme().id
            viewModel.selectEditedTheme(themeId)
        }
    }

    // Counts screen creations through SettingsManager on the CREATED lifecycle state.
    OnLifecycleEffect(Lifecycle.State.CREATED) { incrementLaunchCount() }

    ScreenViewedEffect(action = "Themes View")

    // Keyed on uiAction, so each new event object runs this block once. A null action, or an event
    // matching no branch, does nothing.
    LaunchedEffect(state.uiAction) {
        when (val event = state.uiAction?.consume()) {
            is ThemeEvent.ThemeSelectionEvent -> onThemeApplied(event.themeSelection, event.origin)
            is ThemeEvent.ThemesSelectedEvent -> downloadState.loadThemes(
                event.themes.toTypedArray(),
                onComplete = viewModel::onSelectionResult
            )
            is ThemeEvent.SectionSelectionEvent -> onSectionClick(event.sectionId, event.themeContext)
            is ThemeEvent.ThemeContextSelectionEvent ->
                onSelectionConfirmed(event.type, event.selection.filterIsInstance<String>())
            is ThemeEvent.PremiumSourceEvent -> {
                rewardLauncher.launch(RewardParams(RewardTarget.Theme, event.premiumSource))
            }
            is ThemeEvent.PremiumSourceClickEvent -> {
                // The premium intent carries origin, suborigin and element id from the event's
                // premium source.
                val intent = PremiumActivityLauncher.getOptionsPremiumIntent(context)
                intent.putExtra(IntentKeys.origin, event.premiumSource.origin)
                intent.putExtra(IntentKeys.extraSuborigin, event.premiumSource.subOrigin)
                intent.putExtra(IntentKeys.extraTheme, event.premiumSource.elementId)
                // LocalContext may be a wrapper, so this walks the ContextWrapper chain to find
                // the hosting Activity and hands it to launchVerticalSplit. If no Activity is
                // found in the chain, the effect throws IllegalStateException.
                var activityContext = context
                while (activityContext is ContextWrapper) {
                    if (activityContext is Activity) {
                        premiumLauncher.launchVerticalSplit(activityContext, intent)
                        return@LaunchedEffect
                    }
                    activityContext = activityContext.baseContext
                }
                throw IllegalStateException("No activity found")
            }
            is ThemeEvent.QuoteEvent -> {
                // Same walk, but it stops only at a BaseActivity. A plain Activity is passed over
                // and the walk goes on to its base context.
                var activityContext = context
                while (activityContext is ContextWrapper) {
                    if (activityContext is BaseActivity) {
                        val intent = Intent(activityContext, EditThemeActivity::class.java)
                        // The current theme id is attached only for a single selection, so any
                        // other selection opens the editor with just the quote.
                        if (state.selectedTheme is ThemeSelection.Single) {
                            intent.putExtra(
                                IntentKeys.EXTRA_ORIGIN_THEME,
                                (state.selectedTheme as ThemeSelection.Single).themeId
                            )
                        }
                        intent.putExtra(IntentKeys.EXTRA_QUOTE, event.quote)
                        editLauncher.launchVerticalSplit(activityContext, intent)
                        return@LaunchedEffect
                    }
                    activityContext = activityContext.baseContext
                }
                throw IllegalStateException("No activity found")
            }
            else -> {}
        }
    }

    // Each ThemeAction maps to one view model call, except NavigationClick. That one closes the
    // screen using the context read from viewModel.currentThemeContext().
    ThemesContent(
        state = state,
        onEvent = { action ->
            when (action) {
                is ThemeAction.ThemeRectClickAction -> viewModel.onThemeClicked(action.theme, action.rect)
                is ThemeAction.ThemeSelectAction -> viewModel.editTheme(action.theme.themePreview)
                is ThemeAction.NavigationClick -> onClose(viewModel.currentThemeContext())
                is ThemeAction.FilterClickAction -> viewModel.onFilterAction(action.filterAction, action.filterValue)
                is ThemeAction.Unlock -> viewModel.unlockAll()
                is ThemeAction.SectionClickAction -> viewModel.viewAll(action.section)
                is ThemeAction.ThemeMixRectAction -> viewModel.onThemeMixClicked(action.themeMix, action.rect)
            }
        }
    )

    // Shown for as long as downloadState reports loading.
    if (downloadState.loading) {
        LoadingDialog(stringResource(R.string.loading))
    }

    // The download state turns ready when a download fails; either button dismisses the message.
    if (downloadState.ready) {
        val title = stringResource(R.string.theme_download_error_title)
        val message = stringResource(R.string.theme_download_error_message)
        val confirmText = stringResource(R.string.theme_download_error_action)
        AlertDialog(
            onDismissRequest = { downloadState.clearReady() },
            title = { Text(title) },
            text = { Text(message) },
            confirmButton = {
                TextButton(onClick = { downloadState.clearReady() }) { Text(confirmText) }
            }
        )
    }

    // System back closes with state.themeContext, while the top-bar button reads the context from
    // the view model.
    BackHandlerTracker(screenName = "Themes Screen") {
        onClose(state.themeContext)
    }
}

/**
 * Wallpaper mode gets the wallpapers title. transitionType decides the navigation icon first:
 * vertical shows close, horizontal shows back. With neither, App context shows close and every
 * other context shows back; both icons send NavigationClick.
 */
@Composable
fun ThemesTopBar(state: ThemesScreenState, onEvent: (ThemeAction) -> Unit) {
    val title = if (state.themeContext == ThemeContext.Wallpaper) {
        stringResource(R.string.wallpapers)
    } else stringResource(R.string.themes)
    ScreenTopBar(
        title = title,
        navigationIcon = {
            fun navigateBack() {
                onEvent(ThemeAction.NavigationClick)
            }
            when {
                state.transitionType == ScrollDirection.Vertical -> CloseNavigationIcon(onClick = ::navigateBack)
                state.transitionType == ScrollDirection.Horizontal -> BackNavigationIcon(onClick = ::navigateBack)
                state.themeContext == ThemeContext.App -> CloseNavigationIcon(onClick = ::navigateBack)
                else -> BackNavigationIcon(onClick = ::navigateBack)
            }
        },
        actions = {
            state.isPremium
        }
    )
}

/* ---------- Small util ---------- */

private fun incrementLaunchCount() {
    // Reads the stored count and writes it back plus one, so each call raises it by one.
    SettingsManager.setThemesScreenCountCreated(SettingsManager.getThemesScreenCountCreated() + 1)
}
