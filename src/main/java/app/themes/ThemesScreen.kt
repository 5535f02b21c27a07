package app.themes

import ads.RewardTarget
import ads.reward.RewardParams
import ads.reward.RewardedAdContract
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
import app.common.util.PresentationStyle
import app.common.util.findDrawableResId
import app.common.util.findRawResId
import app.common.util.isOk
import app.common.util.launchWithTransition
import app.common.util.parseHexColor
import app.common.util.rawResourceUri
import app.model.MediaType
import app.theme.AppTheme
import app.theme.LocalAppCorners
import app.themes.data.DefaultThemes
import theme.ThemeSelection
import app.themes.model.backgroundType
import app.themes.preview.ThemeFilter
import app.themes.preview.ThemeItem
import app.themes.preview.ThemeMixItem
import app.themes.util.isCoverTheme
import app.background.source.ThemeFrameCache
import app.view.components.AppAlertDialog
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.CloseNavigationIcon
import app.view.components.LifecycleStateEffect
import app.ui.tables.LoadingDialog
import app.view.components.PremiumBanner
import app.ui.tables.BackHandlerTracker
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.ScreenViewedEffect
import app.view.components.ThemeLabel
import app.view.components.ThemeVideoBackground
import app.view.components.ViewAllButton
import app.ui.tables.bounceClickable
import app.view.components.rememberThemeDownloadState
import app.view.components.resolveThemeColor
import com.bumptech.glide.integration.compose.CrossFade
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.managers.ServiceLocator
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

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ExoVideoPlayerPreview(
    source: String,
    backgroundColor: Color = Color.Unspecified
) {
    val context = LocalContext.current
    val frameCache = ThemeFrameCache.current
    val previewPath by produceState<String?>(null, source) {
        val frameFile = frameCache.getFrame(source)
        value = frameFile?.absolutePath
    }
    var isPlayerReady by remember(source) { mutableStateOf(false) }
    var fadeCover by remember(source) { mutableStateOf(true) }
    val exoPlayer = remember(source) {
        ExoPlayer.Builder(context).build().also { player ->
            player.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    super.onPlaybackStateChanged(playbackState)
                    isPlayerReady = playbackState == Player.STATE_READY && player.playWhenReady
                }
            })
        }
    }

    DisposableEffect(source) {
        onDispose { exoPlayer.release() }
    }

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
        fadeCover = !isPlayerReady
    }

    Box {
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

@Composable
fun MixSection(
    mixes: List<ThemeMixItem>,
    onEvent: (ThemeAction) -> Unit,
    context: ThemeContext?,
) {
    val scrollState = rememberLazyListState()
    val isWallpaperMode = remember(context) { context == ThemeContext.Wallpaper }

    val freeItems = remember(mixes) { mixes.filterNot { it.isLocked } }
    val orderedItems = remember(mixes, isWallpaperMode) {
        val lockedItems = mixes.filter { it.isLocked }
        val sortedItems = (if (!isWallpaperMode) lockedItems.reversed() else lockedItems)
            .sortedByDescending { it.createdAt }
        // Outside wallpaper mode an empty mix closes the row.
        if (!isWallpaperMode) sortedItems + ThemeMixItem() else sortedItems
    }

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
            onViewAll = { onEvent(ThemeAction.ViewAllAction("theme_mixes")) }
        )

        if (isWallpaperMode) {
            Spacer(modifier = Modifier.padding(6.dp))
        }

        LazyRow(
            state = scrollState,
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            items(orderedItems.size) { i ->
                if (!isWallpaperMode && i == orderedItems.lastIndex) {
                    ThemeMixCounter(
                        count = freeItems.size,
                        onClick = { onEvent(ThemeAction.ViewAllAction("theme_mixes")) },
                        context = context
                    )
                } else {
                    ThemeMix(
                        modifier = Modifier,
                        item = orderedItems[i],
                        onClick = { onEvent(ThemeAction.MixClickAction(orderedItems[i])) },
                        context = context
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
    }
}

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
    Box(
        modifier = modifier
            .border(1.dp, borderColor, AppTheme.shapes.medium)
            .padding(6.dp)
            .shadow(4.dp, AppTheme.shapes.medium)
            .clip(AppTheme.shapes.medium)
            .bounceClickable(onClick = onThemeClick, enabled = !isSelected),
        contentAlignment = Alignment.Center
    ) {
        if (!isCoverTheme(item.theme)) {
            ThemeBackgroundDetail(item.theme.id, Modifier.fillMaxSize())
        } else {
            ThemeBackgroundPreview(
                cover = item.theme.cover,
                modifier = Modifier.fillMaxSize(),
                thumbnailName = item.theme.id
            )
        }

        when {
            item.theme.isPremium && !SettingsManager.isPremium() && !isSelected -> {
                Row(
                    modifier = Modifier
                        .padding(4.dp)
                        .shadow(5.dp, LocalAppCorners.current.small)
                        .clip(LocalAppCorners.current.small)
                        .background(AppTheme.colorScheme.premiumBadge, LocalAppCorners.current.small)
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

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ThemeBackgroundDetail(
    themeId: String,
    modifier: Modifier = Modifier
) {
    val themesRepository = ThemeManager.themesRepository
    val themePreview = remember {
        themesRepository.findTheme(themeId) ?: DefaultThemes.defaultTheme()
    }

    Box(
        modifier = modifier.background(AppTheme.colorScheme.surface),
        contentAlignment = Alignment.Center
    ) {
        when (themePreview.backgroundType()) {
            MediaType.video -> {
                ThemeVideoBackground(themePreview)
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
        ThemeLabel(
            stringResource(R.string.theme_background),
            themePreview,
            Modifier
                .padding(horizontal = 8.dp)
                .fillMaxWidth()
        )
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ThemeBackgroundPreview(
    cover: CoverPreview,
    modifier: Modifier = Modifier,
    isSelected: Boolean = false,
    thumbnailName: String? = null
) {
    val context = LocalContext.current
    val backgroundColor = resolveThemeColor(parseHexColor(cover.backgroundColor), context)
    val thumbnailKey = remember(thumbnailName) {
        if (thumbnailName != null) "${thumbnailName.replace('-', '_')}_thumbnail" else null
    }
    val videoResId = remember(thumbnailKey) {
        if (thumbnailKey != null) findRawResId(context, thumbnailKey) else 0
    }
    val imageResId = remember(thumbnailKey) {
        if (thumbnailKey != null) findDrawableResId(context, thumbnailKey) else 0
    }

    Box(modifier = modifier.then(Modifier.background(backgroundColor))) {
        if (videoResId != 0 && cover.type == MediaType.video) {
            val videoUri = remember(thumbnailKey) {
                if (thumbnailKey != null) rawResourceUri(context, thumbnailKey).toString() else null
            }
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
            ViewAllButton(stringResource(R.string.view_all), onViewAll)
        }
    }
}

@Composable
fun ThemesContent(
    state: ThemesScreenState,
    onEvent: (ThemeAction) -> Unit,
) {
    val context = LocalContext.current
    val filters = remember(state.themes, state.themeContext, state.currentTheme) {
        ServiceLocator.themeFilters(context, state.themes, state.themeContext, state.currentTheme != null)
    }
    val hasPremium = remember(state.mixes) { state.mixes.count { it.isLocked } > 0 }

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
                        PremiumBanner(onClick = { onEvent(ThemeAction.PremiumBannerClickAction) })
                    }
                }
                if (filters.isNotEmpty()) {
                    item(span = { GridItemSpan(3) }) {
                        ThemesFilterRow(filters) { filterId, title ->
                            onEvent(ThemeAction.FilterClickAction(filterId, title))
                        }
                    }
                }
                if (hasPremium) {
                    item(span = { GridItemSpan(3) }) {
                        MixSection(state.mixes, onEvent, state.themeContext)
                    }
                }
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
                        SelectableThemeItem(
                            item = item,
                            isSelected = state.currentTheme?.id == item.theme.id,
                            isTransparent = item.theme.isPremium && !state.isPremium,
                            onThemeClick = { onEvent(ThemeAction.ThemeClickAction(item, state.themeContext)) },
                            onEditClick = { onEvent(ThemeAction.EditClickAction(item, state.themeContext)) },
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
    items: List<ThemeFilter>,
    onFilterClicked: (String, String) -> Unit
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        items(items.size) { i ->
            TextButton(onClick = { onFilterClicked(items[i].id, items[i].title) }) {
                Text(items[i].title)
            }
        }
    }
}

@Composable
fun ThemesScreen(
    viewModel: ThemesViewModel,
    onSectionClick: (String, String) -> Unit,
    onRandomClick: (String, String) -> Unit,
    onNavigationClick: (ThemeContext) -> Unit,
    onThemeSelected: (ThemeSelection, String) -> Unit
) {
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    val downloadState = rememberThemeDownloadState()

    val premiumLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.isOk()) {
            viewModel.refreshPremiumStatus()
            viewModel.reloadThemes()
        }
    }
    val rewardLauncher = rememberLauncherForActivityResult(RewardedAdContract()) { rewarded ->
        if (rewarded) {
            viewModel.reloadThemes()
        }
    }
    val editLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.isOk()) {
            val themeId = result.data?.getStringExtra(IntentKeys.EXTRA_EDITED_THEME_ID)
                ?: DefaultThemes.defaultTheme().id
            viewModel.onThemeEdited(themeId)
        }
    }

    LifecycleStateEffect(Lifecycle.State.CREATED) { incrementLaunchCount() }

    ScreenViewedEffect(screen = "Themes View")

    LaunchedEffect(state.pendingSelection) {
        val selection = state.pendingSelection
        if (selection != null) {
            onThemeSelected(selection, "themes")
        }
    }

    LaunchedEffect(state.event) {
        when (val event = state.event?.content) {
            is ThemesUiEvent.SelectTheme -> onThemeSelected(event.selection, event.source)
            is ThemesUiEvent.DownloadThemes -> downloadState.download(
                *event.themes.toTypedArray(),
                onComplete = viewModel::onThemesDownloaded
            )
            is ThemesUiEvent.OpenPremium -> {
                val intent = PremiumActivityLauncher.createIntent(context)
                intent.putExtra(IntentKeys.EXTRA_SOURCE, event.params.source)
                intent.putExtra(IntentKeys.EXTRA_OFFER, event.params.offer)
                intent.putExtra(IntentKeys.EXTRA_THEME_ID, event.params.themeId)
                var activityContext = context
                while (activityContext is ContextWrapper) {
                    if (activityContext is Activity) {
                        launchWithTransition(premiumLauncher, activityContext, intent)
                        return@LaunchedEffect
                    }
                    activityContext = activityContext.baseContext
                }
                throw IllegalStateException("No activity found")
            }
            is ThemesUiEvent.OpenSection -> {
                onSectionClick(event.sectionId, event.title)
                viewModel.onEventHandled()
            }
            is ThemesUiEvent.EditTheme -> {
                var activityContext = context
                while (activityContext is ContextWrapper) {
                    if (activityContext is BaseActivity) {
                        val intent = Intent(activityContext, EditThemeActivity::class.java)
                        if (state.selection is ThemeSelection.Single) {
                            intent.putExtra(
                                IntentKeys.EXTRA_THEME_ID,
                                (state.selection as ThemeSelection.Single).themeId
                            )
                        }
                        intent.putExtra(IntentKeys.EXTRA_EDIT_TARGET, event.target)
                        launchWithTransition(editLauncher, activityContext, intent)
                        return@LaunchedEffect
                    }
                    activityContext = activityContext.baseContext
                }
                throw IllegalStateException("No activity found")
            }
            is ThemesUiEvent.OpenRandom -> {
                onRandomClick(event.sectionId, event.title)
                viewModel.onEventHandled()
            }
            is ThemesUiEvent.ShowRewardedAd -> {
                rewardLauncher.launch(RewardParams(RewardTarget.Theme, event.themeId))
            }
            else -> {}
        }
    }

    ThemesContent(
        state = state,
        onEvent = { action ->
            when (action) {
                is ThemeAction.ThemeClickAction -> viewModel.onThemeClick(action.item, action.context)
                is ThemeAction.NavigationClickAction -> onNavigationClick(viewModel.currentThemeContext())
                is ThemeAction.EditClickAction -> viewModel.onEditClick(action.item, action.context)
                is ThemeAction.FilterClickAction -> viewModel.onFilterClick(action.filterId, action.title)
                is ThemeAction.PremiumBannerClickAction -> viewModel.onPremiumBannerClick()
                is ThemeAction.ViewAllAction -> viewModel.onViewAllClick(action.sectionId)
                is ThemeAction.MixClickAction -> viewModel.onMixClick(action.mix.cover)
            }
        }
    )

    if (downloadState.isLoading) {
        LoadingDialog(stringResource(R.string.loading))
    }

    if (downloadState.hasError) {
        val title = stringResource(R.string.theme_download_error_title)
        val message = stringResource(R.string.theme_download_error_message)
        val confirmText = stringResource(R.string.theme_download_error_action)
        val confirmButton = confirmText to { downloadState.dismissError() }
        AppAlertDialog(
            onDismissRequest = { downloadState.dismissError() },
            title = title,
            message = message,
            confirmButton = confirmButton
        )
    }

    BackHandlerTracker(screenName = "Themes Screen") {
        onNavigationClick(state.themeContext)
    }
}

@Composable
fun ThemesTopBar(state: ThemesScreenState, onEvent: (ThemeAction) -> Unit) {
    val title = if (state.themeContext == ThemeContext.Wallpaper) {
        stringResource(R.string.wallpapers)
    } else stringResource(R.string.themes)
    ScreenTopBar(
        title = title,
        navigationIcon = {
            fun navigateBack() {
                onEvent(ThemeAction.NavigationClickAction)
            }
            when {
                state.presentation == PresentationStyle.Vertical -> CloseNavigationIcon(onClick = ::navigateBack)
                state.presentation == PresentationStyle.Horizontal -> BackNavigationIcon(onClick = ::navigateBack)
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
    val mgr = SettingsManager
    mgr.setThemesScreenCountCreated(mgr.getThemesScreenCountCreated() + 1)
}
