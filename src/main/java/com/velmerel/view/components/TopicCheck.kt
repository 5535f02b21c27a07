package com.velmerel.view.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res.DrawableResources
import app.theme.AppTheme

/**
 * The check of a topic or follow toggle: the accent check while checked, a faint empty one
 * otherwise.
 */
@Composable
fun topicCheck(checked: Boolean, modifier: Modifier = Modifier) {
    Icon(
        painter = painterResource(if (checked) DrawableResources.icCheckSelected else DrawableResources.icCheckUnselected),
        contentDescription = null,
        modifier = modifier.size(24.dp),
        tint = if (checked) AppTheme.colors.accent else AppTheme.colors.textSecondary.copy(alpha = 0.4f),
    )
}
