/*
 * Draws the trial timeline: a gradient brush built from the theme's colours, a rounded panel that
 * stacks the steps, and a row for each step. StepsColumn takes a brush, usually the one from
 * createGradientBrush, and lays out its content 12dp apart. TrialStep is meant to run inside that
 * content, one call per step. Only a step passed showCard = true gets its own card behind it.
 */
package app.onboarding.trial

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.theme.Colors

/** The trial timeline's gradient: the scheme's gradient colours from top to bottom. */
fun createGradientBrush(colors: Colors): Brush =
    Brush.verticalGradient(listOf(colors.gradientStart, colors.gradientEnd))

/** The trial steps one under another on a rounded panel filled with [background]. */
@Composable
fun StepsColumn(
    background: Brush,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Order matters here. The clip comes before the background so the fill gets the rounded
    // corners. The padding comes after it so the fill reaches the panel's edge while the steps sit
    // 16dp inside.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(background)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = content
    )
}

/**
 * One trial step: its icon in a circle, then the title over the text. [showCard] sets the step on
 * a card, for the step that is today.
 */
@Composable
fun TrialStep(
    @DrawableRes icon: Int,
    title: String,
    text: String,
    showCard: Boolean = false
) {
    // The card fills behind the step and then insets its content by 8dp. Steps without a card get
    // neither the fill nor the inset, so a carded step's icon and text sit 8dp further in than the
    // others.
    val cardModifier = if (showCard) {
        Modifier.background(AppTheme.colors.cardBackground, RoundedCornerShape(12.dp)).padding(8.dp)
    } else {
        Modifier
    }
    // then(cardModifier) follows fillMaxWidth, so the card spans the panel's full inner width.
    Row(
        modifier = Modifier.fillMaxWidth().then(cardModifier),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // A 36dp disc around a 28dp icon leaves a 4dp ring of stepBackground on each side.
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(AppTheme.colors.stepBackground, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The tint repaints the whole drawable in stepText, whatever colours it has of its
            // own.
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                colorFilter = ColorFilter.tint(AppTheme.colors.stepText)
            )
        }
        // The title and text stack next to the icon, and Alignment.Top lines up the title with the
        // top of the disc.
        Column {
            Text(text = title, color = AppTheme.colors.textPrimary, style = AppTheme.typography.title)
            Text(text = text, color = AppTheme.colors.textSecondary, style = AppTheme.typography.body)
        }
    }
}
