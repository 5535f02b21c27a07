/*
 * Draws the content of a snackbar host for each kind of ActionItem, in either a toon-styled toast
 * or a classic rounded surface. SnackbarHost reads the current item from the imported host state
 * (aliased as MutableSnackbarHostState). Under a toon style it first asks showToonSnackbar to draw
 * the item. That path goes through toonSnackbarToast, which builds a bolded message and hands it
 * to toonToastCard. When the style is not toon, or the item is a variant the toon path does not
 * handle, the classic composables customSnackBar or collectionBookmarkSnackBar draw it instead.
 */
package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.res.R
import app.ui.resources.themedPainterResource
import ui.theme.AppTheme
import ui.theme.ColorSchemeKind
import ui.theme.isToonStyle
import com.velmerel.managers.ActionItem
import com.velmerel.managers.GameSearchState as MutableSnackbarHostState
import java.io.File

// Icons that are drawn with the toon heart painter instead of their own resource
private val favoriteIconIds = setOf(
    R.drawable.ic_heart_fill,
    R.drawable.ic_heart
)

// Bolds the last occurrence of highlightText inside plainMessage
private fun buildHighlightedText(
    plainMessage: String,
    highlightText: String?
): AnnotatedString {
    // Only the last occurrence is bolded. For example, message "Added to bookmarks Work" with
    // highlight "Work" gives start 19: plain "Added to bookmarks " and then bold "Work". A null or
    // empty highlight yields -1 and the message is appended unstyled.
    return buildAnnotatedString {
        val start = highlightText
            ?.takeIf { it.isNotEmpty() }
            ?.let { plainMessage.lastIndexOf(it) }
            ?: -1

        // The null check is repeated here so that highlightText smart-casts to non-null for the
        // append and length calls below; start alone cannot carry that guarantee.
        if (highlightText != null && start >= 0) {
            append(plainMessage.substring(0, start))
            withStyle(
                SpanStyle(
                    fontWeight = FontWeight.Bold
                )
            ) { append(highlightText) }
            // Appends the text after the match; when the match ends the message, start plus length
            // equals the message length and this appends an empty string.
            append(plainMessage.substring(start + highlightText.length))
        } else {
            append(plainMessage)
        }
    }
}

/**
 * Emits a toon toast for the four handled variants and returns true so the caller skips the
 * classic rendering; any other ActionItem returns false and emits nothing. Because it is
 * composable, whatever it draws becomes part of the caller's snackbar content.
 */
@Composable
private fun ActionItem.showToonSnackbar(): Boolean {
    // Shared by every toon variant; the 110dp bottom inset is the same value the classic snackbars
    // use.
    val modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 110.dp)
    when (this) {
        is ActionItem.TitleItem -> {
            toonSnackbarToast(
                message = title,
                modifier = modifier
            )
            return true
        }
        is ActionItem.BadgeSubtitleItem -> {
            toonSnackbarToast(
                message = title,
                modifier = modifier,
                iconRes = badgeRes
            )
            return true
        }
        is ActionItem.IconLabelItem -> {
            toonSnackbarToast(
                message = title,
                modifier = modifier,
                iconRes = iconRes,
                alignStart = true
            )
            return true
        }
        is ActionItem.CollectionItem -> {
            // The name is appended last, so lastIndexOf in buildHighlightedText finds it even if
            // the localized prefix contains the same word. An empty name gives an empty highlight,
            // which leaves the whole message unbolded.
            val message = stringResource(R.string.added_to_bookmarks) + " " + collectionName
            toonSnackbarToast(
                message = message,
                modifier = modifier,
                highlightText = collectionName,
                contentDescription = stringResource(R.string.change),
                onClick = onChangeClick
            )
            return true
        }
        else -> return false
    }
}

/**
 * Classic form of the bookmark confirmation: the prefix in normal weight and the collection name
 * in semi-bold, followed by a small button that calls onChangeClick.
 */
@Composable
fun collectionBookmarkSnackBar(
    collectionName: String,
    onChangeClick: () -> Unit
) {
    val annotatedString = buildAnnotatedString {
        withStyle(
            SpanStyle(
                color = AppTheme.colors.textPrimary
            )
        ) {
            append(stringResource(R.string.added_to_bookmarks))
            append(" ")
        }
        withStyle(
            SpanStyle(
                color = AppTheme.colors.textPrimary,
                fontWeight = FontWeight.SemiBold
            )
        ) {
            append(collectionName)
        }
    }

    Surface(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 110.dp),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.colors.surface,
        shadowElevation = 8.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text all width left over after the spacer and button, so a long
            // name wraps instead of pushing the button out of the row.
            Text(
                text = annotatedString,
                modifier = Modifier.weight(1f),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.body
            )
            Spacer(modifier = Modifier.width(8.dp))
            SmallPrimaryButton(
                text = stringResource(R.string.change),
                onClick = onChangeClick
            )
        }
    }
}

/**
 * Classic fixed-height (62dp) snackbar row. iconRes is drawn tinted with the primary text color;
 * tintRes is drawn with its own colors and 6dp rounded corners. When both are given, both are
 * shown, with iconRes first.
 */
@Composable
fun customSnackBar(text: String, iconRes: Int? = null, tintRes: Int? = null, imageFile: File? = null) {
    Surface(
        modifier = Modifier
            .padding(start = 16.dp, end = 16.dp, bottom = 110.dp)
            .height(62.dp),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.colors.surface,
        shadowElevation = 8.dp
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .wrapContentWidth()
                .background(Color.Unspecified),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if(iconRes != null) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .size(28.dp)
                        .padding(end = 8.dp),
                    tint = AppTheme.colors.textPrimary
                )
            }
            if(tintRes != null) {
                Icon(
                    painter = painterResource(tintRes),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .size(28.dp)
                        .clip(RoundedCornerShape(6.dp)),
                    tint = Color.Unspecified
                )
            }
            Text(
                text = text,
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.body
            )
        }
    }
}

/**
 * The Material SnackbarHost only supplies timing and visibility from hostState.hostState. The
 * content ignores the snackbar data and draws hostState.currentItem instead, so a null item shows
 * an empty host.
 */
@Composable
fun SnackbarHost(hostState: MutableSnackbarHostState) {
    SnackbarHost(hostState.hostState) {
        hostState.currentItem?.let { item ->
            val hasFinished: Boolean =
                if(isToonStyle(AppTheme.style)) {
                    item.showToonSnackbar()
                } else {
                    false
                }

            // Reached under a non-toon style, or when showToonSnackbar returned false for an item
            // it does not handle.
            if(!hasFinished) {
                when (item) {
                    is ActionItem.TitleItem -> {
                        customSnackBar(
                            text = item.title
                        )
                    }

                    is ActionItem.BadgeSubtitleItem -> {
                        customSnackBar(
                            iconRes = item.badgeRes,
                            text = item.title
                        )
                    }

                    is ActionItem.IconLabelItem -> {
                        customSnackBar(iconRes = null, text = item.title, tintRes = item.iconRes)
                    }

                    is ActionItem.CollectionItem -> {
                        collectionBookmarkSnackBar(item.collectionName, item.onChangeClick)
                    }

                    else -> Unit
                }
            }
        }
    }
}


/**
 * Builds the toast for showToonSnackbar and lets the message wrap up to three lines. A null
 * iconRes passes null iconContent, so toonToastCard omits the icon box.
 */
@Composable
fun toonSnackbarToast(
    message: String,
    modifier: Modifier = Modifier,
    highlightText: String? = null,
    iconRes: Int? = null,
    alignStart: Boolean = false,
    contentDescription: String? = null,
    onClick: () -> Unit = {}
) {
    val colors = AppTheme.colors

    // Keyed on both inputs, so the annotated string is rebuilt only when the message or highlight
    // changes, not on every recomposition.
    val annotatedMessage = remember(message, highlightText) {
        buildHighlightedText(message, highlightText)
    }

    toonToastCard(
        text = annotatedMessage,
        iconContent = iconRes?.let { resId ->
            {
                // Icon choice is checked in order. Heart ids get the themed toon heart tinted with
                // the accent color, even when alignStart is set. Next, alignStart keeps the
                // image's own colors with a 5dp clip. Otherwise the icon is tinted with the
                // primary text color.
                if (resId in favoriteIconIds) {
                    Icon(
                        painter = themedPainterResource("ic_toon_heart_fill", resId),
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = colors.accentPrimary
                    )
                } else if (alignStart) {
                    Icon(
                        painter = painterResource(resId),
                        contentDescription = null,
                        modifier = Modifier
                            .size(22.dp)
                            .clip(RoundedCornerShape(5.dp)),
                        tint = Color.Unspecified
                    )
                } else {
                    Icon(
                        painter = painterResource(resId),
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = colors.textPrimary
                    )
                }
            }
        },
        modifier = modifier,
        contentDescription = contentDescription,
        onClick = onClick,
        maxLines = 3
    )
}

/**
 * Lays out an optional 22dp icon slot, a weighted message that ellipsizes after maxLines, and an
 * optional clickable pill labelled with contentDescription. onClick is wired only to that pill, so
 * without a label the card has no click target.
 */
@Composable
fun toonToastCard(
    text: AnnotatedString,
    iconContent: (@Composable () -> Unit)?,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    onClick: () -> Unit = {},
    maxLines: Int = 1
) {
    val colors = AppTheme.colors
    val typography = AppTheme.typography
    val mint = colors.palette(ColorSchemeKind.Mint)
    Row(
        modifier = modifier
            .fillMaxWidth()
            .toonSurface(colors.palette(ColorSchemeKind.Paper), RoundedCornerShape(22.dp), 5.dp)
            .padding(
                start = 16.dp,
                top = 10.dp,
                end = 10.dp,
                bottom = 10.dp
            ),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (iconContent != null) {
            Box(
                modifier = Modifier.size(22.dp),
                contentAlignment = Alignment.Center
            ) {
                iconContent()
            }
        }
        Text(
            text = text,
            modifier = Modifier
                .weight(1f)
                .padding(vertical = (if (contentDescription == null) 8 else 0).dp),
            color = colors.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = typography.body
        )
        if (contentDescription != null) {
            val shape = RoundedCornerShape(16.dp)
            Text(
                text = contentDescription,
                modifier = Modifier
                    .toonSurface(mint, shape, 4.dp)
                    .clip(shape)
                    .clickable(onClick = onClick)
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                color = mint.content,
                maxLines = 1,
                style = typography.body
            )
        }
    }
}
