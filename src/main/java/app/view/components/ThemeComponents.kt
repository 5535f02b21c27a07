/*
 * Compose building blocks that turn theme data into backgrounds, styled quote and label text,
 * onboarding picker cards and a streak counter, plus a lookup of a theme folder's named files.
 * Backgrounds branch on a media type: paths and bundled resources load through Glide, videos go to
 * a player, colors are painted directly, and the transparent type draws a drawable with an
 * optional color overlay on top. The text composables build one TextStyle from the theme's color,
 * size, shadow, stroke and alignment helpers and remember it keyed on the theme, so it is rebuilt
 * only when the theme changes. The picker cards share one geometry: full height, a 0.6 aspect
 * ratio, an outline border and a top-right selection mark shown or hidden by alpha.
 */
@file:OptIn(ExperimentalGlideComposeApi::class)

package app.view.components

import android.content.Context
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.CrossFade
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.velmerel.model.BackgroundTheme
import com.velmerel.model.Quote
import com.velmerel.model.themes.ThemePreview
import java.io.File
import themes.picker.WallpaperPickerItem
import app.R
import app.content.MediaType2 as MediaType
import app.content.PriorityLevel
import app.content.ScaleLevel
import app.content.TextCase
import app.theme.AppTheme
import theme.ThemeDetail
import app.theme.hasCustomLabelSize
import app.theme.rememberFontManager
import theme.toAlignment
import theme.toFontSize
import theme.toShadowColor
import theme.toStrokeSize
import theme.toTextCase
import theme.toColor as toTextColor
import theme.toTypeface
import app.common.util.toColorSpec
import app.common.util.toLongColor
import app.common.util.getDrawableIdByName
import app.common.util.getRawIdByName
import app.common.util.getRawResourceUri
import app.common.util.toColor
import app.common.util.toColorInt
import app.themes.ExoVideoPlayerPreview

/**
 * Paints the surface color, then the media for background.type on top. clip only decides whether
 * image and file loads crossfade in. Types not matched below leave just the surface color.
 */
@Composable
fun ThemeBackground(
    background: BackgroundTheme,
    modifier: Modifier = Modifier,
    clip: Boolean = true,
    scaleBackground: Boolean = true,
    graphicsLayer: GraphicsLayer = rememberGraphicsLayer(),
) {
    // Modifiers wrap the ones after them, so drawContent here draws the surface fill and the media
    // children. After each draw pass the given graphicsLayer holds that recording, and a caller
    // that supplies its own layer keeps the same content.
    Box(
        modifier = modifier
            .fillMaxSize()
            .drawWithContent {
                graphicsLayer.record { this@drawWithContent.drawContent() }
                drawLayer(graphicsLayer)
            }.background(AppTheme.colors.surface),
    ) {
        when (background.type) {
            // Both types treat value as a file system path. A null value gives a null Glide model.
            MediaType.image, MediaType.file -> {
                val model = background.value?.let { File(it) }
                GlideImage(
                    model = model,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    transition = if (clip) CrossFade else null,
                )
            }

            MediaType.video -> {
                // The whole background is passed on, so the player reads its own source from it.
                VideoPlayer(background)
            }

            // Each new value starts an animation from the current color toward the new target.
            MediaType.color -> {
                val context = LocalContext.current
                // Color changes fade to the new value instead of switching at once. A null or
                // empty value falls back to a fixed hex string, so toColorSpec always gets input.
                val animatedColor by animateColorAsState(
                    targetValue = background.value.orEmpty().ifEmpty { "#00000000" }.toColorSpec().toColor(context),
                    label = "theme_background_color_animation"
                )

                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(animatedColor)
                )
            }

            MediaType.transparent -> {
                val context = LocalContext.current
                // This is keyed on background.value, so the overlay is kept across recompositions
                // and recalculated when that value changes.
                val overlayColor = remember(background.value) {
                    // The result is null when value is null, and drawColorOverlay then draws the
                    // image alone.
                    background.value?.toColorSpec()?.toColorInt(context)
                }
                GlideImage(
                    model = R.drawable.transparent_background,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .drawWithContent { drawColorOverlay(overlayColor) },
                    contentScale = ContentScale.Crop,
                )
            }

            else -> {}
        }
    }
}


/**
 * Same layering as ThemeBackground, but keyed on the string backgroundType, with the theme object
 * itself as the Glide model. The outer box is not forced to fill, so the caller's modifier sets
 * its size. Unmatched strings show only the surface color.
 */
@Composable
fun ThemeBackgroundForTheme(
    theme: ThemeDetail,
    modifier: Modifier = Modifier,
    clip: Boolean = true,
    scaleBackground: Boolean = true,
) {
    Box(
        modifier = modifier
            .then(Modifier.background(AppTheme.colors.surface)),
    ) {
        when (theme.backgroundType) {
            "video" -> {
                VideoPlayer(theme)
            }

            "image" -> {
                GlideImage(
                    model = theme,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    transition = if (clip) CrossFade else null,
                )
            }

            "transparent" -> {
                // Same as the image branch, except that this load has no crossfade.
                GlideImage(
                    model = theme,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }

            else -> {}
        }
    }
}


// Draws the content, then a rounded rect in the given color when one is set.
private fun ContentDrawScope.drawColorOverlay(
    color: Int?,
) {
    drawContent()
    // drawRoundRect given only a color uses the default origin, the full draw size and a zero
    // corner radius, so the overlay covers the whole image. It runs after drawContent, so it lies
    // on top.
    color?.let { color -> drawRoundRect(Color(color)) }
}


/**
 * Lighter variant for thumbnails: it looks up bundled thumbnail resources by name rather than
 * loading full media, and nothing animates.
 */
@Composable
fun ThemeBackgroundPreview(
    background: BackgroundTheme?,
    modifier: Modifier = Modifier,
) {
    // In the IDE preview it draws a fixed gradient and returns before any context or resource
    // lookups run.
    if (LocalInspectionMode.current) {
        Box(
            modifier = modifier.background(
                brush = Brush.linearGradient(
                    listOf(
                        Color.DarkGray,
                        Color.Transparent
                    )
                )
            )
        )
        return
    }

    val context = LocalContext.current
    Box(
        modifier = modifier
            .background(AppTheme.colors.surface),
    ) {
        when (background?.type) {
            MediaType.image -> {
                // Thumbnail names append a suffix to value, e.g. "sunset" becomes
                // "sunset_thumbnail", looked up among drawables. The returned id is the Glide
                // model.
                val id =
                    context.getDrawableIdByName(background?.value + "_thumbnail")
                GlideImage(
                    model = id,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }

            MediaType.file -> {
                val model = background?.value?.let { File(it) }
                GlideImage(
                    model = model,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }

            MediaType.video -> {
                // Video thumbnails use the same suffix but are looked up among raw resources and
                // shown as a still image, not played.
                val id =
                    context.getRawIdByName(background?.value + "_thumbnail")
                GlideImage(
                    model = id,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }

            // Unlike ThemeBackground, the color is applied at once without animation. It uses the
            // same fallback string when value is null or empty.
            MediaType.color -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Color(
                                background?.value.orEmpty().ifEmpty { "#00000000" }.toColorSpec()
                                    .toColorInt(LocalContext.current)
                            )
                        )
                )
            }

            MediaType.transparent -> {
                GlideImage(
                    model = R.drawable.transparent_background,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .drawWithContent {
                            drawContent()
                            // The overlay color is parsed inside the draw lambda, so it is
                            // resolved again on every draw pass.
                            background?.value?.toColorSpec()?.toColor(context)?.let { color ->
                                drawRoundRect(color)
                            }
                        },
                    contentScale = ContentScale.Crop,
                )
            }

            else -> {}
        }
    }
}


/**
 * Picks the best available cover for a theme card, in order: a bundled raw thumbnail, played if
 * the cover is video; otherwise the cover's own source. averageColor fills the box behind whatever
 * loads.
 */
@Composable
fun ThemeOnboardingPreview(
    theme : ThemePreview,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val color = theme.averageColor.toColorSpec().toColor(context)
    // Resource names cannot hold hyphens, so e.g. "calm-sea" becomes "calm_sea_thumbnail". Both
    // lookups are remembered, keyed on name and id.
    val id = remember(theme.name) { theme.name.replace('-','_')+"_thumbnail" }
    val resource = remember(id) { context.getRawIdByName(id) }

    Box(modifier.then(Modifier.background(color)))
    {
        // A result of 0 is treated as no bundled resource. The raw video is played from its
        // resource URI, with a red play icon inset 4dp at the top start.
        if (resource != 0 && theme.cover.type == MediaType.video) {
           ExoVideoPlayerPreview(context.getRawResourceUri(id).toString(), color)
           Icon(
               painter = painterResource(R.drawable.ic_play),
               contentDescription = null,
               modifier = Modifier.align(Alignment.TopStart).offset(4.dp, 4.dp),
               tint = Color.Red,
           )
        }else if (resource != 0) {
            val model = context.getRawResourceUri(id)
            GlideImage(
                model = model,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                transition = CrossFade,
            )
        } else if (theme.cover.type == MediaType.video){
            // Without a bundled thumbnail, video covers stream from cover.source and get the same
            // play icon.
            ExoVideoPlayerPreview(theme.cover.source, color)
            Icon(
                painter = painterResource(R.drawable.ic_play),
                contentDescription = null,
                modifier = Modifier.align(Alignment.TopStart).offset(4.dp, 4.dp),
                tint = Color.Red,
            )
        } else if (theme.cover.type == MediaType.transparent) {
            // Transparent covers show the drawable only. Any other type loads cover.source through
            // Glide.
            GlideImage(
                modifier = Modifier.fillMaxSize(),
                model = R.drawable.transparent_background,
                contentDescription = null,
                contentScale = ContentScale.Crop,
            )
        }else {
            GlideImage(
                modifier = Modifier.fillMaxSize(),
                model = theme.cover.source,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                transition = CrossFade,
            )
        }
    }
}


/**
 * Renders through DefaultThemeText: the quote in the theme's text case, with the author as a
 * smaller subscript line. Nothing is shown until the theme font has loaded.
 */
@Composable
fun ThemeText(
    quote : Quote,
    theme : ThemeDetail,
    modifier : Modifier = Modifier,
    author : String? = null,
    onClick : () -> Unit = { },
    showAuthor : Boolean = false
) {
   DefaultThemeText(quote, theme, modifier)
}



@Composable
fun ThemeLabelText(
    text: String,
    theme: ThemeDetail,
    modifier: Modifier = Modifier,
    priority: PriorityLevel = PriorityLevel.medium,
) {
    val context = LocalContext.current
    // The font manager is passed to toTypeface inside the remembered style.
    val fontManager = rememberFontManager()

    // Themes with a custom label size use 18sp as the base that toFontSize scales. Otherwise the
    // base is bodyLarge's size.
    val baseStyle = if (theme.hasCustomLabelSize()) {
        AppTheme.typography.bodyLarge.copy(fontSize = 18.sp)
    } else {
        AppTheme.typography.bodyLarge
    }

    // Worked example: if toSp on the base gives 20, high priority yields 24sp and low yields 15sp.
    val scale = when (priority) {
        PriorityLevel.high -> 1.2f
        PriorityLevel.medium -> 1.0f
        PriorityLevel.low -> 0.75f
    }

    // Keyed on theme and priority, so the style is rebuilt when either changes.
    val style = remember(
        theme,
        priority,
    ) {
        TextStyle(
            color = Color(theme.toTextColor().toColorInt(context)),
            fontSize = (theme.toFontSize().toSp(baseStyle.fontSize.value) * scale).sp,
            fontFamily = FontFamily(theme.toTypeface(fontManager)),
            shadow = themeShadow(context, theme),
            drawStyle = themeStroke(theme),
            textAlign = theme.toAlignment().toJustificationMode(),
            platformStyle = PlatformTextStyle(includeFontPadding = false),
        )
    }

    Text(
        text = text,
        modifier = modifier,
        textAlign = theme.toAlignment().toJustificationMode(),
        style = style,
    )
}


/**
 * Maps the theme's stroke level to an outline width in pixels. Any other level gives null, so the
 * style keeps its default draw style.
 */
fun themeStroke(theme: ThemeDetail): Stroke? = when (theme.toStrokeSize()) {
    ScaleLevel.small -> Stroke(width = 0.39999998f)
    ScaleLevel.medium -> Stroke(width = 1.0f)
    ScaleLevel.large -> Stroke(width = 2.0f)
    else -> null
}

/**
 * Returns null when the theme has no shadow color. Otherwise it uses a fixed 10px blur and no
 * offset argument.
 */
fun themeShadow(
    context: Context,
    theme: ThemeDetail,
): Shadow? = theme.toShadowColor()?.let { shadowColor ->
    Shadow(color = Color(shadowColor.toColorInt(context)), blurRadius = 10.0f)
}

/**
 * Worked examples for "hello World": lowercase gives "hello world", uppercase gives "HELLO WORLD",
 * capitalized gives "Hello World" because it only raises the first character. An empty string
 * comes back unchanged in every case.
 */
fun String.applyTextCase(
    style: TextCase,
): String = when (style) {
    TextCase.lowercase -> lowercase()
    TextCase.uppercase -> uppercase()
    TextCase.capitalized -> replaceFirstChar { character ->
        character.uppercase()
    }
}


/**
 * Theme picker card. It is full height and 0.6 times as wide as it is tall, e.g. 200dp tall and
 * 120dp wide. The default border is a 1dp outline.
 */
@Composable
fun DefaultOnboardingThemeItem(
    theme: ThemePreview,
    selected: Boolean,
    shape: Shape = AppTheme.shapes.medium,
    border: BorderStroke? = null,
    elevation: Dp = 5.dp,
    onClick: () -> Unit,
) {
    Surface(
        onClick = onClick,
        modifier = Modifier
            .padding(top = elevation)
            .fillMaxHeight()
            .aspectRatio(0.6f),
        shape = shape,
        shadowElevation = elevation,
        border = border ?: BorderStroke(1.dp, AppTheme.colors.outline),
    ) {
        Box(
            contentAlignment = Alignment.Center
        ) {
            ThemeOnboardingPreview(
                theme = theme,
                Modifier.fillMaxSize()
            )
            // The selection mark is always laid out and only its alpha changes, so selecting a
            // card never shifts its layout.
            Image(
                painter = painterResource(id = R.drawable.radio_button_selected),
                contentDescription = null,
                modifier = Modifier
                    .alpha(if (selected) 1.0f else 0.0f)
                    .align(Alignment.TopEnd)
                    .padding(4.dp)
                    .size(24.dp),
            )
        }
    }
}

/**
 * Builds the quote text with the theme style. The font comes from a flow, so this composes nothing
 * until the first typeface arrives.
 */
@Composable
fun DefaultThemeText(
    quote: Quote,
    theme: ThemeDetail,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val fontManager = rememberFontManager()
    val baseStyle = AppTheme.typography.bodyLarge
    // initial = null is the state before the font flow emits. Any change to font or fontFile
    // starts a new observation.
    val typeface by fontManager.observeFont(theme.font, theme.fontFile).collectAsState(initial = null)
    // Keyed on theme only. The font is set on the Text call, not in this style, so a typeface
    // arriving later does not rebuild it.
    val style = remember(theme) {
        TextStyle(
            color = theme.toTextColor().toColor(context),
            fontSize = theme.toFontSize().toSp(baseStyle.fontSize.value).sp,
            shadow = themeShadow(context, theme),
            drawStyle = themeStroke(theme),
            textAlign = theme.toAlignment().toJustificationMode(),
            platformStyle = PlatformTextStyle(includeFontPadding = false),
        )
    }
    if (typeface != null) {
        // The text case applies to the quote text only. The author is appended as it is.
        val text = buildAnnotatedString {
            append(quote.text.applyTextCase(theme.toTextCase()))
            // An empty author adds no line. Otherwise the author starts on a new line at 0.6 times
            // the quote size, e.g. 20sp quote text gives a 12sp author.
            if (quote.author.isNotEmpty()) {
                // Author line in a smaller, lowered span
                withStyle(
                    style.toSpanStyle().copy(
                        fontSize = style.fontSize * 0.6f,
                        baselineShift = BaselineShift.Subscript,
                    )
                ) {
                    append('\n')
                    append(quote.author)
                }
            }
        }
        Text(
            text = text,
            modifier = modifier,
            fontFamily = FontFamily(typeface!!),
            textAlign = theme.toAlignment().toJustificationMode(),
            style = style,
        )
    }
}


@Composable
fun OnboardingEmptyWallpaper(
    selected: Boolean,
    onClick: () -> Unit,
) {
    // "No wallpaper" card with the same geometry and selection mark as the theme cards, on a light
    // gray fill.
    Surface(
        onClick = onClick,
        modifier = Modifier
            .padding(top = 5.dp)
            .fillMaxHeight()
            .aspectRatio(0.6f),
        shape = AppTheme.shapes.medium,
        color = Color.LightGray,
        border = BorderStroke(1.dp, AppTheme.colors.outline),
    ) {
        Box(
            contentAlignment = Alignment.Center
        ) {
            Text(text = stringResource(R.string.no_disponible_fondo_de_pantalla),
                color = AppTheme.colors.primary,
                style = AppTheme.typography.headlineMedium)
            Image(
                painter = painterResource(id = R.drawable.radio_button_selected),
                contentDescription = null,
                modifier = Modifier
                    .alpha(if (selected) 1.0f else 0.0f)
                    .align(Alignment.TopEnd)
                    .padding(4.dp)
                    .size(24.dp),
            )
        }
    }
}

@Composable
fun OnboardingWallpaperPickerItem(
    item: WallpaperPickerItem,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val context = LocalContext.current

    // The average color fills the card behind the cover, so it shows while Glide loads and
    // crossfades the image.
    val averageColor = item.averageColor.toColorSpec().toColor(context)
    Surface(
        onClick = onClick,
        modifier = Modifier
            .padding(top = 5.dp)
            .fillMaxHeight()
            .aspectRatio(0.6f),
        shape = AppTheme.shapes.medium,
        shadowElevation = 5.dp,
        border = BorderStroke(1.dp, AppTheme.colors.outline),
    ) {
        Box(
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(averageColor)
            ) {
                GlideImage(
                    model = item.coverUrl,
                    contentDescription = item.displayName,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    transition = CrossFade,
                )
            }
            Image(
                painter = painterResource(id = R.drawable.radio_button_selected),
                contentDescription = null,
                modifier = Modifier
                    .alpha(if (selected) 1.0f else 0.0f)
                    .align(Alignment.TopEnd)
                    .padding(4.dp)
                    .size(24.dp),
            )
        }
    }
}


/**
 * Passes every argument through unchanged to DefaultOnboardingThemeItem.
 */
@Composable
fun OnboardingThemeItem(
    theme: ThemePreview,
    selected: Boolean,
    shape: Shape = AppTheme.shapes.medium,
    border: BorderStroke? = null,
    elevation: Dp = 5.dp,
    onClick: () -> Unit,
) {
    DefaultOnboardingThemeItem(
        theme = theme,
        selected = selected,
        shape = shape,
        border = border,
        elevation = elevation,
        onClick = onClick,
    )
}


/**
 * Streak display: the count, a singular or plural label, and a fixed quote line, stacked and
 * centered 8dp apart.
 */
@Composable
fun StreakThemeText(
    count: Int,
    theme: ThemeDetail,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val fontManager = rememberFontManager()

    // This theme style is used only by the plain count in the else branch.
    val style = remember(
        theme,
    ) {
        TextStyle(
            color = Color(theme.toTextColor().toColorInt(context)),
            fontFamily = FontFamily(theme.toTypeface(fontManager)),
            textAlign = TextAlign.Center,
            platformStyle = PlatformTextStyle(includeFontPadding = false),
        )
    }

    val primary = AppTheme.colors.primary

    // Only a count of exactly 1 takes the singular label. 0 and larger counts take the plural.
    val label = if (count == 1) R.string.racha else R.string.rachas

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // Layout depends on the app flavor
        if (listOf("motivation", "vocabulary", "biblewidgets", "facts").contains("motivation")) {
            // Each check asks whether the fixed string "motivation" is in the list. It is in the
            // first list but not in this one or the next two, so the count uses headlineMedium at
            // 40sp, the icon is 180dp wide, and the count sits at the bottom center with 8dp
            // padding.
            val countStyle = if (listOf("vocabulary", "biblewidgets", "facts").contains("motivation")) {
                AppTheme.typography.headlineSmall.copy(fontSize = 40.sp)
            } else {
                AppTheme.typography.headlineMedium.copy(fontSize = 40.sp)
            }
            Box(
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_streak),
                    contentDescription = "",
                    modifier = if (listOf("facts").contains("motivation")) {
                        Modifier.width(120.dp)
                    } else {
                        Modifier.width(180.dp)
                    },
                )
                Text(
                    text = count.toString(),
                    modifier = if (listOf("biblewidgets", "facts").contains("motivation")) {
                        Modifier.align(Alignment.Center)
                    } else {
                        Modifier
                            .align(Alignment.BottomCenter)
                            .padding(bottom = 8.dp)
                    },
                    color = primary,
                    style = countStyle,
                )
            }
        }else{
            // The fontSize argument overrides the size in style, so the count draws at 62sp in the
            // theme's font.
            Text(
                modifier = Modifier,
                text = count.toString(),
                style = style,
                color = AppTheme.colors.primary,
                fontSize = 62.sp,
            )
        }
        Text(
            text = stringResource(id = label),
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.primary,
            style = AppTheme.typography.headlineSmall,
            fontSize = 26.sp,
            textAlign = TextAlign.Center,
        )
        Text(
            text = stringResource(id = R.string.streak_quote),
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.primary,
            style = AppTheme.typography.bodySmall,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )

    }
}


/**
 * Each lookup matches by base name with any extension. The four results are passed positionally in
 * the order main, widget_optimized, frame, audio, and any of them may be null.
 */
fun findThemeFiles(rootDir: File): ThemeFiles {
    return ThemeFiles(
        findFileByName(rootDir, "main"),
        findFileByName(rootDir, "widget_optimized"),
        findFileByName(rootDir, "frame"),
        findFileByName(rootDir, "audio"),
    )
}

private fun findFileByName(directory: File, name: String): File? {
    // listFiles returns null when rootDir is not a readable directory. That case becomes an empty
    // array, so every lookup yields null.
    val files = directory.listFiles() ?: arrayOf()
    // Only the first match in listing order is kept. If "main.jpg" and "main.mp4" both exist,
    // either could be chosen.
    return files.firstOrNull { it.nameWithoutExtension == name }
}
