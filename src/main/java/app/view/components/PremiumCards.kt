/*
 * Renders a tappable promotional card in several visual variants, and PremiumCard picks one by a
 * flavor string. Every variant takes the same title, message, click handler and modifier. Each
 * lays out a text column, weighted to take the leftover width, beside a fixed-size decorative
 * illustration. Rows sized to IntrinsicSize.Max let the text column stretch to the row's height
 * and centre its two lines against the image. PremiumCard fills in default texts from string
 * resources before handing all four arguments to the chosen variant.
 */
package app.view.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.theme.AppTheme
import app.util.productNameRes
import java.util.Locale

/**
 * Draws a diagonal gradient from gradientStart to gradientEnd behind the card. Clip comes before
 * background, so the gradient follows the 16dp rounded corners. themedClickable comes before
 * padding, so the 16dp padding is part of the tap area.
 */
@Composable
fun MotivationPremiumCard(
    title: String, message: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    Row(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(
                Brush.linearGradient(
                    listOf(
                        AppTheme.colorScheme.gradientStart,
                        AppTheme.colorScheme.gradientEnd
                    ),
                    start = Offset(0f, 0f),
                    end = Offset.Infinite
                )
            )
            .themedClickable(onClick)
            .padding(16.dp)
    ) {
        // IntrinsicSize.Max makes this row as tall as its tallest child. For example, two text
        // lines about 40dp tall are centred within the 90dp the image needs.
        Row(modifier = Modifier.height(IntrinsicSize.Max)) {
            // weight(1f) gives the column all the width the 90dp image leaves free, so long text
            // wraps rather than pushing the image out.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Center
            ) {
                Text(title, color = AppTheme.colorScheme.onGradient, style = AppTheme.typography.cardTitle)
                Text(message, color = AppTheme.colorScheme.onGradient, style = AppTheme.typography.cardMessage)
            }
            // contentDescription is null because the illustration only decorates, so accessibility
            // services skip it.
            Image(
                painter = painterResource(R.drawable.premium_card_illustration),
                contentDescription = null,
                modifier = Modifier.size(90.dp)
            )
        }


    }
}

/**
 * Uses the same gradient as the motivation card, but the 16dp padding sits only on the text
 * column. The 104dp image therefore reaches the card's top, right and bottom edges, and the
 * rounded clip trims it there.
 */
@Composable
fun BiblePremiumCard(
    title: String, message: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    Row(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(
                Brush.linearGradient(
                    listOf(
                        AppTheme.colorScheme.gradientStart,
                        AppTheme.colorScheme.gradientEnd
                    ),
                    start = Offset(0f, 0f),
                    end = Offset.Infinite
                )
            )
            .themedClickable(onClick)
    ) {

        Row(modifier = Modifier.height(IntrinsicSize.Max)) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Center
            ) {
                Text(title, color = AppTheme.colorScheme.onGradient, style = AppTheme.typography.cardTitle)
                Text(message, color = AppTheme.colorScheme.onGradient, style = AppTheme.typography.cardMessage)
            }
            Image(
                painter = painterResource(R.drawable.premium_card_illustration),
                contentDescription = null,
                modifier = Modifier.size(104.dp)
            )
        }


    }
}

/**
 * Flat card on cardBackground with a 1.5dp black outline and a solid black shadow under its bottom
 * edge.
 */
@Composable
fun VocabularyPremiumCard(
    title: String, message: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    Row(
        modifier = modifier
            .height(IntrinsicSize.Max)
            .clip(RoundedCornerShape(16.dp))
            .background(AppTheme.colorScheme.cardBackground)
            .themedClickable(onClick)
    ) {
    }

    // drawBehind is applied before clip, so the shadow rectangle is drawn outside the clipped area
    // and can extend past the card's rounded bounds.
    Row(
        modifier = modifier
            // Solid offset shadow reaching 3dp below the card
            .drawBehind {
                // The rectangle starts at the card's top-left with the card's full width, so the
                // card covers all of it except the extra strip at the bottom. Its 20dp corner
                // radius is larger than the card's 16dp clip.
                drawRoundRect(
                    color = Color.Black,
                    cornerRadius = CornerRadius(20.dp.toPx(), 20.dp.toPx()),
                    size = size.copy(height = size.height + 3.dp.toPx())
                )
            }
            .height(IntrinsicSize.Max)
            .clip(RoundedCornerShape(16.dp))
            .background(AppTheme.colorScheme.cardBackground)
            .border(1.5.dp, Color.Black, RoundedCornerShape(16.dp))
            .themedClickable(onClick)
    ) {

        // This padding has no end value, so the text runs right up to the illustration.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .padding(start = 16.dp, top = 16.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Center
        ) {
            // Uses the headline style with its font size overridden to 18sp, rather than the
            // cardTitle style the other variants use.
            Text(
                title,
                color = AppTheme.colorScheme.onCardBackground,
                style = AppTheme.typography.headline.copy(fontSize = 18.sp)
            )
            Text(
                message, color = AppTheme.colorScheme.onCardBackground,
                style = AppTheme.typography.cardMessage
            )
        }

        // align(Alignment.Bottom) pins the image to the bottom edge. If the text is taller than
        // 90dp, a gap opens above the image, not below it.
        Image(
            painter = painterResource(R.drawable.premium_card_illustration),
            contentDescription = null,
            modifier = Modifier
                .size(90.dp)
                .align(Alignment.Bottom)
        )


    }
}

/**
 * Builds an outline ring from layered modifiers: it paints cardOutline, insets by 6dp, then paints
 * cardBackground. The outer 6dp therefore stays outline-coloured. Clickable sits right after clip,
 * so taps on the ring also trigger onClick.
 */
@Composable
fun LkPremiumCard(
    title: String, message: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    Box(
        modifier = modifier
            .clip(AppTheme.shapes.card)
            .themedClickable(onClick)
            .background(AppTheme.colorScheme.cardOutline, AppTheme.shapes.card)
            .padding(6.dp)
            .background(AppTheme.colorScheme.cardBackground, AppTheme.shapes.card)
    ) {

        // Start padding is 24dp, wider than the 16dp on the other sides, which offsets the text
        // from the ring.
        Row(
            modifier = Modifier
                .height(IntrinsicSize.Max)
                .padding(start = 24.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    title,
                    color = AppTheme.colorScheme.onCardBackground,
                    style = AppTheme.typography.cardTitle
                )
                Text(
                    message, color = AppTheme.colorScheme.onCardBackground,
                    style = AppTheme.typography.cardMessage
                )

            }

            // The image is 60dp here, the smallest of all the variants.
            Image(
                painter = painterResource(R.drawable.premium_card_illustration),
                contentDescription = null,
                modifier = Modifier.size(60.dp)
            )
        }


    }
}

/**
 * Uses the plain card layout, with the illustration tinted to match the text colour.
 */
@Composable
fun IamPremiumCard(
    title: String, message: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    Row(
        modifier = modifier
            .height(IntrinsicSize.Max)
            .clip(RoundedCornerShape(16.dp))
            .background(AppTheme.colorScheme.cardBackground)
            .themedClickable(onClick)
    ) {

        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .padding(16.dp),
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                title,
                color = AppTheme.colorScheme.onCardBackground,
                style = AppTheme.typography.cardTitle
            )
            Text(
                message, color = AppTheme.colorScheme.onCardBackground,
                style = AppTheme.typography.cardMessage
            )
        }

        Image(
            painter = painterResource(R.drawable.premium_card_illustration),
            contentDescription = null,
            modifier = Modifier.size(90.dp),
            colorFilter = ColorFilter.tint(AppTheme.colorScheme.onCardBackground)
        )
    }
}

/**
 * Matches the IamPremiumCard layout, but with 24dp corners and an untinted illustration.
 */
@Composable
fun FactsPremiumCard(
    title: String, message: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    Row(
        modifier = modifier
            .height(IntrinsicSize.Max)
            .clip(RoundedCornerShape(24.dp))
            .background(AppTheme.colorScheme.cardBackground)
            .themedClickable(onClick)
    ) {

        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .padding(16.dp),
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                title,
                color = AppTheme.colorScheme.onCardBackground,

                style = AppTheme.typography.cardTitle
            )
            Text(
                message, color = AppTheme.colorScheme.onCardBackground,
                style = AppTheme.typography.cardMessage
            )
        }

        Image(
            painter = painterResource(R.drawable.premium_card_illustration),
            contentDescription = null,
            modifier = Modifier.size(90.dp)
        )


    }
}

/**
 * The defaults are read during composition, so callers inside a composable can omit title and
 * message. The message resource is formatted with the product name, lowercased using Locale.ROOT
 * so the result doesn't depend on the device language.
 */
@Composable
fun PremiumCard(
    title: String = stringResource(R.string.premium_card_title),
    message: String = stringResource(
        R.string.premium_card_message,
        stringResource(productNameRes()).lowercase(Locale.ROOT)
    ),
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Card variant used by this app
    val flavor = "motivation"
    // Each branch maps one flavor string to its card variant. With flavor set to "motivation", the
    // first branch matches. A flavor matching no branch falls to the empty else and renders
    // nothing.
    when {
        // A list-membership test rather than an equality check. More flavor strings added to this
        // list would share the motivation card.
        listOf("motivation").contains(flavor) -> {
            MotivationPremiumCard(title, message, onClick, modifier)
        }

        flavor == "iam" -> {
            IamPremiumCard(title, message, onClick, modifier)
        }

        flavor == "vocabulary" -> {
            VocabularyPremiumCard(title, message, onClick, modifier)
        }

        flavor == "facts" -> {
            FactsPremiumCard(title, message, onClick, modifier)
        }

        flavor == "lk" -> {
            LkPremiumCard(title, message, onClick, modifier)
        }

        flavor == "biblewidgets" -> {
            BiblePremiumCard(title, message, onClick, modifier)
        }

        else -> {
        }
    }
}
