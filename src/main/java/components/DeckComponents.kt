package components

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.tables.RaisedPillButton
import app.ui.tables.toonTableCard
import ui.theme.AppTheme
import ui.theme.ColorSchemeKind
import ui.theme.isToonStyle

// The pieces the flashcards deck draws with outside the toon kit.

/**
 * The title of a screen drawn without a top bar, as the QA toolkit's screens have it: the window
 * takes [title], and back goes to [onBack].
 */
@Composable
fun ToolkitLikeTitle(title: String, onBack: () -> Unit) {
    val activity = LocalContext.current as? Activity
    SideEffect { activity?.title = title }
    BackHandler(onBack = onBack)
}

/** A card of the classic look: the card colour in the card shape, its outline tinted by [tint] at [tintAlpha]. */
@Composable
fun FlashcardSurface(
    isCurrent: Boolean,
    tint: Color,
    tintAlpha: Float,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    val shape = AppTheme.shapes.card
    Box(
        modifier = modifier
            .shadow(if (isCurrent) 4.dp else 1.dp, shape)
            .clip(shape)
            .background(AppTheme.colors.cardBackground)
            .border(2.dp, tint.copy(alpha = tintAlpha), shape),
        content = content
    )
}

/** A styled illustration (the drawable [illustration]); [placeholder] is the screen's own art. */
@Composable
fun ThemeIllustration(@DrawableRes illustration: Int, modifier: Modifier = Modifier, placeholder: Painter? = null) {
    Image(painterResource(illustration), contentDescription = null, modifier = modifier, contentScale = ContentScale.Fit)
}

/** A raised round button of the toon look with the drawable [icon]. */
@Composable
fun ToonIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    contentDescription: String?,
) {
    val colors = AppTheme.colors.palette(ColorSchemeKind.Paper)
    RaisedPillButton(onClick, modifier.size(AppTheme.dimensions.toonBarButton), colors = colors) {
        Icon(
            painterResource(icon),
            contentDescription,
            Modifier.align(Alignment.Center).size(AppTheme.dimensions.pillIconSize),
            tint = colors.content
        )
    }
}

/** The background of a card: the toon table card in the toon look, else the card colour in the card shape. */
@Composable
fun Modifier.cardBackground(): Modifier =
    if (isToonStyle(AppTheme.style)) toonTableCard()
    else clip(AppTheme.shapes.card).background(AppTheme.colors.cardBackground)
