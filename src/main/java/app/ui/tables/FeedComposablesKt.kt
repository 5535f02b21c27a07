/*
 * Shows a favorite-button preview and defines the tooltip badges for a feed. FeedContainer keeps a
 * FavoriteToggle in remembered state, rebuilds it on each icon click, and passes it with the theme
 * accent to FavoriteButtonReaction, which wraps the button. Each badge and caption composable
 * passes Tooltip an alignment and a content lambda. The lambda properties wrap the label
 * composables so they can be handed over as content, and each label fills the width with a
 * resolved string.
 */
package app.ui.tables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.DrawableResources
import app.res.StringIds
import app.util.idFor
import ui.theme.AppTheme

@Composable
fun FeedContainer() {
    // Starts as null, so nothing has been toggled before the first click.
    var favoritePreviewAdjustment by remember {
        mutableStateOf<FavoriteToggle?>(value = null)
    }
    // Read once here so the reaction and the icon tint share the same accent color.
    val accent = AppTheme.colorScheme.accent()

    // On a click, the next toggle takes the previous id plus one, with null counting as 0, and
    // negates isAdding, with null counting as not adding. The first click gives id 1 adding, the
    // second id 2 removing and the third id 3 adding.
    Box(
        modifier = Modifier.size(160.dp),
        contentAlignment = Alignment.Center
    ) {
        // Each click toggles the preview between adding and removing a favorite.
        FavoriteButtonReaction(
            favoriteToggle = favoritePreviewAdjustment,
            accent = accent,
            content = {
                IconButton(
                    onClick = {
                        val currentPreviewId =
                            favoritePreviewAdjustment?.id ?: 0
                        favoritePreviewAdjustment = FavoriteToggle(
                            id = currentPreviewId + 1,
                            source = "preview",
                            isAdding = favoritePreviewAdjustment?.isAdding !=
                                true
                        )
                    },
                    modifier = Modifier.size(48.dp)
                ) {
                    Icon(
                        painter = painterResource(
                            DrawableResources.favoriteIcon
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(36.dp),
                        tint = accent
                    )
                }
            }
        )

    }
}

@Composable
internal fun TopCenterBadge() =
    Tooltip(alignment = BadgeAlignment.TopCenter, content = topCenterLabel)

@Composable
internal fun TopCenterLabel() =
    TooltipContent(
        stringResource(StringIds.feedTopCenterLabel),
        modifier = Modifier.fillMaxWidth()
    )

@Composable
internal fun CenterLabel() =
    TooltipContent(
        stringResource(StringIds.feedCenterLabel),
        modifier = Modifier.fillMaxWidth()
    )

@Composable
internal fun TopRightBadge() =
    Tooltip(
        alignment = BadgeAlignment.TopRight,
        content = topRightLabel
    )

val topCenterBadge: @Composable () -> Unit
    get() = { TopCenterBadge() }

val topRightBadge: @Composable () -> Unit
    get() = { TopRightBadge() }

private val topRightLabel: @Composable () -> Unit
    get() = { TopRightLabel() }

private val centerText: @Composable () -> Unit
    get() = { CenterLabel() }

private val topCenterLabel: @Composable () -> Unit
    get() = { TopCenterLabel() }

/**
 * Places the center label with the TopCenter alignment, the same alignment that TopCenterBadge
 * passes.
 */
@Composable
internal fun CenterBadge() =
    Tooltip(alignment = BadgeAlignment.TopCenter, content = centerText)

val centerBadge: @Composable () -> Unit
    get() = { CenterBadge() }

@Composable
internal fun TopRightLabel() =
    TooltipContent(
        stringResource(StringIds.feedTopRightLabel),
        modifier = Modifier.fillMaxWidth()
    )

@Composable
internal fun TopCenterCaption() =
    Tooltip(alignment = BadgeAlignment.TopCenter, content = topCenterText)

val topCenterCaption: @Composable () -> Unit
    get() = { TopCenterCaption() }

/**
 * Fills the caption format with the string whose id idFor(true) returns; both strings are resolved
 * through stringResource.
 */
@Composable
internal fun CaptionLabel() =
    TooltipContent(
        stringResource(StringIds.feedCaptionFormat, stringResource(idFor(true))),
        modifier = Modifier.fillMaxWidth()
    )

private val topCenterText: @Composable () -> Unit
    get() = { CaptionLabel() }
