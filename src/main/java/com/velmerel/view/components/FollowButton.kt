/*
 * Draws the follow chip of a collection in Compose: a bordered, rounded box with one line of text.
 * The border, background and text colours are read from colors, with isFollowed as the selected
 * flag. The default colors take every value from the app theme's chip colours.
 */
package com.velmerel.view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.view.components.TextChipColors as FollowButtonColors
import com.velmerel.R

/**
 * The follow toggle of a collection: "Follow", or "Unfollow" once followed, on a chip whose
 * colours move to their selected form while followed.
 */
@Composable
fun FollowButton(
    isFollowed: Boolean,
    modifier: Modifier = Modifier,
    colors: FollowButtonColors = FollowButtonColors(
        borderColor = AppTheme.colorScheme.chipUnselected,
        borderColorSelected = AppTheme.colorScheme.chipSelected,
        textColor = AppTheme.colorScheme.chipText,
        textColorSelected = AppTheme.colorScheme.chipSelectedContent,
        textColorDeselected = AppTheme.colorScheme.chipText,
        backgroundColor = AppTheme.colorScheme.chipBackground,
        backgroundColorSelected = AppTheme.colorScheme.chipSelectedBackground,
        iconColor = AppTheme.colorScheme.chipText,
        iconColorSelected = AppTheme.colorScheme.chipSelectedContent
    )
) {
    // Each colour is a State read through by, so the chip redraws whenever one of these States
    // changes.
    val borderColor by colors.borderColor(isFollowed)
    val backgroundColor by colors.backgroundColor(isFollowed)
    val textColor by colors.textColor(isFollowed)
    // Border and background use the same chip shape, so the fill stays inside the rounded outline.
    Box(
        modifier = modifier
            .border(1.dp, borderColor, AppTheme.shapes.chip)
            .background(backgroundColor, AppTheme.shapes.chip)
            .padding(horizontal = 12.dp, vertical = 6.dp)
    ) {
        // The text takes the theme's button style, with its colour taken from colors.
        Text(
            text = stringResource(if (isFollowed) R.string.unfollow else R.string.follow),
            color = textColor,
            style = AppTheme.typography.button
        )
    }
}
