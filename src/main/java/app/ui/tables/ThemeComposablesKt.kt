/*
 * Renders themed quote text, quote layouts, media backgrounds and onboarding picker cards in
 * Jetpack Compose. The text composables read the current font scale from LocalFontScale and report
 * each text layout into the store from LocalTextLayoutResultStore. PosedQuoteBlock provides both
 * locals for every candidate scale it tries, then reads those stores back when it picks a scale.
 * The background composables choose Glide images, video players, solid colors or a tinted pattern
 * according to the media type. textStroke, textShadow and applyTextCase are plain helpers that
 * turn theme settings into style values.
 */
@file:OptIn(ExperimentalGlideComposeApi::class)

package app.ui.tables

import android.content.Context
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.c
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.r
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.CrossFade
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.velmerel.managers.ThemePaths
import com.velmerel.model.BackgroundTheme
import com.velmerel.model.Quote
import com.velmerel.model.themes.ThemeItem
import app.content.MediaType2
import enums.StrokeSize
import app.content.TextCase
import app.content.PriorityLevel
import java.io.File
import kotlin.math.roundToInt
import pose.PoseLayout
import pose.ScaleSearch
import pose.fitRotation
import pose.rotatedSize
import resources.R
import themes.Pose
import themes.ThemePreview
import themes.fontSizeLevel
import themes.frame
import themes.letterSpacing
import themes.shadowColor
import themes.strokeSize
import themes.textAlignment
import themes.textColor
import themes.typeface
import themes.usesFixedFontSize
import ui.theme.AppTheme
import app.theme.rememberFontManager
import app.common.util.getDrawableIdByName
import utils.isVideoResource
import app.common.util.getRawIdByName
import app.common.util.getRawResourceUri
import app.common.util.toColor
import app.common.util.toColorInt
import app.common.util.toColorSpec
import video.ThemeVideo
import wallpapers.WallpaperItem

/**
 * Multiplier applied on top of each theme's computed font size. It is 1f unless PosedQuoteBlock
 * provides a candidate scale while it measures.
 */
val LocalFontScale = compositionLocalOf { 1f }

/**
 * Store that collects the text layouts of the current subcomposition. It is null outside
 * PosedQuoteBlock's frame search, and there the reporter does nothing.
 */
val LocalTextLayoutResultStore = compositionLocalOf<ResultStore?> { null }

/**
 * A single shared no-op instance, so the reporter keeps the same identity across recompositions
 * when no store is present.
 */
private val NoOpTextLayoutReporter: (TextLayoutResult) -> Unit = { _: TextLayoutResult -> }

/**
 * Gap between the quote block and its footer. The frame branch of PosedQuoteBlock uses it as the
 * footer gap, and the fallback branch uses it as the Column spacing.
 */
private val FooterSpacing = 12.dp

/**
 * Returns null until ThemePaths.loadThemeDetails finishes for the given id, so callers must handle
 * a loading state.
 */
@Composable
fun produceThemeAssets(themeId: String): ThemeAssets? {
    val context = LocalContext.current
    // produceState remembers its state without keys and restarts only the producer when themeId
    // changes. Until the new load assigns a value, the previous theme's assets stay visible.
    val themeAssets by produceState<ThemeAssets?>(null, themeId) {
        value = ThemePaths.loadThemeDetails(context, themeId)
    }
    return themeAssets
}

/**
 * Returns a callback that records a TextLayoutResult in the current store under a key unique to
 * this call site. It returns a no-op callback when no store is provided.
 */
@Composable
fun rememberQuoteTextLayoutReporter(): (TextLayoutResult) -> Unit {
    val store = LocalTextLayoutResultStore.current
    // A fresh object per composition instance serves as the identity key, so two quote texts under
    // one store never overwrite each other's results.
    val key = remember { Any() }
    // When the store or the call site goes away, the disposal removes this key's result from the
    // store captured at that time. A stale layout therefore never counts toward a later fit check.
    DisposableEffect(store, key) {
        onDispose { store?.removeResult(key) }
    }
    // The callback is rebuilt only when the store changes, so Text sees a stable lambda between
    // recompositions.
    return remember(store, key) {
        if (store == null) {
            NoOpTextLayoutReporter
        } else {
            { result: TextLayoutResult -> store.putResult(key, result) }
        }
    }
}

/**
 * Draws plain text with the theme's color, typeface, spacing, shadow, stroke and alignment, and
 * reports its layout to any enclosing PosedQuoteBlock.
 */
@Composable
fun ThemeText(
    text: String,
    theme: ThemePreview,
    modifier: Modifier = Modifier,
    textSize: PriorityLevel = PriorityLevel.medium
) {
    val context = LocalContext.current
    val fontManager = rememberFontManager()
    val fontScale = LocalFontScale.current
    // Themes with a fixed font size start from 18sp instead of the typography's quote size. The
    // size level then scales that base.
    val baseStyle = if (theme.usesFixedFontSize()) {
        AppTheme.typography.quote.copy(fontSize = 18.sp)
    } else {
        AppTheme.typography.quote
    }
    val sizeMultiplier = when (textSize) {
        PriorityLevel.high -> 1.2f
        PriorityLevel.medium -> 1.0f
        PriorityLevel.low -> 0.75f
    }
    // The style is rebuilt only when theme, textSize or fontScale change. For example, if
    // fontSizeLevel().scale returns 20 for the base, then high priority (1.2) at fontScale 0.9
    // gives 20 × 1.2 × 0.9 = 21.6sp.
    val textStyle = remember(theme, textSize, fontScale) {
        TextStyle(
            color = Color(theme.textColor().toColorInt(context)),
            fontSize = (theme.fontSizeLevel().scale(baseStyle.fontSize.value) * sizeMultiplier * fontScale).sp,
            fontFamily = FontFamily(theme.typeface(fontManager)),
            letterSpacing = theme.letterSpacing(),
            shadow = textShadow(context, theme),
            drawStyle = textStroke(theme),
            textAlign = theme.textAlignment().toTextAlign(),
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        )
    }
    val textAlign = theme.textAlignment().toTextAlign()
    // Reporting the layout lets PosedQuoteBlock reject a candidate scale based on how this text
    // was laid out.
    val onTextLayout = rememberQuoteTextLayoutReporter()
    Text(
        text = text,
        modifier = modifier,
        textAlign = textAlign,
        onTextLayout = onTextLayout,
        style = textStyle
    )
}

/**
 * Renders the quote through renderDefaultThemeText using only quote, theme and modifier.
 */
@Composable
fun ThemeQuoteText(
    quote: Quote,
    theme: ThemePreview,
    modifier: Modifier = Modifier,
    label: String? = null,
    onClick: () -> Unit = {},
    isEditing: Boolean = false
) {
    renderDefaultThemeText(quote, theme, modifier)
}

/**
 * Draws the built quote in the theme's style once its typeface has loaded, and reports the layout
 * like ThemeText.
 */
@Composable
fun renderDefaultThemeText(
    quote: Quote,
    theme: ThemePreview,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val fontManager = rememberFontManager()
    val baseStyle = AppTheme.typography.quote
    val fontScale = LocalFontScale.current
    // The flow starts at null, so nothing is emitted for this quote until the font manager
    // delivers the typeface. A different fontName or fontVariant switches to a new flow.
    val currentTypeface by fontManager.typefaceFlow(theme.fontName, theme.fontVariant).collectAsState(null)
    currentTypeface?.let { loadedTypeface ->
        val textStyle = remember(theme, loadedTypeface, fontScale) {
            // The font size passed in is the typography's quote size times the provided scale.
            // createTextStyle derives the rest of the style from the theme.
            createTextStyle(context, theme, loadedTypeface, baseStyle.fontSize.value * fontScale)
        }
        val text = buildQuote(quote, theme, textStyle)
        val textAlign = theme.textAlignment().toTextAlign()
        val onTextLayout = rememberQuoteTextLayoutReporter()
        Text(
            text = text,
            modifier = modifier,
            textAlign = textAlign,
            onTextLayout = onTextLayout,
            style = textStyle
        )
    }
}

/**
 * Lays out the quote block according to [pose]. When the pose defines a frame, the largest
 * font scale whose block still fits is searched for; otherwise the block is measured once and
 * rotated to fit around the pose anchor.
 */
@Composable
fun PosedQuoteBlock(
    pose: Pose,
    aspectRatio: Float?,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    horizontalPadding: Dp = DefaultQuoteHorizontalPadding,
    footer: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // Stores survive across measure passes and are keyed by the candidate scale. Each scale's
    // subcomposition therefore keeps reporting into the same store.
    val resultStores = remember { HashMap<Float, ResultStore>() }
    SubcomposeLayout(modifier) { constraints ->
        val hasBoundedWidth = constraints.hasBoundedWidth
        val hasBoundedHeight = constraints.hasBoundedHeight
        val maxWidth = if (hasBoundedWidth) constraints.maxWidth else null
        val minGap = 2.dp.toPx()
        val topInset = contentPadding.calculateTopPadding().toPx()
        val footerGap = FooterSpacing.toPx()
        // The frame search runs only when both dimensions are bounded, the pose defines a frame
        // and fitBlock returns a size. In every other case the block goes to the single-measure
        // path below.
        val fit = if (maxWidth != null && hasBoundedHeight) {
            pose.frame()?.let { PoseLayout.fitBlock(it, aspectRatio, maxWidth, constraints.maxHeight) }
        } else {
            null
        }

        // In this branch, fit.first is the block width in pixels and fit.second is the tallest the
        // block may be.
        if (fit != null) {
            val width = maxWidth!!
            val height = constraints.maxHeight
            // The width is rounded and kept at least 1px. For example, 612.6 becomes 613, and 0.3
            // rounds to 0 and is raised to 1.
            val blockWidth = fit.first.roundToInt().coerceAtLeast(1)
            val maxBlockHeight = fit.second
            // This cache lives only for the current pass. Each scale is subcomposed and measured
            // at most once, because SubcomposeLayout does not allow one slot id to be reused
            // within a pass.
            val measuredBlocks = HashMap<Float, Placeable>()

            // Composes the content with the given scale and that scale's store, then measures it
            // at exactly blockWidth. Measuring runs the Text layouts, whose onTextLayout callbacks
            // fill the store before the search predicate reads it.
            fun blockAt(scale: Float): Placeable = measuredBlocks.getOrPut(scale) {
                val store = resultStores.getOrPut(scale) { ResultStore() }
                subcompose(scale) {
                    // propagateMinConstraints passes the fixed block width down to the content, so
                    // the content fills exactly blockWidth.
                    Box(propagateMinConstraints = true) {
                        CompositionLocalProvider(
                            LocalFontScale provides scale,
                            LocalTextLayoutResultStore provides store
                        ) {
                            content()
                        }
                    }
                }.first().measure(Constraints(minWidth = blockWidth, maxWidth = blockWidth))
            }

            // A scale is accepted only if its measured height fits maxBlockHeight and its store
            // reports no matching result as hasMatchingResult defines it. The block whose scale
            // ScaleSearch.largest returns is the one that gets placed.
            val blockPlaceable = blockAt(
                ScaleSearch.largest { scale ->
                    blockAt(scale).height <= maxBlockHeight &&
                        resultStores[scale].let { it == null || !it.hasMatchingResult() }
                }
            )
            val footerPlaceable = if (footer != null) {
                // The footer is measured with unbounded constraints, so its own content decides
                // its size. If no footer is given, its height, width and gap all count as zero.
                subcompose("footer") { footer() }.firstOrNull()?.measure(Constraints())
            } else {
                null
            }
            val footerHeight = if (footerPlaceable != null) footerPlaceable.height.toFloat() else 0f
            val footerWidth = if (footerPlaceable != null) footerPlaceable.width.toFloat() else 0f
            val widthF = width.toFloat()
            val heightF = height.toFloat()
            // The safe area is narrowed by the content padding on each side, using the layout
            // direction for left and right. Placement must stay inside it.
            val area = PoseLayout.safeArea(aspectRatio, widthF, heightF).inset(
                contentPadding.calculateLeftPadding(layoutDirection).toPx(),
                topInset,
                widthF - contentPadding.calculateRightPadding(layoutDirection).toPx(),
                heightF - contentPadding.calculateBottomPadding().toPx()
            )
            // placeBlock returns the block's center, rotation and the footer's offset from that
            // center. A null result stops layout with an error.
            val box = PoseLayout.placeBlock(
                pose,
                aspectRatio,
                widthF,
                heightF,
                blockPlaceable.height.toFloat(),
                area,
                minGap,
                footerHeight,
                if (footerPlaceable != null) footerGap else 0f,
                footerWidth
            ) ?: error("pose has a box")
            return@SubcomposeLayout layout(width, height) {
                // The top-left corner is the center minus half the unrotated size. rotationZ then
                // turns the block around its own center, which is the default transform origin.
                blockPlaceable.placeWithLayer(
                    (box.centerX - blockPlaceable.width / 2f).roundToInt(),
                    (box.centerY - blockPlaceable.height / 2f).roundToInt()
                ) {
                    rotationZ = box.rotation
                }
                if (footerPlaceable != null) {
                    val footerX = box.centerX - footerPlaceable.width / 2f
                    val footerY = box.centerY + box.footerOffset
                    // The footer rotates around the block's center so it stays attached below it.
                    footerPlaceable.placeWithLayer(footerX.roundToInt(), footerY.roundToInt()) {
                        rotationZ = box.rotation
                        // The pivot's y fraction is expressed in footer heights. With centerY 500,
                        // footerOffset 80 and a footer 40px tall, footerY is 580 and the fraction
                        // is (500 − 580) / 40 = −2, which puts the pivot at the block's center,
                        // 80px above the footer.
                        transformOrigin = TransformOrigin(0.5f, (box.centerY - footerY) / footerPlaceable.height)
                    }
                }
            }
        }

        // In this path the content and the footer share one subcomposition, stacked in a Column.
        // An empty composition yields a layout of the minimum constraint size.
        val blockMeasurable = subcompose("block") {
            if (footer == null) {
                content()
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(FooterSpacing)) {
                    content()
                    footer()
                }
            }
        }.firstOrNull() ?: return@SubcomposeLayout layout(constraints.minWidth, constraints.minHeight) {}

        // Each side loses horizontalPadding. For example, a max width of 1000px with padding that
        // rounds to 40px gives 920, and a negative result is clamped to 0.
        val innerWidth = if (maxWidth != null) {
            (maxWidth - horizontalPadding.roundToPx() * 2).coerceAtLeast(0)
        } else {
            null
        }
        // The width is fixed at innerWidth and the height may range from 0 to the max height. With
        // unbounded width, only the minimums are relaxed.
        val placeable = blockMeasurable.measure(
            if (innerWidth != null) {
                Constraints(innerWidth, innerWidth, 0, constraints.maxHeight)
            } else {
                constraints.copy(minWidth = 0, minHeight = 0)
            }
        )
        // The layout takes the full bounded size on each axis and falls back to the block's own
        // size on an unbounded axis.
        val width = maxWidth ?: placeable.width
        val height = if (hasBoundedHeight) constraints.maxHeight else placeable.height
        val blockWidth = placeable.width.toFloat()
        val blockHeight = placeable.height.toFloat()
        val widthF = width.toFloat()
        val heightF = height.toFloat()
        // The anchor's centerX and centerY are fractions of the layout size, which is why they are
        // multiplied by widthF and heightF below.
        val anchor = PoseLayout.anchor(pose, aspectRatio, widthF, heightF)
        val bottom = heightF - contentPadding.calculateBottomPadding().toPx()
        // The rotation is derived from the anchor angle, with the available height running from
        // the top inset to the bottom padding edge. The rotated bounding size then feeds the
        // clamp.
        val rotation = fitRotation(blockWidth, blockHeight, anchor.angle, widthF, bottom - topInset, minGap)
        val (rotatedWidth, rotatedHeight) = rotatedSize(blockWidth, blockHeight, rotation)
        val area = PoseLayout.safeArea(aspectRatio, widthF, heightF).inset(
            contentPadding.calculateLeftPadding(layoutDirection).toPx(),
            topInset,
            widthF - contentPadding.calculateRightPadding(layoutDirection).toPx(),
            bottom
        )
        // The center is adjusted so that the rotated bounding box, plus minGap, stays within the
        // padded safe area.
        val (centerX, centerY) = PoseLayout.clampCenter(
            anchor.centerX * widthF,
            anchor.centerY * heightF,
            rotatedWidth,
            rotatedHeight,
            area.left,
            area.top,
            area.right,
            area.bottom,
            minGap
        )
        layout(width, height) {
            // The placement mirrors the frame branch. For example, a 920×300 block centered at
            // (540, 800) is placed at (80, 650) and then rotated about its center.
            placeable.placeWithLayer(
                (centerX - blockWidth / 2f).roundToInt(),
                (centerY - blockHeight / 2f).roundToInt()
            ) {
                rotationZ = rotation
            }
        }
    }
}

/**
 * Shows the streak counter with a day label and a subtitle, stacked and centered with 8dp spacing.
 */
@Composable
fun StreakThemeText(
    streakDays: Int,
    theme: ThemePreview,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val fontManager = rememberFontManager()
    val numberStyle = remember(theme) {
        TextStyle(
            color = Color(theme.textColor().toColorInt(context)),
            fontFamily = FontFamily(theme.typeface(fontManager)),
            textAlign = TextAlign.Center,
            platformStyle = PlatformTextStyle(includeFontPadding = false)
        )
    }
    val counterColor = AppTheme.colors.onBackground
    // The singular label is used only for exactly one day. Every other count, including zero, uses
    // the plural.
    val labelRes = if (streakDays == 1) R.string.streak_day else R.string.streak_days
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        StreakCounter(streakDays.toString(), Modifier.r(180.dp))
        Text(
            text = stringResource(labelRes),
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.onBackground,
            fontSize = 26.sp,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title
        )
        Text(
            text = stringResource(R.string.streak_subtitle),
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.onBackground,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.subtitle
        )
    }
}

/**
 * Chooses the media to draw from the theme's backgroundType string. The placeholder color stays
 * behind it while the media loads.
 */
@Composable
fun ThemeMediaBackground(
    theme: ThemePreview,
    modifier: Modifier = Modifier,
    crossfade: Boolean = true,
    isPlaying: Boolean = true
) {
    Box(modifier = modifier.then(Modifier.background(AppTheme.colors.placeholder))) {
        // Only "video", "image" and "transparent" draw anything here. Any other value leaves just
        // the placeholder box.
        when (theme.backgroundType) {
            "video" -> {
                folderVideoPlayer(theme, isPlaying)
            }
            "image" -> {
                // The ThemePreview itself is passed to Glide as the model.
                GlideImage(
                    model = theme,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    transition = if (crossfade) CrossFade else null
                )
            }
            "transparent" -> {
                // Unlike "image", this branch never applies a crossfade.
                GlideImage(
                    model = theme,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}

/**
 * Picks between three states: assets still loading show only the placeholder, a widget-optimized
 * file is loaded directly, and otherwise the full theme media is drawn.
 */
@Composable
fun WidgetPreviewBackground(
    theme: ThemePreview,
    modifier: Modifier = Modifier,
    crossfade: Boolean = true
) {
    val themeAssets = produceThemeAssets(theme.id)
    val backgroundFile = themeAssets?.widgetOptimized

    if (themeAssets == null) {
        Box(modifier = modifier.background(AppTheme.colors.placeholder))
    } else if (backgroundFile != null) {
        Box(modifier = modifier.background(AppTheme.colors.placeholder)) {
            GlideImage(
                model = backgroundFile,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                transition = if (crossfade) CrossFade else null
            )
        }
    } else {
        // isPlaying is not passed here, so a video background in this fallback uses the default of
        // true.
        ThemeMediaBackground(theme, modifier, crossfade)
    }
}

/**
 * Draws a user background by media type and records each frame into graphicsLayer. A caller that
 * passes its own layer can reuse the rendered frame elsewhere.
 */
@Composable
fun ThemeBackground(
    background: BackgroundTheme,
    modifier: Modifier = Modifier,
    crossfade: Boolean = true,
    isPlaying: Boolean = true,
    graphicsLayer: GraphicsLayer = rememberGraphicsLayer()
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .drawWithContent {
                // This modifier comes before the placeholder background, so the recorded layer
                // includes the placeholder, the media and all children. The layer is drawn right
                // after recording so the frame still appears on screen.
                graphicsLayer.let { layer ->
                    record(layer) { this@drawWithContent.drawContent() }
                    drawLayer(layer)
                }
            }
            .background(AppTheme.colors.placeholder)
    ) {
        when (background.type) {
            // Image and file backgrounds both treat the value as a file path. A null value gives
            // Glide a null model.
            MediaType2.image, MediaType2.file -> {
                GlideImage(
                    model = background.value?.let { File(it) },
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    transition = if (crossfade) CrossFade else null
                )
            }
            MediaType2.video -> {
                themeVideoPlayer(background, isPlaying)
            }
            MediaType2.color -> {
                val context = LocalContext.current
                // A null or empty value is replaced with a fixed fallback color string before
                // parsing, so the parser always receives a non-empty value.
                var valueString = background.value ?: ""
                if (valueString.isEmpty()) {
                    valueString = "#00000000"
                }
                // Color changes animate from the previous target. On first composition the initial
                // color is shown without animation.
                val color by animateColorAsState(
                    targetValue = valueString.toColorSpec().toColor(context),
                    label = "theme_background_color_animation"
                )
                Box(modifier = Modifier.fillMaxSize().background(color))
            }
            // The pattern image is drawn first, and then a rect of the tint color is drawn over it
            // when the value parses to a color.
            MediaType2.transparent -> {
                val context = LocalContext.current
                // remember is keyed on the value, so the tint is recomputed whenever the value
                // changes.
                val tintColor = remember(background.value, context) { background.value?.toColorSpec()?.toColorInt(context) }
                GlideImage(
                    model = R.drawable.transparent_pattern,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().drawWithContent {
                        drawContent()
                        if (tintColor != null) {
                            drawRect(Color(tintColor))
                        }
                    },
                    contentScale = ContentScale.Crop
                )
            }
            else -> {}
        }
    }
}

/**
 * Shows a static thumbnail for a background theme in a detail header. Nothing is drawn when the
 * theme is null or its type has no branch.
 */
@Composable
fun ThemeDetailHeaderBackgroundTheme(
    backgroundTheme: BackgroundTheme?,
    modifier: Modifier = Modifier
) {
    // In preview tooling, a fixed gradient is drawn and the function returns before any context or
    // Glide lookup.
    if (LocalInspectionMode.current) {
        Box(modifier = modifier.background(Brush.linearGradient(listOf(Color.d, Color.j))))
        return
    }
    val context = LocalContext.current
    Box(modifier = modifier.background(AppTheme.colors.placeholder)) {
        when (backgroundTheme?.type) {
            // Bundled image and video themes show resource thumbnails named after their value plus
            // "_thumbnail". Image thumbnails are looked up among drawables and video thumbnails
            // among raw resources.
            MediaType2.image -> {
                GlideImage(
                    model = context.getDrawableIdByName(backgroundTheme?.value + "_thumbnail"),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
            MediaType2.file -> {
                GlideImage(
                    model = backgroundTheme?.value?.let { File(it) },
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
            MediaType2.video -> {
                GlideImage(
                    model = context.getRawIdByName(backgroundTheme?.value + "_thumbnail"),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
            // This uses the same empty-value fallback as ThemeBackground, but the color is applied
            // directly with no animation.
            MediaType2.color -> {
                var valueString = backgroundTheme?.value ?: ""
                if (valueString.isEmpty()) {
                    valueString = "#00000000"
                }

                Box(
                    modifier = Modifier.fillMaxSize()
                        .background(Color(valueString.toColorSpec().toColorInt(LocalContext.current)))
                )
            }
            MediaType2.transparent -> {
                GlideImage(
                    model = R.drawable.transparent_pattern,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().drawWithContent {
                        drawContent()
                        // The tint is parsed again in every draw pass here, whereas
                        // ThemeBackground computes it once and remembers it.
                        val tintColor = backgroundTheme?.value?.toColorSpec()?.let { it.toColor(context) }
                        if (tintColor != null) {
                            drawRect(tintColor)
                        }
                    },
                    contentScale = ContentScale.Crop
                )
            }
            else -> {}
        }
    }
}

/**
 * Passes its arguments to DefaultOnboardingThemeItem unchanged.
 */
@Composable
fun OnboardingThemeItem(
    theme: ThemeItem,
    isSelected: Boolean,
    shape: Shape = AppTheme.shapes.card,
    border: BorderStroke? = null,
    topPadding: Dp = 5.dp,
    onClick: () -> Unit
) {
    DefaultOnboardingThemeItem(theme, isSelected, shape, border, topPadding, onClick)
}

/**
 * A selectable theme card with a 0.6 width-to-height ratio that fills the available height.
 */
@Composable
fun DefaultOnboardingThemeItem(
    theme: ThemeItem,
    isSelected: Boolean,
    shape: Shape = AppTheme.shapes.card,
    border: BorderStroke? = null,
    topPadding: Dp = 5.dp,
    onClick: () -> Unit
) {
    // topPadding is used both as the top padding and as the shadow elevation. Without a given
    // border, a 1dp outline border is used.
    Surface(
        onClick = onClick,
        modifier = Modifier.padding(top = topPadding).fillMaxHeight().aspectRatio(0.6f),
        shape = shape,
        shadowElevation = topPadding,
        border = border ?: BorderStroke(1.dp, AppTheme.colors.outline)
    ) {
        Box(contentAlignment = Alignment.Center) {
            ThemeOnboardingPreview(theme, Modifier.fillMaxSize())
            // The selection badge is always laid out and only its alpha changes, so selecting a
            // card never shifts its layout.
            Image(
                painter = painterResource(R.drawable.ic_selected),
                contentDescription = null,
                modifier = Modifier
                    .alpha(if (isSelected) 1f else 0f)
                    .align(Alignment.TopEnd)
                    .padding(4.dp)
                    .height(24.dp)
            )
        }
    }
}

/**
 * Draws a theme's preview thumbnail over the theme's color, preferring a bundled raw thumbnail
 * when one exists.
 */
@Composable
fun ThemeOnboardingPreview(
    theme: ThemeItem,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val backgroundColor = themeColor(theme.color.toColorSpec(), context)
    // Hyphens become underscores before the suffix is added. For example, "ocean-blue" becomes
    // "ocean_blue_thumbnail".
    val thumbnailName = remember(theme.name) { theme.name.replace('-', '_') + "_thumbnail" }
    val thumbnailRes = remember(thumbnailName) { context.getRawIdByName(thumbnailName) }
    // A resource id of 0 is treated as no thumbnail. isVideoResource is only consulted for a
    // non-zero id.
    val isVideoThumbnail = remember(thumbnailRes) { thumbnailRes != 0 && context.isVideoResource(thumbnailRes) }

    Box(modifier = modifier.then(Modifier.background(backgroundColor))) {
        // Order matters. A raw thumbnail wins over the theme's own background, and video themes
        // also get a video badge in the top-start corner.
        when {
            thumbnailRes != 0 && theme.background.type == MediaType2.video -> {
                if (isVideoThumbnail) {
                    ThemeVideo(context.getRawResourceUri(thumbnailName).toString(), backgroundColor)
                } else {
                    GlideImage(
                        model = context.getRawResourceUri(thumbnailName),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                        transition = CrossFade
                    )
                }
                Icon(
                    painter = painterResource(R.drawable.ic_video),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.TopStart).c(4.dp, 4.dp),
                    tint = Color.i
                )
            }
            thumbnailRes != 0 -> {
                GlideImage(
                    model = context.getRawResourceUri(thumbnailName),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    transition = CrossFade
                )
            }
            // With no bundled thumbnail, a video theme plays its background value directly.
            theme.background.type == MediaType2.video -> {
                ThemeVideo(theme.background.value, backgroundColor)
                Icon(
                    painter = painterResource(R.drawable.ic_video),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.TopStart).c(4.dp, 4.dp),
                    tint = Color.i
                )
            }
            theme.background.type == MediaType2.transparent -> {
                GlideImage(
                    model = R.drawable.transparent_pattern,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
            else -> {
                // Any remaining type hands background.value to Glide as the model, with a
                // crossfade.
                GlideImage(
                    model = theme.background.value,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    transition = CrossFade
                )
            }
        }
    }
}

/**
 * A card with the same geometry as the theme cards, representing the choice of no wallpaper.
 */
@Composable
fun OnboardingEmptyWallpaper(
    isSelected: Boolean,
    onClick: () -> Unit
) {
    Surface(
        onClick = onClick,
        modifier = Modifier.padding(top = 5.dp).fillMaxHeight().aspectRatio(0.6f),
        shape = AppTheme.shapes.card,
        color = Color.g,
        border = BorderStroke(1.dp, AppTheme.colors.outline)
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = stringResource(R.string.no_wallpaper),
                color = AppTheme.colors.onBackground,
                style = AppTheme.typography.label
            )
            Image(
                painter = painterResource(R.drawable.ic_selected),
                contentDescription = null,
                modifier = Modifier
                    .alpha(if (isSelected) 1f else 0f)
                    .align(Alignment.TopEnd)
                    .padding(4.dp)
                    .height(24.dp)
            )
        }
    }
}

/**
 * Shows a wallpaper's remote image over its color. The color stays visible while the image loads
 * or if it fails.
 */
@Composable
fun OnboardingWallpaperPickerItem(
    item: WallpaperItem,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    val backgroundColor = themeColor(item.color.toColorSpec(), context)
    Surface(
        onClick = onClick,
        modifier = Modifier.padding(top = 5.dp).fillMaxHeight().aspectRatio(0.6f),
        shape = AppTheme.shapes.card,
        shadowElevation = 5.dp,
        border = BorderStroke(1.dp, AppTheme.colors.outline)
    ) {
        Box(contentAlignment = Alignment.Center) {
            Box(modifier = Modifier.fillMaxSize().background(backgroundColor)) {
                GlideImage(
                    model = item.imageUrl,
                    contentDescription = item.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    transition = CrossFade
                )
            }
            Image(
                painter = painterResource(R.drawable.ic_selected),
                contentDescription = null,
                modifier = Modifier
                    .alpha(if (isSelected) 1f else 0f)
                    .align(Alignment.TopEnd)
                    .padding(4.dp)
                    .height(24.dp)
            )
        }
    }
}

/**
 * Maps the theme's stroke size to an outline draw style with widths in pixels. Any other value
 * returns null, which leaves the text filled.
 */
fun textStroke(theme: ThemePreview): Stroke? = when (theme.strokeSize()) {
    StrokeSize.small -> Stroke(width = 0.39999998f)
    StrokeSize.medium -> Stroke(width = 1.0f)
    StrokeSize.large -> Stroke(width = 2.0f)
    else -> null
}

/**
 * Returns null when the theme has no shadow color. Otherwise the shadow uses a fixed 10px blur and
 * no offset.
 */
fun textShadow(context: Context, theme: ThemePreview): Shadow? {
    val shadowColor = theme.shadowColor() ?: return null
    return Shadow(color = Color(shadowColor.toColorInt(context)), blurRadius = 10.0f)
}

/**
 * lowercase and uppercase use Kotlin's locale-independent conversions.
 */
fun String.applyTextCase(style: TextCase): String = when (style) {
    TextCase.lowercase -> lowercase()
    TextCase.uppercase -> uppercase()
    // Only the first character changes. For example, "hello world" becomes "Hello world", and an
    // empty string stays empty.
    TextCase.capitalized -> replaceFirstChar { it.uppercase() }
}
