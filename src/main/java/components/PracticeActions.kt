package components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.resources.AppDrawables
import app.ui.tables.resolveColor
import theme.ThemeDetail
import theme.iconColor

/** A 48dp icon button whose icon is tinted [color] (the colour of the theme it stands over). */
@Composable
fun ThemedIconButton(
    @DrawableRes icon: Int,
    color: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    IconButton(onClick = onClick, modifier = modifier.size(48.dp)) {
        Icon(painter = painterResource(icon), contentDescription = null, tint = color)
    }
}

/**
 * The practice's quote actions over the theme, one above the other: favourite (filled while the
 * quote is a favourite) and share, in the theme's icon colour.
 */
@Composable
fun PracticeActions(
    theme: ThemeDetail,
    isFavorite: Boolean,
    onFavoriteClick: () -> Unit,
    onShareClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val color = theme.iconColor().resolveColor(LocalContext.current)
    Column(modifier = modifier.padding(end = 20.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        ThemedIconButton(
            if (isFavorite) AppDrawables.icFavoriteFilled else AppDrawables.icFavorite,
            color,
            Modifier.testTag("practice.action.favorite"),
            onClick = onFavoriteClick,
        )
        ThemedIconButton(AppDrawables.icShare, color, Modifier.testTag("practice.action.share"), onClick = onShareClick)
    }
}
