/*
 * Builds the Compose cards that show each widget kind in two forms: a configuration preview and a
 * clickable gallery tile. The two public dispatchers, WidgetConfigurationPreviewCard and
 * WidgetGalleryCard, pick a private card by ContentCategory: fortune cookie, streak, quiz or word
 * of day, and any other category falls to a base card. Preview cards take a Widget (or nothing)
 * and draw an inset card over a fixed 290x200 dp background image. Gallery cards take a
 * ThemeDetail, an added flag and a click callback, and end with WidgetStatusBadge. The only state
 * kept here is a remembered preview theme in two preview cards, keyed on the widget's selected
 * theme.
 */
package app.view.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.resources.AppColors
import app.resources.ResourceIds
import app.resources.AppDrawables
import app.content.ContentCategory
import app.content.PriorityLevel
import app.content.WidgetActions
import app.content.parseWidgetActions
import com.velmerel.model.Widget
import quiz.QuizOptionStatus
import quiz.WidgetQuizOption
import theme.ThemeDetail
import theme.themeTextColor
import app.ui.tables.ThemeTextLabel

/**
 * Configuration preview for the quiz kind. It reads no widget data, so every quiz widget previews
 * with the same static title and three neutral options.
 */
@Composable
private fun QuizWidgetConfigurationPreviewCard() {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // The image is drawn first and the card box second, so the card sits on top of it. Both
        // are centered by the outer Box.
        Image(
            painter = painterResource(AppDrawables.widgetPreviewBackground),
            contentDescription = "",
            modifier = Modifier
                .height(200.dp)
                .width(290.dp)
        )
        // Padding comes before clip and background, so only the area inside the padding is filled.
        // From 290x140 minus 22 dp at start, top and end, the visible card is 246x118 dp, anchored
        // to the box's bottom edge.
        Box(
            modifier = Modifier
                .height(140.dp)
                .width(290.dp)
                .padding(start = 22.dp, top = 22.dp, end = 22.dp)
                .clip(AppTheme.shapes.card)
                .background(AppTheme.colors.quizCardBackground)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 12.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = stringResource(ResourceIds.quizWidgetTitle),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(Alignment.CenterVertically),
                    color = AppTheme.colors.quizCardText,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.label
                )
                // This spacer and the one after the row share the leftover height equally, which
                // centers the options row in the space under the title.
                Spacer(modifier = Modifier.weight(1f))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // Equal weights split the row into three equal columns. The preview options
                    // get a no-op lambda and a trailing true argument that the gallery card's
                    // options do not pass.
                    WidgetQuizOption(
                        stringResource(ResourceIds.quizWidgetOptionFirst),
                        QuizOptionStatus.Neutral,
                        Modifier.weight(1f),
                        false,
                        {},
                        true
                    )
                    WidgetQuizOption(
                        stringResource(ResourceIds.quizWidgetOptionSecond),
                        QuizOptionStatus.Neutral,
                        Modifier.weight(1f),
                        false,
                        {},
                        true
                    )
                    WidgetQuizOption(
                        stringResource(ResourceIds.quizWidgetOptionThird),
                        QuizOptionStatus.Neutral,
                        Modifier.weight(1f),
                        false,
                        {},
                        true
                    )
                }
                // Must keep the same weight as the spacer above, or the options row shifts off
                // center.
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

/**
 * Gallery tile for the quiz kind. The card and all three options send taps to the same onClick.
 */
@Composable
private fun QuizWidgetGalleryCard(
    modifier: Modifier = Modifier,
    isAdded: Boolean,
    onClick: () -> Unit
) {
    // Shadow is applied before clip and with clip = false, so it is drawn outside the rounded
    // shape. The later clip confines the background and the click ripple to the card shape,
    // because clickable comes after the clip.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(180.dp)
            .shadow(
                elevation = 8.dp,
                shape = AppTheme.shapes.card,
                clip = false,
                ambientColor = AppTheme.colors.shadow,
                spotColor = AppTheme.colors.shadow
            )
            .clip(AppTheme.shapes.card)
            .background(AppTheme.colors.quizCardBackground)
            .clickable(onClick = onClick)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                text = stringResource(ResourceIds.quizWidgetTitle),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(Alignment.CenterVertically),
                color = AppTheme.colors.quizCardText,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.cardTitle
            )
            Spacer(modifier = Modifier.weight(1f))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Passing onClick to each option makes a tap on an option act like a tap on the
                // card.
                WidgetQuizOption(
                    stringResource(ResourceIds.quizWidgetOptionFirst),
                    QuizOptionStatus.Neutral,
                    Modifier.weight(1f),
                    false,
                    onClick
                )
                WidgetQuizOption(
                    stringResource(ResourceIds.quizWidgetOptionSecond),
                    QuizOptionStatus.Neutral,
                    Modifier.weight(1f),
                    false,
                    onClick
                )
                WidgetQuizOption(
                    stringResource(ResourceIds.quizWidgetOptionThird),
                    QuizOptionStatus.Neutral,
                    Modifier.weight(1f),
                    false,
                    onClick
                )
            }
            Spacer(modifier = Modifier.weight(1f))
        }
        // The badge is the last child of the Box, so it draws over the column. It is pinned
        // bottom-end with a 12 dp inset.
        WidgetStatusBadge(
            isAdded,
            Modifier
                .align(Alignment.BottomEnd)
                .padding(12.dp)
        )
    }
}

/**
 * Configuration preview for the streak kind. The only data it shows is streakCount, drawn next to
 * the streak icon.
 */
@Composable
private fun StreakWidgetConfigurationPreviewCard(
    widget: Widget,
    streakCount: Int
) {
    // Both colors are resolved once per composition and shared by the title and the count.
    val backgroundColor = colorResource(AppColors.streakWidgetBackground)
    val contentColor = colorResource(AppColors.streakWidgetContent)
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(AppDrawables.widgetPreviewBackground),
            contentDescription = "",
            modifier = Modifier
                .height(200.dp)
                .width(290.dp)
        )
        Box(
            modifier = Modifier
                .height(140.dp)
                .width(290.dp)
                .padding(start = 22.dp, top = 22.dp, end = 22.dp)
                .clip(AppTheme.shapes.card)
                .background(backgroundColor)
        ) {
            // fillMaxSize followed by wrapContentHeight centers the title vertically in the card.
            // The 0.8 alpha dims it.
            Text(
                text = stringResource(ResourceIds.streakWidgetTitle),
                modifier = Modifier
                    .fillMaxSize()
                    .wrapContentHeight()
                    .padding(horizontal = 24.dp)
                    .alpha(0.8f),
                color = contentColor,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.previewTitle
            )
            // Box children stack, so this row overlays the bottom-start corner of the centered
            // title.
            Row(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Color.Unspecified leaves the drawable's own colors untinted.
                Icon(
                    painter = painterResource(AppDrawables.icStreak),
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = Color.Unspecified
                )
                // The count is printed as is with toString, so 0 shows "0" and a negative count
                // shows its minus sign.
                Text(
                    text = streakCount.toString(),
                    color = contentColor,
                    style = AppTheme.typography.cardTitle
                )
            }
        }
    }
}

/**
 * Gallery tile for the streak kind. It has the same layout as the preview but is larger: a 28 dp
 * icon, 16 dp corner padding and its own title and count styles.
 */
@Composable
private fun StreakWidgetGalleryCard(
    modifier: Modifier = Modifier,
    streakCount: Int,
    isAdded: Boolean,
    onClick: () -> Unit
) {
    val backgroundColor = colorResource(AppColors.streakWidgetBackground)
    val contentColor = colorResource(AppColors.streakWidgetContent)
    // Same shadow, clip and click order as the quiz gallery card, with the streak resource color
    // as background.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(180.dp)
            .shadow(
                elevation = 8.dp,
                shape = AppTheme.shapes.card,
                clip = false,
                ambientColor = AppTheme.colors.shadow,
                spotColor = AppTheme.colors.shadow
            )
            .clip(AppTheme.shapes.card)
            .background(backgroundColor)
            .clickable(onClick = onClick)
    ) {
        Text(
            text = stringResource(ResourceIds.streakWidgetTitle),
            modifier = Modifier
                .fillMaxSize()
                .wrapContentHeight()
                .padding(horizontal = 24.dp)
                .alpha(0.8f),
            color = contentColor,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.galleryTitle
        )
        Row(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(AppDrawables.icStreak),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = Color.Unspecified
            )
            Text(
                text = streakCount.toString(),
                color = contentColor,
                style = AppTheme.typography.streakCount
            )
        }
        // Drawn last so it sits above the title and the count row, in the bottom-end corner.
        WidgetStatusBadge(
            isAdded,
            Modifier
                .align(Alignment.BottomEnd)
                .padding(12.dp)
        )
    }
}

/**
 * Entry point for configuration previews. It dispatches on widget.type, and streakCount only
 * reaches the streak branch.
 */
@Composable
fun WidgetConfigurationPreviewCard(
    widget: Widget,
    streakCount: Int = 1,
) {
    // Categories without their own branch, including any added later, fall to the base preview,
    // which draws from the widget's theme.
    when (widget.type) {
        ContentCategory.fortuneCookie -> FortuneCookieConfigurationPreviewCard()
        ContentCategory.streak -> StreakWidgetConfigurationPreviewCard(widget, streakCount)
        ContentCategory.quiz -> QuizWidgetConfigurationPreviewCard()
        ContentCategory.wordOfDay -> WordOfDayConfigurationPreviewCard(widget)
        else -> BaseWidgetConfigurationPreviewCard(widget)
    }
}

/**
 * Entry point for gallery tiles. previewTheme is used only by the word-of-day and base branches,
 * streakCount only by the streak branch, and the caller's modifier is forwarded to every card.
 */
@Composable
fun WidgetGalleryCard(
    previewTheme: ThemeDetail,
    isAdded: Boolean,
    widgetType: ContentCategory,
    streakCount: Int = 1,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The else branch makes the base tile the fallback for every category not listed.
    when (widgetType) {
        ContentCategory.fortuneCookie -> FortuneCookieWidgetGalleryCard(modifier, isAdded, onClick)
        ContentCategory.streak -> StreakWidgetGalleryCard(modifier, streakCount, isAdded, onClick)
        ContentCategory.quiz -> QuizWidgetGalleryCard(modifier, isAdded, onClick)
        ContentCategory.wordOfDay -> WordOfDayWidgetGalleryCard(
            modifier,
            previewTheme,
            isAdded,
            onClick
        )
        else -> BaseWidgetGalleryCard(modifier, previewTheme, isAdded, onClick)
    }
}

/**
 * Small pill used in the bottom corner of each gallery tile to show whether the widget is added.
 */
@Composable
fun WidgetStatusBadge(
    isAdded: Boolean,
    modifier: Modifier = Modifier
) {
    // isAdded alone selects the on or off label; no other state feeds the badge.
    val label = if (isAdded) {
        stringResource(ResourceIds.widgetStatusOn)
    } else {
        stringResource(ResourceIds.widgetStatusOff)
    }
    // Clip, then white background, then padding: the padding lands inside the white pill. The
    // black text color is fixed and does not follow the theme.
    Box(
        modifier = modifier
            .clip(AppTheme.shapes.badge)
            .background(Color.White)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = Color.Black,
            style = AppTheme.typography.label
        )
    }
}

/**
 * Configuration preview for the word-of-day kind. It draws the widget's theme, a title label and a
 * sample quote.
 */
@Composable
private fun WordOfDayConfigurationPreviewCard(
    widget: Widget
) {
    val themeSelected = widget.themeSelected
    // The preview theme is rebuilt only when the selected theme changes.
    val previewTheme = remember(themeSelected) {
        // Because the key is only themeSelected, a change to widgetPreview while themeSelected
        // stays equal keeps the earlier value.
        widget.widgetPreview
    }
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(AppDrawables.widgetPreviewBackground),
            contentDescription = "",
            modifier = Modifier
                .height(200.dp)
                .width(290.dp)
        )
        // This box sets no background of its own, so the theme preview child supplies the card's
        // fill.
        Box(
            modifier = Modifier
                .height(140.dp)
                .width(290.dp)
                .padding(start = 22.dp, top = 22.dp, end = 22.dp)
                .clip(AppTheme.shapes.card)
        ) {
            // It asks for 250x140 dp, but the padded box offers 246x118, so Compose constrains it
            // to that space and the clip trims its corners.
            ThemeOnboardingPreview(
                theme = previewTheme,
                modifier = Modifier
                    .height(140.dp)
                    .width(250.dp)
            )
            // The title is pinned top-center at 0.6 alpha. The quote below fills the card and is
            // centered vertically at 0.8 alpha, so the title reads fainter.
            ThemeTextLabel(
                stringResource(ResourceIds.wordOfDayWidgetTitle),
                previewTheme,
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter)
                    .padding(start = 16.dp, top = 10.dp, end = 16.dp)
                    .alpha(0.6f),
                PriorityLevel.low
            )
            // Both labels pass PriorityLevel.low along with the remembered theme.
            ThemeTextLabel(
                stringResource(ResourceIds.widgetSampleQuote),
                previewTheme,
                Modifier
                    .fillMaxSize()
                    .wrapContentHeight()
                    .padding(horizontal = 24.dp)
                    .alpha(0.8f),
                PriorityLevel.low
            )
        }
    }
}

/**
 * Gallery tile for the word-of-day kind. It takes the theme directly instead of remembering one
 * from a Widget.
 */
@Composable
private fun WordOfDayWidgetGalleryCard(
    modifier: Modifier = Modifier,
    previewTheme: ThemeDetail,
    isAdded: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(180.dp)
            .shadow(
                elevation = 8.dp,
                shape = AppTheme.shapes.card,
                clip = false,
                ambientColor = AppTheme.colors.shadow,
                spotColor = AppTheme.colors.shadow
            )
            .clip(AppTheme.shapes.card)
            .clickable(onClick = onClick)
    ) {
        // The theme background fills the clipped tile first, and the labels and badge are drawn
        // over it.
        ThemeBackgroundForTheme(
            theme = previewTheme,
            modifier = Modifier.fillMaxSize()
        )
        // This tile uses ThemeLabelText where the preview uses ThemeTextLabel. The quote call
        // below omits the priority argument.
        ThemeLabelText(
            stringResource(ResourceIds.wordOfDayWidgetTitle),
            previewTheme,
            Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .padding(start = 24.dp, top = 16.dp, end = 24.dp)
                .alpha(0.6f),
            PriorityLevel.low
        )
        ThemeLabelText(
            stringResource(ResourceIds.widgetSampleQuote),
            previewTheme,
            Modifier
                .fillMaxSize()
                .wrapContentHeight()
                .padding(horizontal = 24.dp)
                .alpha(0.8f)
        )
        // Drawn last so it sits over the theme background and labels.
        WidgetStatusBadge(
            isAdded,
            Modifier
                .align(Alignment.BottomEnd)
                .padding(12.dp)
        )
    }
}

/**
 * Fallback configuration preview. It adds an optional border and like or share icons, depending on
 * the widget's fields.
 */
@Composable
private fun BaseWidgetConfigurationPreviewCard(
    widget: Widget
) {
    val themeSelected = widget.themeSelected
    // The preview theme is rebuilt only when the selected theme changes.
    val previewTheme = remember(themeSelected) {
        widget.widgetPreview
    }
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(AppDrawables.widgetPreviewBackground),
            contentDescription = "",
            modifier = Modifier
                .height(200.dp)
                .width(290.dp)
        )
        // then() appends the border only when showBorder is true, and an empty Modifier otherwise.
        // The border comes after the clip and uses the card shape, so it follows the rounded
        // corners in the theme's text color.
        Box(
            modifier = Modifier
                .height(140.dp)
                .width(290.dp)
                .padding(start = 22.dp, top = 22.dp, end = 22.dp)
                .clip(AppTheme.shapes.card)
                .then(
                    if (widget.showBorder) {
                        Modifier.border(3.dp, themeTextColor(previewTheme), AppTheme.shapes.card)
                    } else {
                        Modifier
                    }
                )
        ) {
            ThemeOnboardingPreview(
                theme = previewTheme,
                modifier = Modifier
                    .height(140.dp)
                    .width(250.dp)
            )
            ThemeTextLabel(
                stringResource(ResourceIds.widgetSampleQuote),
                previewTheme,
                Modifier
                    .fillMaxSize()
                    .wrapContentHeight()
                    .padding(horizontal = 24.dp)
                    .alpha(0.8f),
                PriorityLevel.low
            )
            // The actions field is parsed once for each icon check. Like shows only the favorite
            // icon bottom-end, LikeAndShare shows it plus the share icon bottom-start, and any
            // other parsed value shows neither.
            if (listOf(WidgetActions.Like, WidgetActions.LikeAndShare).contains(parseWidgetActions(widget.actions))) {
                Icon(
                    painter = painterResource(AppDrawables.icFavorite),
                    contentDescription = "Favorite",
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(8.dp)
                        .size(20.dp),
                    tint = themeTextColor(previewTheme)
                )
            }
            // Only LikeAndShare reaches this branch, so the share icon never appears without the
            // favorite icon.
            if (parseWidgetActions(widget.actions) == WidgetActions.LikeAndShare) {
                Icon(
                    painter = painterResource(AppDrawables.icShare),
                    contentDescription = "Share",
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(8.dp)
                        .size(20.dp),
                    tint = themeTextColor(previewTheme)
                )
            }
        }
    }
}

/**
 * Fallback gallery tile: the theme background, the sample quote and the status badge, with no
 * title label.
 */
@Composable
private fun BaseWidgetGalleryCard(
    modifier: Modifier = Modifier,
    previewTheme: ThemeDetail,
    isAdded: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(180.dp)
            .shadow(
                elevation = 8.dp,
                shape = AppTheme.shapes.card,
                clip = false,
                ambientColor = AppTheme.colors.shadow,
                spotColor = AppTheme.colors.shadow
            )
            .clip(AppTheme.shapes.card)
            .clickable(onClick = onClick)
    ) {
        ThemeBackgroundForTheme(
            theme = previewTheme,
            modifier = Modifier.fillMaxSize()
        )
        ThemeLabelText(
            stringResource(ResourceIds.widgetSampleQuote),
            previewTheme,
            Modifier
                .fillMaxSize()
                .wrapContentHeight()
                .padding(horizontal = 24.dp)
                .alpha(0.8f)
        )
        // Drawn last so it overlays the quote in the bottom-end corner.
        WidgetStatusBadge(
            isAdded,
            Modifier
                .align(Alignment.BottomEnd)
                .padding(12.dp)
        )
    }
}

/**
 * Configuration preview for the fortune-cookie kind. It is a 140 dp square with an overlay color,
 * an image and a white title, aligned to the start edge rather than centered.
 */
@Composable
private fun FortuneCookieConfigurationPreviewCard() {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.CenterStart
    ) {
        Image(
            painter = painterResource(AppDrawables.widgetPreviewBackground),
            contentDescription = "",
            modifier = Modifier
                .height(200.dp)
                .width(290.dp)
        )
        // The padding comes before size, so the square stays 140 dp and sits inside a 162x184 dp
        // footprint. CenterStart then centers 184 in the 200 dp image height, an 8 dp offset,
        // which puts the square's top at 52 dp.
        Box(
            modifier = Modifier
                .padding(start = 22.dp, top = 44.dp)
                .size(140.dp)
                .clip(AppTheme.shapes.card)
        ) {
            // First child of the square, so the overlay color lies under the column's image and
            // text.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.fortuneCookieOverlay)
            )
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 8.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(AppDrawables.fortuneCookie),
                    contentDescription = null,
                    modifier = Modifier.size(70.dp)
                )
                Text(
                    text = stringResource(ResourceIds.fortuneCookieWidgetTitle),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.fortuneCookie
                )
            }
        }
    }
}

/**
 * Gallery tile for the fortune-cookie kind. It is square at half the available width, so a 360
 * dp-wide parent gives a 180x180 dp tile instead of the full-width 180 dp-tall tiles.
 */
@Composable
private fun FortuneCookieWidgetGalleryCard(
    modifier: Modifier = Modifier,
    isAdded: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .fillMaxWidth(0.5f)
            .aspectRatio(1f)
            .shadow(
                elevation = 8.dp,
                shape = AppTheme.shapes.card,
                clip = false,
                ambientColor = AppTheme.colors.shadow,
                spotColor = AppTheme.colors.shadow
            )
            .clip(AppTheme.shapes.card)
            .clickable(onClick = onClick)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.fortuneCookieOverlay)
        )
        // The two weighted spacers take all leftover height, so Arrangement.Center has nothing to
        // distribute. The image and title end up centered in the space above the badge.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(AppDrawables.fortuneCookie),
                contentDescription = null,
                modifier = Modifier.size(70.dp)
            )
            Text(
                text = stringResource(ResourceIds.fortuneCookieWidgetTitle),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.fortuneCookie
            )
            Spacer(modifier = Modifier.weight(1f))
            // Unlike the other tiles, the badge sits inside the column. It is centered
            // horizontally at the bottom rather than pinned to the bottom-end corner.
            WidgetStatusBadge(
                isAdded,
                Modifier.padding(start = 12.dp, top = 6.dp, end = 12.dp, bottom = 12.dp)
            )
        }
    }
}
