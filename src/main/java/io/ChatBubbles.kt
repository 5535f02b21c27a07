/*
 * Draws chat messages as rounded bubbles: user bubbles sit at the right edge, and assistant
 * bubbles sit at the left with body text, an optional quote and an optional action row.
 * AssistantBubble works out from the message's reference, badge and footer whether that row
 * appears and which icons it holds. It then passes the favorite and saved flags and the click
 * callbacks down to AssistantActionRow, which keeps no state of its own. MessageEntryAnimation
 * wraps any content and plays a single entry animation, started by a flag that a LaunchedEffect
 * sets after the first composition.
 */
package io

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res.DrawableResources
import chat.Message
import chat.MessageKind
import chat.badge
import chat.footer
import ui.theme.AppTheme

@Composable
fun UserBubble(message: Message) {
    val fg = AppTheme.colorScheme.textPrimary()
    // A 4.dp bottom-end corner against 24.dp elsewhere gives the bubble a tail on the side it is
    // aligned to.
    val shape = RoundedCornerShape(
        topStart = 24.dp,
        topEnd = 24.dp,
        bottomStart = 24.dp,
        bottomEnd = 4.dp
    )
    // Full-width outer box with 64.dp start padding and CenterEnd alignment pushes the bubble to
    // the right edge and keeps it off the far side.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 64.dp, end = 16.dp, top = 4.dp, bottom = 4.dp),
        contentAlignment = Alignment.CenterEnd,
    ) {
        // widthIn caps the bubble at 280.dp so long text wraps, while short text lets it shrink.
        Box(
            modifier = BubbleModifier.surface(shape, AppTheme.colorScheme.bubbleFill())
                .widthIn(max = 280.dp)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = message.text.orEmpty(),
                color = fg,
                style = AppTheme.typography.body(),
            )
        }
    }
}

@Composable
fun AssistantBubble(
    message: Message,
    isFavorite: Boolean,
    isSaved: Boolean,
    onFavoriteClick: () -> Unit = {},
    onSaveClick: () -> Unit = {},
    onShareClick: () -> Unit = {},
) {
    val fg = AppTheme.colorScheme.textPrimary()
    val shape = RoundedCornerShape(
        topStart = 24.dp,
        topEnd = 24.dp,
        bottomEnd = 24.dp,
        bottomStart = 4.dp
    )
    // The when has no else branch, so it must name every kind, and a new kind needs a gap chosen
    // here; verse and prayer get 24.dp before the quote, the rest 12.dp.
    val contentGap = when (message.kind) {
        MessageKind.VERSE, MessageKind.PRAYER -> 24.dp
        MessageKind.EXPLANATION, MessageKind.GUIDANCE, MessageKind.PLAIN -> 12.dp
    }

    val badgeText = message.badge()
    val footerText = message.footer()
    // Only non-null counts here, so a blank but non-null reference still adds the 12.dp spacer and
    // the row.
    val hasFooter = message.reference != null ||
        badgeText != null ||
        footerText != null

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 64.dp, top = 4.dp, bottom = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = BubbleModifier.surface(shape, AppTheme.colorScheme.bubbleFill())
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Null or blank text is skipped, but the quote's gap below is still drawn before it.
            if (!message.text.isNullOrBlank()) {
                Text(
                    text = message.text,
                    color = fg,
                    style = AppTheme.typography.body(),
                )
            }
            if (!message.quote.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(contentGap))
                Text(
                    text = if (!message.reference.isNullOrBlank()) {
                        "\"${message.quote}\""
                    } else {
                        message.quote
                    },
                    color = fg,
                    style = AppTheme.typography.quote(),
                )
            }
            if (hasFooter) {
                Spacer(modifier = Modifier.height(12.dp))
                // Favorite and save both depend on a badge being present and share on a footer;
                // the badge and footer text themselves are never shown here.
                AssistantActionRow(
                    label = message.reference,
                    showFavorite = badgeText != null,
                    showSave = badgeText != null,
                    showShare = footerText != null,
                    isFavorite = isFavorite,
                    isSaved = isSaved,
                    tint = fg,
                    onFavoriteClick = onFavoriteClick,
                    onSaveClick = onSaveClick,
                    onShareClick = onShareClick,
                )
            }
        }
    }
}

@Composable
private fun AssistantActionRow(
    label: String?,
    showFavorite: Boolean,
    showSave: Boolean,
    showShare: Boolean,
    isFavorite: Boolean,
    isSaved: Boolean,
    tint: Color,
    onFavoriteClick: () -> Unit,
    onSaveClick: () -> Unit,
    onShareClick: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The label gets a leading hyphen and 80% of the tint's alpha, e.g. alpha 1.0 becomes 0.8.
        if (!label.isNullOrBlank()) {
            Text(
                text = "-$label",
                color = tint.copy(alpha = tint.alpha * 0.8f),
                style = AppTheme.typography.caption(),
            )
        }
        // The weighted spacer absorbs the leftover width, so the icons stay at the end even
        // without a label.
        Spacer(modifier = Modifier.weight(1f))
        if (showFavorite) {
            // A 32.dp touch target around a 24.dp icon.
            IconButton(
                onClick = onFavoriteClick,
                modifier = Modifier.size(32.dp),
            ) {
                // The icon mirrors isFavorite from the caller; a click only invokes the callback,
                // so the icon changes only when the caller passes a new flag.
                Icon(
                    painter = painterResource(
                        if (isFavorite) DrawableResources.favoriteFilled else DrawableResources.favoriteOutline
                    ),
                    contentDescription = "Favorite",
                    modifier = Modifier.size(24.dp),
                    tint = tint,
                )
            }
        }
        if (showSave) {
            IconButton(
                onClick = onSaveClick,
                modifier = Modifier.size(32.dp),
            ) {
                Icon(
                    painter = painterResource(
                        if (isSaved) DrawableResources.savedFilled else DrawableResources.savedOutline
                    ),
                    contentDescription = "Save to collection",
                    modifier = Modifier.size(24.dp),
                    tint = tint,
                )
            }
        }
        if (showShare) {
            IconButton(
                onClick = onShareClick,
                modifier = Modifier.size(32.dp),
            ) {
                Icon(
                    painter = painterResource(DrawableResources.share),
                    contentDescription = "Share",
                    modifier = Modifier.size(24.dp),
                    tint = tint,
                )
            }
        }
    }
}

// Blur-dissolve entry: on first composition the content fades in, rises, scales up and un-blurs (6.dp → 0) with a soft spring.
@Composable
fun MessageEntryAnimation(content: @Composable () -> Unit) {
    // Starts false and survives recomposition, so the entry plays once each time this enters
    // composition.
    val visible = remember { mutableStateOf(false) }
    // A damping ratio below 1 allows a slight overshoot, and the low stiffness gives a slow
    // settle; the three float animations share this spec.
    val spring = spring<Float>(
        dampingRatio = 0.82f,
        stiffness = 50f,
    )
    val alpha = animateFloatAsState(
        targetValue = if (visible.value) 1f else 0f,
        animationSpec = spring,
        label = "msg-opacity",
    )
    // Starts 4 below its resting place and springs to 0; the value goes to translationY
    // unconverted.
    val yDp = animateFloatAsState(
        targetValue = if (visible.value) 0f else 4f,
        animationSpec = spring,
        label = "msg-translate",
    )
    val scale = animateFloatAsState(
        targetValue = if (visible.value) 1f else 0.98f,
        animationSpec = spring,
        label = "msg-scale",
    )
    // Blur needs its own Dp spec; the 0.5.dp visibility threshold lets it finish once within half
    // a dp of zero.
    val blurDp = animateDpAsState(
        targetValue = if (visible.value) 0.dp else 6.dp,
        animationSpec = spring(
            dampingRatio = 0.82f,
            stiffness = 50f,
            visibilityThreshold = 0.5.dp,
        ),
        label = "msg-blur",
    )

    // Keyed on Unit, so it runs once after the first composition; flipping the flag moves every
    // target and starts all four animations together.
    LaunchedEffect(Unit) { visible.value = true }

    Box(
        modifier = Modifier
            .graphicsLayer {
                this.alpha = alpha.value
                translationY = yDp.value
                scaleX = scale.value
                scaleY = scale.value
            }
            .blur(blurDp.value),
        contentAlignment = Alignment.TopStart,
    ) {
        content()
    }
}
