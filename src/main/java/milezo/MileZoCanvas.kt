/*
 * Builds a shareable word card, shows it scaled inside a preview area and lets the caller export
 * it as a bitmap. MileZoPreview sizes a box so that its size in dp converts back to the export
 * size in pixels. It draws MileZoCanvas inside that box, and each draw pass re-records the card
 * into the caller's GraphicsLayer. captureShareBitmap reads that same layer, so it returns
 * whatever was last recorded there. MileZoToastLayer is separate: it shows a snackbar for a toast
 * and reports the toast id back after a fixed delay.
 */
package milezo

import android.graphics.Bitmap
import android.util.Size
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import com.velmerel.view.share.ToonStyle
import com.velmerel.view.share.toonSnackbarToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.math.max
import app.content.LanguageSettings
import app.res.StringIds
import app.res.DrawableResources
import app.zalrovia.CanvasBody
import app.zalrovia.WordCardData
import app.zalrovia.loadShareTitle
import app.zalrovia.rememberPainterByName
import app.themes.ThemePreview
import app.themes.textScale
import ui.theme.AppTheme
import app.ui.ZalroviaBackground
import app.ui.ToonSnackbar
import app.ui.springSpec
import app.motion.isReducedMotionEnabled

@Composable
fun MileZoPreview(
    quote: UserQuote,
    theme: ThemePreview,
    showValues: Boolean,
    exportSize: Size,
    layer: GraphicsLayer,
    modifier: Modifier = Modifier
) {
    BoxWithConstraints(modifier, contentAlignment = Alignment.Center) {
        val density = LocalDensity.current
        // Converts the export size in pixels to dp.
        val (cardWidth, cardHeight) = density.run {
            exportSize.width.toDp() to exportSize.height.toDp()
        }

        // The two ratios compare the available space with the card. Taking the larger one makes
        // the card cover the area rather than fit inside it. For example, 400×600 dp of space and
        // a 360×640 dp card give 1.11 and 0.94, so the scale is 1.11 and the card's height runs
        // past the area.
        val widthScale = maxWidth / cardWidth
        val heightScale = maxHeight / cardHeight
        val scale = max(widthScale, heightScale)

        // The scale is applied by graphicsLayer before drawWithContent, so the recorded layer
        // keeps the unscaled card size. That means the exported image matches exportSize rather
        // than the on-screen preview size.
        Box(
            modifier = Modifier
                .size(cardWidth, cardHeight)
                .graphicsLayer { scaleX = scale; scaleY = scale }
                .drawWithContent {
                    // Records the canvas into the export layer, then draws that layer on screen.
                    layer.record { this@drawWithContent.drawContent() }
                    drawLayer(layer)
                }
        ) {
            MileZoCanvas(
                quote = quote,
                theme = theme,
                showValues = showValues
            )
        }
    }
}

@Composable
fun MileZoToastLayer(
    toast: UserToast?,
    onExpired: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Keeps the last shown toast so its content stays visible while the exit animation runs.
    var lastToast by remember { mutableStateOf(toast) }
    if (toast != null) {
        lastToast = toast
    }
    if (toast != null) {
        // The effect is keyed on the id, so a toast with a new id cancels the running timer and
        // starts a new 3000 ms one. A recomposition with the same id does not restart it.
        LaunchedEffect(toast.id) {
            delay(3000L)
            onExpired(toast.id)
        }
    }
    val reduceMotion = isReducedMotionEnabled()
    Box(
        modifier = modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(start = toastSidePadding, top = toastTopPadding, end = toastSidePadding),
        contentAlignment = Alignment.TopCenter
    ) {
        val enter = if (reduceMotion) {
            fadeIn()
        } else {
            // The lambda sets the start offset to minus three times the snackbar's own height. The
            // snackbar therefore slides in from well above its resting place, and slides back up
            // on exit.
            slideInVertically(springSpec(0.5, 0.35)) { -it * 3 } + fadeIn()
        }
        val exit = if (reduceMotion) {
            fadeOut()
        } else {
            slideOutVertically(springSpec(0.5, 0.0)) { -it * 3 } + fadeOut()
        }
        AnimatedVisibility(visible = toast != null, enter = enter, exit = exit) {
            val current = lastToast
            if (current != null) {
                ToonSnackbar(
                    AnnotatedString(current.message),
                    {
                        Icon(
                            painterResource(current.iconRes),
                            null,
                            Modifier.size(22.dp),
                            AppTheme.colors.toastIcon
                        )
                    }
                )
            }
        }
    }
}

// Copies the current content of the layer into an immutable ARGB_8888 bitmap.
suspend fun captureShareBitmap(layer: GraphicsLayer): Bitmap =
    layer.toImageBitmap().asAndroidBitmap().copy(Bitmap.Config.ARGB_8888, false)

// Centers the content vertically, but never places it higher than [top] from the top edge.
private fun Modifier.centeredBelow(top: Dp): Modifier = layout { measurable, constraints ->
    val topPx = top.roundToPx().coerceIn(0, constraints.maxHeight)
    // Measuring with the top offset removed from the height keeps tall content from running past
    // the bottom edge. topPx is clamped to the max height, so this height is never negative.
    val placeable = measurable.measure(
        constraints.copy(minHeight = 0, maxHeight = constraints.maxHeight - topPx)
    )
    layout(constraints.maxWidth, constraints.maxHeight) {
        // Worked values: with an 800 px height and a 250 px top, 200 px of content centers at 300
        // px. Content 500 px tall would center at 150 px, so it is placed at 250 px instead.
        placeable.place(0, max(topPx, (constraints.maxHeight - placeable.height) / 2))
    }
}

@Composable
fun MileZoCanvas(
    quote: UserQuote,
    theme: ThemePreview,
    showValues: Boolean,
    modifier: Modifier = Modifier
) {
    // These keyed remembers rebuild the quote and card data only when the input changes, not on
    // every recomposition.
    val mainQuote = remember(quote) { quote.toQuote() }
    val word = remember(mainQuote) {
        WordCardData.create(mainQuote.word, mainQuote.text, mainQuote.example)
    }

    // The title stays null until the IO load finishes, and it reloads whenever the quote changes.
    // The app name below works the same way and reloads on each language change.
    val title by produceState<String?>(null, quote) {
        value = withContext(Dispatchers.IO) { loadShareTitle(quote, mainQuote) }
    }
    val language by LanguageSettings.currentLanguage.collectAsState()
    val appName by produceState<String?>(null, language) {
        value = withContext(Dispatchers.IO) { LanguageSettings.localizedAppName() }
    }
    val hideValues = stringResource(StringIds.shareAppBadge)
    // Blank parts are dropped before joining. A word "run" with type "verb" and one definition
    // reads "run. verb. <definition>", followed by the badge text when showValues is true.
    val accessibilityDescription = remember(word, showValues, hideValues) {
        listOfNotNull(
            word.wordTitle,
            word.wordType,
            word.definition,
            word.description,
            if (showValues) hideValues else null
        )
            .filterNot { it.isBlank() }
            .joinToString(". ")
    }
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .clearAndSetSemantics {
                contentDescription = accessibilityDescription
            }
    ) {
        ZalroviaBackground(heightFraction = 0.26)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .centeredBelow(maxHeight * 0.26f + boxOffset)
                .padding(horizontal = sidePadding),
            verticalArrangement = Arrangement.spacedBy(smallPadding),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CanvasBody(
                word,
                WordCardData.textSize(theme.textScale()),
                title,
                appName,
                false,
                false,
                false,
                {},
                {},
                {},
                {},
                Modifier
                    .fillMaxWidth()
                    .weight(1f, fill = false),
                isEditable = false
            )
            // The badge is part of the drawn content, so it also ends up in the recorded layer and
            // the exported bitmap.
            if (showValues) {
                toonSnackbarToast(
                    hideValues,
                    ToonStyle.Light,
                    rememberPainterByName("ic_toon_zalrovia_app_icon", DrawableResources.icToonZalroviaAppIcon)
                )
            }
        }
    }
}

/**
 * The first three values lay out the card column. The last two place the toast below the status
 * bar.
 */
private val sidePadding = 20.dp
private val smallPadding = 16.dp
private val boxOffset = 40.dp
private val toastTopPadding = 64.dp
private val toastSidePadding = 28.dp
