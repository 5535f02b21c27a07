/*
 * Draws theme-aware icons in Compose. A category icon is built once per topic as a Path on a
 * 24-unit grid, then stroked on a Canvas and scaled to the canvas's shorter side. Named images
 * first look up a style spec for the current theme. With a spec, a tile is drawn, either from a
 * named tile drawable or as a tinted icon with a translucent shadow. Without one, the plain
 * resource image is shown. Drawable names are resolved to ids at runtime, and an id of 0 means no
 * drawable was found.
 */
package app.ui.tables

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ui.theme.AppStrings
import ui.theme.AppTheme
import ui.theme.LocalizedString
import app.ui.res.themePaletteColors
import app.common.util.getDrawableIdByName

/**
 * Draws the path of [icon], laid out on a 24-unit grid, as a round stroke scaled to [size].
 */
@Composable
fun IamCategoryIconView(
    icon: AffirmationTopic,
    modifier: Modifier = Modifier.Companion,
    size: Dp = AppTheme.dimensions.iconSize,
) {
    val line = AppTheme.colorScheme.iconColor
    val strokeWidth = AppTheme.dimensions.iconStrokeWidth
    // Keyed on icon, so the path is rebuilt only when the topic changes, not on every
    // recomposition.
    val vector = remember(icon) {
        icon.buildIcon()
    }

    Canvas(
        modifier = modifier.size(size)
    ) {
        drawScaledIcon(vector, line, strokeWidth, this)
    }
}

/**
 * Scale is the shorter canvas side over 24, and the pivot is the top-left corner. A 48x36 px
 * canvas gives 1.5, so the icon fills 36x36 px at the left edge and is not centred horizontally.
 */
private fun drawScaledIcon(
    iconPath: Path,
    tint: Color,
    strokeWidth: Dp,
    drawScope: DrawScope
) {
    // icon paths use a 24x24 grid
    val scale = minOf(
        drawScope.size.width,
        drawScope.size.height
    ) / 24f
    drawScope.scale(scale = scale, pivot = Offset.Zero) {
        // the stroke is divided by the scale so it keeps its width on screen
        drawPath(
            path = iconPath,
            color = tint,
            style = Stroke(
                width = strokeWidth.toPx() / scale,
                cap = StrokeCap.Round,
                join = StrokeJoin.Round,
            )
        )
    }
}

@Composable
fun ToonAwareImage(
    name: String, resId: Int,
    modifier: Modifier = Modifier.Companion,
    contentDescription: String? = null,
    painter: Painter? = null,
) {
    // A null spec means the current style has no toon variant for this name, so the plain image
    // branch is used.
    val spec = AppStrings.get(AppTheme.style, name)
    if (spec != null) {
        // A painter from the caller takes priority, and the resource is loaded only when none is
        // given. ToonIconTile uses this fallback only if the spec's icon image does not resolve.
        val fallback: Painter = painter ?: painterResource(resId)
        ToonIconTile(icon = spec, modifier = modifier, painter = fallback)
    } else Image(
        painter = painterResource(resId),
        contentDescription = contentDescription,
        modifier = modifier,
    )
}

@Composable
fun ToonIconTile(
    icon: LocalizedString,
    modifier: Modifier = Modifier.Companion,
    painter: Painter? = null,
) {
    // A resolved tile image replaces the whole tile. It fills the height, and the early return
    // skips the palette, square box and shadow.
    val tileImagePainter = toonImagePainter(icon.tileImage)
    if (tileImagePainter != null) {
        Image(
            painter = tileImagePainter,
            contentDescription = null,
            modifier = modifier,
            contentScale = ContentScale.FillHeight,
        )
        return
    }

    // The icon image named by the spec wins over the fallback painter. If both are null, the box
    // below stays empty.
    val tilePainter = toonImagePainter(icon.iconImage) ?: painter

    val paletteColors = AppTheme.colorScheme.themePaletteColors(icon.paletteKey)
    // The shade follows the system dark-mode setting, not the app theme.
    val tint = if (isSystemInDarkTheme()) paletteColors.darkColor else paletteColors.lightColor
    BoxWithConstraints(modifier = modifier.aspectRatio(1f), contentAlignment = Alignment.Companion.Center) {
        // Returning from the box keeps its square space but draws nothing.
        val tileIcon = tilePainter ?: return@BoxWithConstraints
        // With 100 dp constraints, side is 100. The icon is 60 dp, and the shadow is shifted 5 dp
        // down.
        val side = minOf(maxWidth, minHeight).value
        val size = side * 0.6f
        // translucent copy drawn slightly lower as a shadow
        Image(
            tileIcon,
            contentDescription = null,
            modifier = Modifier.Companion.offset(y = (0.05f * side).dp).size(size.dp),
            colorFilter = ColorFilter.tint(paletteColors.shadowColor.copy(alpha = 0.3f)),
        )
        // Drawn after the shadow so it sits on top.
        Image(
            tileIcon,
            contentDescription = null,
            modifier = Modifier.Companion.size(size.dp),
            colorFilter = ColorFilter.tint(tint),
        )
    }
}

/**
 * Resolves a drawable name through the context, once per name. Null and unknown names, where the
 * id is 0, both give null.
 */
@Composable
private fun toonImagePainter(name: String?): Painter? {
    if (name == null) return null
    val context = LocalContext.current
    val id = remember(name) { context.getDrawableIdByName(name) }
    return if (id != 0) painterResource(id) else null
}
