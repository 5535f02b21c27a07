/*
 * Renders chat transcript entries in Compose: a right-aligned user bubble, a left-aligned
 * assistant bubble with an optional quote and action row, and a wrapper that animates a message in
 * when it first appears. AssistantBubble works out from the message which parts to show and passes
 * only booleans, a tint and callbacks to the private action row. Favorite and saved state are not
 * held here; the icons change only when the caller recomposes with new values.
 * MessageEntryAnimation keeps one local flag, set once after first composition, that drives four
 * springs together.
 */
package app.chat.components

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.chat2.ChatMessage
import app.chat2.quoteText
import app.chat2.shareText
import app.chat2.ResponseStyle
import app.resources.AppDrawables
import app.theme.AppTheme

/**
 * Transcript renderers for chat bubbles. Both bubbles use the glass surface;
 * assistant bubbles space their quote according to the response type.
 */
@Composable
internal fun UserBubble(message: ChatMessage) {
    // The small 4dp bottomEnd corner marks the tail side of the user bubble, mirroring the
    // assistant bubble's bottomStart.
    val textColor = AppTheme.colorScheme.textColor
    val glassTint = AppTheme.colorScheme.glassTint
    val userShape = RoundedCornerShape(
        topStart = 24.dp,
        topEnd = 24.dp,
        bottomEnd = 4.dp,
        bottomStart = 24.dp,
    )

    // The 64dp start inset and the 280dp width cap below limit how far the bubble can reach, and
    // CenterEnd pins it to the right edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 64.dp, end = 16.dp, top = 4.dp, bottom = 4.dp),
        contentAlignment = Alignment.CenterEnd,
    ) {
        Box(
            modifier = ChatGlass.glassModifier(userShape, glassTint)
                .widthIn(max = 280.dp)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Null text becomes an empty string, so the bubble is still drawn, showing only its
            // 16dp padding.
            Text(
                text = message.text.orEmpty(),
                style = AppTheme.typography.bodyStyle,
                color = textColor,
            )
        }
    }
}

/**
 * The three callbacks default to no-ops, so a caller may show the buttons without handling their
 * taps.
 */
@Composable
internal fun AssistantBubble(
    message: ChatMessage,
    isFavorite: Boolean,
    isSaved: Boolean,
    onFavorite: () -> Unit = {},
    onSave: () -> Unit = {},
    onShare: () -> Unit = {},
) {
    val textColor = AppTheme.colorScheme.textColor
    val glassTint = AppTheme.colorScheme.glassTint
    val assistantShape = RoundedCornerShape(
        topStart = 24.dp,
        topEnd = 24.dp,
        bottomEnd = 24.dp,
        bottomStart = 4.dp,
    )

    // Because this when is used as a value, it must cover every ResponseStyle, so a new style
    // needs a padding here. The value is used only as the gap above the quote: VERSE gets 24dp,
    // PLAIN gets 12dp.
    val contentPadding = when (message.contentType) {
        ResponseStyle.VERSE, ResponseStyle.PRAYER -> 24.dp
        ResponseStyle.EXPLANATION, ResponseStyle.GUIDANCE, ResponseStyle.PLAIN -> 12.dp
    }
    val verseText = message.quoteText()
    val shareText = message.shareText()
    val showQuoteActions = verseText != null
    // The row appears if any one of these holds. A non-null but blank author still turns the row
    // on, while the row itself hides that blank label.
    val showActions = message.author != null || showQuoteActions || shareText != null

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 64.dp, top = 4.dp, bottom = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = ChatGlass.glassModifier(assistantShape, glassTint)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            if (!message.text.isNullOrBlank()) {
                Text(
                    text = message.text,
                    style = AppTheme.typography.bodyStyle,
                    color = textColor,
                )
            }
            // The quote is wrapped in double quotes only when a non-blank author will be shown
            // under it. For example, quote Be still with an author renders as "Be still", and
            // without one it renders bare.
            if (!message.quote.isNullOrBlank()) {
                Spacer(Modifier.height(contentPadding))
                Text(
                    text = if (!message.author.isNullOrBlank()) "\"${message.quote}\"" else message.quote,
                    style = AppTheme.typography.quoteStyle,
                    color = textColor,
                )
            }
            // This gap is a fixed 12dp whatever the response style, unlike the spacing above the
            // quote.
            if (showActions) {
                Spacer(Modifier.height(12.dp))
                AssistantActionRow(
                    label = message.author,
                    showFavorite = showQuoteActions,
                    showSave = showQuoteActions,
                    showShare = shareText != null,
                    isFavorite = isFavorite,
                    isSaved = isSaved,
                    tint = textColor,
                    onFavorite = onFavorite,
                    onSave = onSave,
                    onShare = onShare,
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
    onFavorite: () -> Unit,
    onSave: () -> Unit,
    onShare: () -> Unit,
) {
    // spacedBy puts 8dp between every child, including either side of the weighted spacer.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label gets a hyphen prefix and 80% of the tint's own alpha, so a tint with alpha 1.0
        // gives 0.8 and one with 0.5 gives 0.4.
        if (!label.isNullOrBlank()) {
            Text(
                text = "-$label",
                style = AppTheme.typography.labelStyle,
                color = tint.copy(alpha = tint.alpha * 0.8f),
            )
        }

        // The weighted spacer takes all leftover width, so the buttons stay at the end even when
        // no label is shown.
        Spacer(Modifier.weight(1f))

        if (showFavorite) {
            // A 32dp touch target with a 24dp icon leaves 4dp around the glyph on each side.
            IconButton(
                onClick = onFavorite,
                modifier = Modifier.size(32.dp),
            ) {
                // The filled or outline drawable reflects isFavorite as passed in; tapping calls
                // onFavorite and does not flip the icon by itself.
                Icon(
                    painter = painterResource(if (isFavorite) AppDrawables.favoriteFilled else AppDrawables.favoriteOutline),
                    contentDescription = "Favorite",
                    modifier = Modifier.size(24.dp),
                    tint = tint,
                )
            }
        }

        if (showSave) {
            IconButton(
                onClick = onSave,
                modifier = Modifier.size(32.dp),
            ) {
                Icon(
                    painter = painterResource(if (isSaved) AppDrawables.saveFilled else AppDrawables.saveOutline),
                    contentDescription = "Save to collection",
                    modifier = Modifier.size(24.dp),
                    tint = tint,
                )
            }
        }

        // Share has no on/off state, so it always uses the same drawable.
        if (showShare) {
            IconButton(
                onClick = onShare,
                modifier = Modifier.size(32.dp),
            ) {
                Icon(
                    painter = painterResource(AppDrawables.share),
                    contentDescription = "Share",
                    modifier = Modifier.size(24.dp),
                    tint = tint,
                )
            }
        }
    }
}

@Composable
internal fun MessageEntryAnimation(content: @Composable () -> Unit) {
    // The flag starts false each time this composable enters composition, so the entrance plays
    // again whenever it is composed anew.
    var visible by remember { mutableStateOf(false) }
    // One spec is shared by the three float animations so they move in step. Damping below 1
    // allows a slight overshoot, and stiffness 50 makes the settle slow.
    val spring = spring<Float>(dampingRatio = 0.82f, stiffness = 50f)
    val animatedOpacity by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = spring,
        label = "msg-opacity",
    )
    // graphicsLayer translationY is in pixels, so the message starts 4px below its resting place,
    // not 4dp.
    val animatedTranslateY by animateFloatAsState(
        targetValue = if (visible) 0f else 4f,
        animationSpec = spring,
        label = "msg-translate",
    )
    val animatedScale by animateFloatAsState(
        targetValue = if (visible) 1f else 0.98f,
        animationSpec = spring,
        label = "msg-scale",
    )
    // Dp needs its own spring with the same damping and stiffness. The 0.5dp threshold ends the
    // animation once the radius is within half a dp of zero.
    val animatedBlur by animateDpAsState(
        targetValue = if (visible) 0.dp else 6.dp,
        animationSpec = spring(dampingRatio = 0.82f, stiffness = 50f, visibilityThreshold = 0.5.dp),
        label = "msg-blur",
    )

    // Flip to visible on first composition so every animation runs towards its resting value.
    LaunchedEffect(Unit) { visible = true }

    // The layer's alpha, offset and scale are applied before the blur modifier in the chain, and
    // scaling uses the layer's default center origin.
    Box(
        modifier = Modifier
            .graphicsLayer {
                alpha = animatedOpacity
                translationY = animatedTranslateY
                scaleX = animatedScale
                scaleY = animatedScale
            }
            .blur(radius = animatedBlur),
    ) {
        content()
    }
}
