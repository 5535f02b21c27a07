package toon

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.common.util.getDrawableIdByName
import app.ui.tables.MascotType
import app.ui.tables.SheetMascot
import app.ui.tables.toonSurface
import com.velmerel.R
import ui.theme.AppTheme
import ui.theme.PaletteColors

// The toon pieces the flashcards deck draws with, over the toon kit of app.ui.tables.

/** The mood the toon mascot plays: the sheet mascot's part. */
typealias MascotState = MascotType

/** The mark of a judged card: a check for known, a cross for not known. */
enum class MarkType { Check, Cross }

/** The toon mascot, [size] high, playing [mascot]. */
@Composable
fun ToonMascot(size: Dp, mascot: MascotState) {
    SheetMascot(mascot, size)
}

/** The [mark] in a round badge of the palette [colors]. */
@Composable
fun ToonMarkIcon(mark: MarkType, colors: PaletteColors, modifier: Modifier = Modifier, size: Dp = 24.dp) {
    Box(modifier.size(size).background(colors.fill, CircleShape), contentAlignment = Alignment.Center) {
        Icon(
            painterResource(if (mark == MarkType.Check) R.drawable.ic_flashcards_check else R.drawable.ic_flashcards_cross),
            contentDescription = null,
            modifier = Modifier.size(size * 0.7f),
            tint = colors.content
        )
    }
}

/** A pile's count beside its [mark], read out as [contentDescription]; [raised] sets it on a toon surface. */
@Composable
fun ToonPileCounter(
    mark: MarkType,
    colors: PaletteColors,
    count: Int,
    contentDescription: String,
    modifier: Modifier = Modifier,
    raised: Boolean = false,
) {
    val surface = if (raised) Modifier.toonSurface(colors, CircleShape, AppTheme.dimensions.pillDepth)
    else Modifier.background(colors.fill, CircleShape)
    Row(
        modifier = modifier
            .semantics(mergeDescendants = true) { this.contentDescription = contentDescription }
            .then(surface)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ToonMarkIcon(mark, colors, size = 24.dp)
        Text(text = count.toString(), color = colors.content, style = AppTheme.typography.titleMedium)
    }
}

/** The drawable of the app named [name], else [fallback]. */
@Composable
fun toonPainter(name: String, fallback: Int): Painter {
    val context = LocalContext.current
    val id = remember(name) { context.getDrawableIdByName(name) }
    return painterResource(if (id != 0) id else fallback)
}
