/*
 * Builds the theme editor preview: a background drawn from either a user-picked image (through
 * `mutableImage` with a `MotionAnimator`) or the theme's own background, with the quote on top and
 * fading editing controls over both. Images come from the system photo picker or an Unsplash
 * picker activity, and each path decodes into `backgroundBitmap`. A change of bitmap can give
 * `rememberTransformation` a new cover scale and so a fresh animator. The controls appear only
 * when `transformation.elapsedSince()` is above one second, polled every 300 ms. Both background
 * paths receive the same `graphicsLayer`, and Save turns that layer into the Android `Bitmap`
 * passed to `onSave`.
 */
package com.velmerel.view.themes.editor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.palette.graphics.Palette
import com.github.skydoves.colorpicker.compose.ColorEnvelope
import com.github.skydoves.colorpicker.compose.ImageColorPicker
import com.github.skydoves.colorpicker.compose.PaletteContentScale
import com.github.skydoves.colorpicker.compose.rememberColorPickerController
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.SnackbarManager
import com.velmerel.managers.UnsplashManager
import components.OpacitySlider
import components.QuoteFrame
import app.view.components.ThemeText
import com.velmerel.managers.toQuote
import app.view.components.ThemeBackground
import app.ui.tables.ScreenViewedEffect
import app.view.components.rememberLaunchAction
import ui.theme.AppTheme
import download2.ResourceDownloader
import app.editor.TextStyleState
import app.editor.StyleCategory
import app.editor.backgroundEditingToolkit
import app.editor.backgroundTextToolkit
import app.editor.mutableImage
import app.editor.rememberTextOptionState
import app.editor.themeEditorScopeSelector
import app.editor.themeEditorTopBar
import frames.quoteFrameOf
import frames.quoteFrameRatioOf
import java.io.File
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import resources.DrawableIds
import app.res.StringIds
import app.themeeditor.EditorTab as EditorMode
import themeeditor.OpacitySliderMapper
import app.themeeditor.ThemeEditorState
import app.themeeditor.MotionAnimator
import themes.textOpacityOf
import app.common.util.ColorSpec
import utils.ImageUtils
import app.common.util.isResultOk
import app.common.util.logFailure

/**
 * Scale at which [bitmap] covers the whole screen, or 1 when there is no bitmap.
 */
@Composable
fun calculateInitialScaleOf(bitmap: ImageBitmap?): Float {
    if (bitmap == null) return 1f
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    val insets = WindowInsets.systemBars
    val width = bitmap.width
    val height = bitmap.height
    // Converts dp to pixels so the ratios below compare pixels with the bitmap's pixel size.
    val screenWidth = with(density) { configuration.screenWidthDp.dp.toPx() }
    var screenHeight = with(density) { configuration.screenHeightDp.dp.toPx() }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        // Below API 35 the top and bottom system bar insets are added to the screen height
        val padding = insets.asPaddingValues(density)
        screenHeight += with(density) { (padding.calculateTopPadding() + padding.calculateBottomPadding()).toPx() }
    }

    // Cover scale: the larger ratio makes both sides fill the screen. Example: a 1080x2400 px
    // screen and a 2000x2000 bitmap give 0.54 and 1.2, so 1.2 is used and the scaled width of 2400
    // px overflows horizontally.
    return max(screenWidth / width, screenHeight / height)
}

@Composable
fun rememberPalette(bitmap: ImageBitmap?): Color =
    remember(bitmap) {
        if (bitmap != null) {
            val palette = Palette.from(bitmap.asAndroidBitmap()).generate()
            // When no dominant swatch is found, the fallback is the ARGB of transparent, which is
            // 0. The channels below then become 0, 0, 0, so the result is opaque black rather than
            // transparent.
            val argb = palette.getDominantColor(Color.Transparent.toArgb())
            // Opaque color built from the palette's RGB channels
            Color(
                red = argb shr 16 and 0xFF,
                green = argb shr 8 and 0xFF,
                blue = argb and 0xFF
            )
        } else {
            Color.Transparent
        }
    }

@Composable
fun rememberTransformation(bitmap: ImageBitmap? = null): MotionAnimator {
    val initialScale = calculateInitialScaleOf(bitmap)
    // Keyed on the scale, so a new bitmap with a different cover scale gets a new animator at that
    // zoom. A bitmap with the same scale keeps the current animator and its pan and zoom. With no
    // bitmap, the key is 1.
    return remember(initialScale) { MotionAnimator(zoom = initialScale) }
}

/**
 * Draws a dark fade over the top and bottom fifth of the content.
 */
fun Modifier.drawGradientBackground(): Modifier =
    this.then(
        Modifier.drawWithCache {
            onDrawBehind {
                // Each band is a fifth of the height. Example: at 2000 px the top band spans 0–400
                // and the bottom band spans 1600–2000. `onDrawBehind` paints the bands beneath the
                // modified content.
                val gradientHeight = size.height * 0.2f
                // Top gradient: dark at top, transparent at bottom
                val colors = listOf(Color.Black.copy(alpha = 0.5f), Color.Transparent)
                drawRect(
                    brush = Brush.verticalGradient(colors, endY = gradientHeight),
                    size = size.copy(height = gradientHeight)
                )
                // Bottom gradient: transparent at top, dark at bottom
                drawRect(
                    brush = Brush.verticalGradient(
                        colors.reversed(),
                        startY = size.height - gradientHeight,
                        endY = size.height
                    ),
                    topLeft = Offset(0f, size.height - gradientHeight),
                    size = size.copy(height = gradientHeight)
                )
            }
        }
    )

// region ColorPickerBottomSheet

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ColorPickerBottomSheet(
    title: String,
    onDismissRequest: () -> Unit,
    onColorChanged: (ColorEnvelope) -> Unit
) {
    // The sheet is composed only while its flag is set, so each opening starts with a new
    // controller.
    val controller = rememberColorPickerController()
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        containerColor = AppTheme.colors.bottomSheetBackground,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        Column(
            modifier = Modifier
                .background(AppTheme.colors.cardBackground, AppTheme.shapes.large)
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title,
                    color = AppTheme.colors.textPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.titleMedium
                )
                // The weighted spacer takes the free width and pushes the close button to the end
                // of the row.
                Spacer(modifier = Modifier.weight(1f))
                IconButton(onClick = onDismissRequest) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            }
            Spacer(modifier = Modifier.height(4.dp))
            // Every color change is forwarded, including ones not caused by the user. Callers
            // check `fromUser` before acting.
            ImageColorPicker(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.3f)
                    .clip(RoundedCornerShape(16.dp)),
                controller = controller,
                paletteImageBitmap = ImageBitmap.imageResource(DrawableIds.colorPalette),
                paletteContentScale = PaletteContentScale.FIT,
                onColorChanged = { onColorChanged(it) }
            )
        }
    }
}
// endregion

// region ThemeEditorScreen

@Composable
fun ThemeEditorScreen(
    state: ThemeEditorState,
    onModeSelected: (EditorMode) -> Unit = {},
    onBackgroundSelected: (ThemeEditorDetailOption.ColorOption) -> Unit = {},
    onBackgroundImageChanged: () -> Unit = {},
    onTextOptionSelected: (ThemeEditorDetailOption) -> Unit = {},
    onClose: () -> Unit = {},
    onSave: (Bitmap) -> Unit = {}
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The preview shows the quote the editor was opened with.
    val quote = state.userQuote
    // Seeded from the initial theme. The `LaunchedEffect` on `state.theme` further down re-applies
    // later themes.
    val textEditorState = rememberTextOptionState(state.theme)
    val backgroundPanelState = remember { TextStyleState(null) }
    var showBackgroundColorPicker by remember { mutableStateOf(false) }
    var showTextColorPicker by remember { mutableStateOf(false) }
    // The picked image lives only in this composition, not in `state`. The theme callbacks never
    // receive it; only the saved layer snapshot includes it.
    var backgroundBitmap by remember { mutableStateOf<ImageBitmap?>(null) }
    val graphicsLayer = rememberGraphicsLayer()
    val transformation = rememberTransformation(backgroundBitmap)
    // Reassigned on every recomposition, so the image's motion is paused exactly while the Text
    // tab is selected.
    transformation.isPaused = state.currentTab == EditorMode.Text
    var showControls by remember { mutableStateOf(false) }

    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        AnalyticsManager.trackEvent("Theme Editor - Background picture selected")
        // `requireNotNull` turns a failed decode into a failure, so a copy error and an unreadable
        // image both reach the same snackbar.
        val result = runCatching { ImageUtils.copyToCache(context, uri) }
            .mapCatching { path -> requireNotNull(ImageUtils.decodeBitmap(path)) }
        result.onFailure {
            SnackbarManager.postMessage(context.getString(StringIds.imageLoadError))
        }
        result.onSuccess {
            backgroundBitmap = it.asImageBitmap()
            onBackgroundImageChanged()
        }
    }

    val unsplashLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.isResultOk && result.data != null) {
                // The download suspends, so the chain runs in the composition's coroutine scope.
                // That scope is cancelled if the screen leaves composition.
                scope.launch {
                    UnsplashManager.photoUrlFrom(result.data)
                        .mapCatching { url ->
                            AnalyticsManager.trackEventWithPair(
                                "Theme Editor - Background unsplash selected",
                                "URL" to url
                            )
                            // The temp file is created on the IO dispatcher because it touches the
                            // file system.
                            val file = withContext(Dispatchers.IO) {
                                File.createTempFile("unsplash", null, context.cacheDir)
                            }
                            // On download failure the temp file is removed before `getOrThrow`
                            // rethrows, so a failed download leaves no file behind.
                            ResourceDownloader.downloadToFile(url, file).onFailure { file.delete() }.getOrThrow()
                        }
                        .mapCatching { file ->
                            try {
                                backgroundBitmap = BitmapFactory.decodeFile(file.absolutePath).asImageBitmap()
                            } finally {
                                // The `finally` deletes the temp file whether decoding succeeds or
                                // throws. The decoded bitmap no longer needs it.
                                file.delete()
                            }
                            // Reached only after a successful decode, so the caller is notified
                            // only for an image that is actually shown.
                            onBackgroundImageChanged()
                        }
                        .logFailure()
                        .onFailure {
                            // Any failure in the chain, whether parsing the URL, creating the file,
                            // downloading or decoding, lands here after being logged.
                            SnackbarManager.postMessage(context.getString(StringIds.unsplashDownloadError))
                        }
                }
            } else {
                // A cancelled picker and an OK result without data both end here. The event's pair
                // carries the whole `ActivityResult` object.
                AnalyticsManager.trackEventWithPair("Theme Editor - Background unsplash canceled", "URL" to result)
            }
        }

    ScreenViewedEffect("Theme Editor View")

    // Keyed on the tab, so the event fires once on first composition and again on each tab switch.
    // The `when` covers both modes.
    LaunchedEffect(state.currentTab) {
        val event = when (state.currentTab) {
            EditorMode.Image -> "Theme Editor - Background editing selected"
            EditorMode.Text -> "Theme Editor - Text editing selected"
        }
        AnalyticsManager.trackEvent(event)
    }

    // Relaunches whenever the expanded flag flips, but tracks only the change to expanded.
    LaunchedEffect(backgroundPanelState.isExpanded()) {
        if (backgroundPanelState.isExpanded()) {
            AnalyticsManager.trackEvent("Theme Editor - Background color tapped")
        }
    }

    // Controls are shown once the image has not been moved for a second
    LaunchedEffect(backgroundBitmap) {
        while (true) {
            // The loop restarts when the bitmap changes and runs until the screen leaves
            // composition. With 300 ms polling, controls appear between 1.0 and about 1.3 s after
            // the threshold is crossed.
            showControls = transformation.elapsedSince() > 1000L
            delay(300L)
        }
    }

    LaunchedEffect(state.theme) {
        // Keeps the text options in step with the theme object whenever the caller supplies a new
        // one.
        textEditorState.applyTheme(state.theme)
    }

    Scaffold(contentWindowInsets = WindowInsets.safeDrawing) { innerPadding ->
        if (showBackgroundColorPicker) {
            ColorPickerBottomSheet(
                title = "Background Color",
                onDismissRequest = { showBackgroundColorPicker = false },
                onColorChanged = {
                    if (it.fromUser) {
                        // The picker's hex code has no leading `#`, so one is added before
                        // building the `ColorSpec`. Clearing the image lets the chosen color show
                        // as the background.
                        onBackgroundSelected(ThemeEditorDetailOption.ColorOption(ColorSpec.Hex("#" + it.hexCode)))
                        backgroundBitmap = null
                    }
                }
            )
        }

        if (showTextColorPicker) {
            ColorPickerBottomSheet(
                title = "Text Color",
                onDismissRequest = { showTextColorPicker = false },
                onColorChanged = {
                    if (it.fromUser) {
                        onTextOptionSelected(ThemeEditorDetailOption.ColorOption(ColorSpec.Hex("#" + it.hexCode)))
                    }
                }
            )
        }

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Crossfades between the picked image and the theme background whenever
            // `backgroundBitmap` switches between null and an image, or to another image.
            Crossfade(targetState = backgroundBitmap) { bitmap ->
                if (bitmap != null) {
                    mutableImage(bitmap, transformation, graphicsLayer)
                } else {
                    ThemeBackground(state.backgroundTheme, graphicsLayer = graphicsLayer)
                }
            }

            val frame = quoteFrameOf(state.theme)
            // Without a frame the text is padded on its own. With a frame, `QuoteFrame` supplies
            // the spacing and the text fills its width.
            if (frame == null) {
                ThemeText(quote.toQuote(), state.theme, Modifier.fillMaxWidth().padding(24.dp))
            } else {
                QuoteFrame(
                    frame,
                    quoteFrameRatioOf(state.theme),
                    Modifier.fillMaxSize(),
                    PaddingValues(vertical = 24.dp),
                    24.dp
                ) {
                    ThemeText(quote.toQuote(), state.theme, Modifier.fillMaxWidth())
                }
            }

            // The opacity slider needs both visible controls and the Text tab.
            AnimatedVisibility(
                visible = showControls && state.currentTab == EditorMode.Text,
                modifier = Modifier.align(Alignment.CenterEnd),
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                val opacityMapper = remember { OpacitySliderMapper() }
                // This state lives inside the `AnimatedVisibility` content, which leaves
                // composition after the exit animation. Each time the slider reappears, it is
                // reseeded from the current theme's opacity.
                var sliderValue by remember {
                    mutableFloatStateOf(opacityMapper.toSliderValue(textOpacityOf(state.theme)))
                }
                OpacitySlider(
                    sliderValue,
                    { value ->
                        sliderValue = value
                        // The mapper converts the slider position back to an opacity before it is
                        // reported as a text option.
                        val opacity = opacityMapper.fromSliderValue(sliderValue)
                        onTextOptionSelected(ThemeEditorDetailOption.TextOpacity(opacity, 1))
                    },
                    Modifier.width(194.dp)
                )
            }

            // The whole control overlay, including top bar, toolkit and tab selector, fades in and
            // out with `showControls`.
            AnimatedVisibility(
                visible = showControls,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .drawGradientBackground()
                        .padding(innerPadding)
                        .padding(vertical = 16.dp)
                        .align(Alignment.BottomCenter),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    themeEditorTopBar(
                        Modifier.padding(horizontal = 16.dp),
                        state.isEdited || backgroundBitmap != null,
                        onClose,
                        rememberLaunchAction {
                            // `toImageBitmap` is a suspend call on the graphics layer. It
                            // snapshots whatever `mutableImage` or `ThemeBackground` last drew
                            // into it.
                            onSave(graphicsLayer.toImageBitmap().asAndroidBitmap())
                        }
                    )

                    // The weighted spacer pushes the toolkit and tab selector to the bottom, below
                    // the top bar.
                    Spacer(modifier = Modifier.weight(1f))

                    // Swaps the toolkit with an animation keyed on the current tab.
                    AnimatedContent(
                        targetState = state.currentTab,
                        label = "toolkit_selector"
                    ) { mode ->
                        when (mode) {
                            EditorMode.Image -> {
                                backgroundEditingToolkit(
                                    backgroundPanelState,
                                    Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                                    {
                                        AnalyticsManager.trackEvent("Theme Editor - Background picture tapped")
                                        // When the photo picker is unavailable, the tap only
                                        // records the analytics event and opens nothing.
                                        if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(context)) {
                                            galleryLauncher.launch(
                                                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                                            )
                                        }
                                    },
                                    {
                                        AnalyticsManager.trackEvent("Theme Editor - Background unsplash tapped")
                                        unsplashLauncher.launch(IntentHelper.createUnsplashPickerIntent(context))
                                    },
                                    { showBackgroundColorPicker = true },
                                    { option ->
                                        onBackgroundSelected(option)
                                        // A preset background replaces any picked image, matching
                                        // the color-picker path.
                                        backgroundBitmap = null
                                    }
                                )
                            }

                            EditorMode.Text -> {
                                // Text options go straight to the caller, and the color action
                                // opens the text color sheet.
                                backgroundTextToolkit(
                                    textEditorState,
                                    Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                                    { option -> onTextOptionSelected(option) },
                                    { showTextColorPicker = true }
                                )
                            }
                        }
                    }

                    Box(modifier = Modifier.padding(horizontal = 24.dp)) {
                        // Any tab tap collapses the background panel and resets the text screen.
                        // The mode change itself is forwarded only while `state.isDone` is false.
                        themeEditorScopeSelector(state.currentTab, state.isTransparent) { mode ->
                            backgroundPanelState.collapse()
                            textEditorState.screen = StyleCategory.Default
                            if (!state.isDone) {
                                onModeSelected(mode)
                            }
                        }
                    }
                }
            }
        }
    }

    // Back presses go to `onClose`, the same callback the top bar's close action uses.
    BackHandler { onClose() }
}
// endregion
