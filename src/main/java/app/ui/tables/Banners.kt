/*
 * Builds the banner and card composables used across the screens: info cards, a share-target grid,
 * a streak week strip, a reminders pill, a billing warning and an FAQ panel. ShareBanner and
 * StreakBanner put their content inside CustomTopBanner. CustomTopBanner owns a timeline that
 * slides the content in, holds it, slides it out and then calls onHide. StreakMotivationToast lays
 * out the date/status pairs from rememberStreakWeekItems and picks a mark for each day; the
 * animated marks share StreakDayMark, which staggers their pop-in by position. WarningPulse and
 * StreakDayMark both check rememberReduceMotion and freeze or skip their animation when it is set.
 */
package app.ui.tables

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.res.DrawableResources
import app.res.StringIds
import com.velmerel.managers.MenuItemFactory
import app.content.ActionItem
import app.onboarding.rememberReduceMotion
import app.streak.StreakStatus
import app.streak.Streak
import streaks.StreaksManager
import app.streaks.components.rememberStreakWeekItems
import ui.theme.AppTheme
import ui.theme.ColorSchemeKind
import theme.toonAsset
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * A 96dp-tall row with the title and subtitle on the left and a decorative picture on the right; a
 * tap anywhere on the row goes to onClick.
 */
@Composable
fun FlashcardsVocabularyBannerCard(onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .flashcardsVocabularyPillCard()
            .height(96.dp)
            .testTag("practice.library.flashcards")
            .fillMaxWidth()
            .themedClickable(onClick = onClick),
    ) {
        // weight(1f) gives the text column all the width left by the 140dp image, so long text
        // wraps instead of pushing the image out.
        Column(
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically)
                .padding(start = 24.dp, end = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = stringResource(StringIds.flashcardsBannerTitle),
                color = AppTheme.colorScheme.textPrimary,
                style = AppTheme.typography.title,
            )
            Text(
                text = stringResource(StringIds.flashcardsBannerSubtitle),
                color = AppTheme.colorScheme.textPrimary,
                style = AppTheme.typography.body,
            )
        }
        // FillHeight scales the picture so its height matches the card's height, inside a box
        // fixed at 140dp wide.
        Image(
            painter = painterResource(DrawableResources.flashcardsBannerImage),
            contentDescription = null,
            modifier = Modifier.width(140.dp).fillMaxHeight().align(Alignment.CenterVertically),
            contentScale = ContentScale.FillHeight,
        )
    }
}

@Composable
fun ShareBanner(visible: Boolean, onHide: () -> Unit, onItemClicked: (ActionItem) -> Unit) {
    val context = LocalContext.current
    // The option list is fetched again on every recomposition, using the current context.
    val shareOptions = MenuItemFactory.getLimitedShareOptions(context)
    CustomTopBanner(visible = visible, onHide = onHide) {
        Column(
            modifier = Modifier
                .background(
                    AppTheme.colorScheme.cardBackground,
                    shape = RoundedCornerShape(16.dp),
                )
                .border(1.dp, AppTheme.colorScheme.cardBorder, RoundedCornerShape(16.dp))
                .padding(PaddingValues(start = 6.dp, top = 12.dp, end = 16.dp, bottom = 12.dp)),
        ) {
            Text(
                text = stringResource(StringIds.shareBannerTitle),
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(bottom = 12.dp),
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.headline,
            )
            // Fixed four columns: with more than four options the grid adds rows, for example six
            // options give a full row and a row of two.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Items are built by index from the list captured above, so grid order follows the
                // order returned by getLimitedShareOptions.
                items(shareOptions.size) { index ->
                    ShareSocialBannerItem(
                        item = shareOptions[index],
                        onItemClicked = onItemClicked,
                    )
                }
            }
        }
    }
}

// A share target of the share banner: its icon over its name; a tap hands the item back.
@Composable
private fun ShareSocialBannerItem(item: ActionItem, onItemClicked: (ActionItem) -> Unit) {
    Column(
        modifier = Modifier
            .clickable { onItemClicked(item) }
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(item.icon),
            contentDescription = null,
            modifier = Modifier.size(40.dp),
        )
        // A single line keeps every cell the same height, so the grid rows stay aligned even for
        // long target names.
        Text(
            text = item.title,
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = AppTheme.typography.caption,
        )
    }
}

/**
 * Shows the current streak in a top banner. The toast is clickable only when onOpenStreak is
 * given; with null, the plain Modifier is used and taps are ignored.
 */
@Composable
fun StreakBanner(visible: Boolean, onHide: () -> Unit, onOpenStreak: (() -> Unit)? = null) {
    // The title is only shown on the first day of a streak.
    val streakDaysText = if (StreaksManager.streak.streak == 1)
        stringResource(StringIds.streakFirstDayTitle)
        else
        ""

    CustomTopBanner(visible = visible, onHide = onHide) {
        Box(
            modifier = onOpenStreak?.let { Modifier.clickable(onClick = it) } ?: Modifier,
        ) {
            StreakMotivationToast(
                StreaksManager.streak,
                streakDaysText,
            )
        }
    }
}

@Composable
fun StreakMotivationToast(
    openStreak: Streak,
    title: String,
    modifier: Modifier = Modifier,
) {
    val textColor = AppTheme.colorScheme.textPrimary
    val days = rememberStreakWeekItems(openStreak)
    // "EE" gives the abbreviated weekday name in the default locale. Remembering the formatter
    // avoids rebuilding it on each recomposition.
    val dateFormatter = remember { DateTimeFormatter.ofPattern("EE") }
    // Captured once, so if the toast stays composed past midnight, the highlighted day does not
    // move until the toast leaves composition.
    val today = remember { LocalDate.now() }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colorScheme.surfaceBackground, AppTheme.shapes.card)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With an empty title, neither the Text nor the 10dp gap before it is laid out, and the
        // week row sits at the top.
        if (title.isNotEmpty())
            Text(
                text = title,
                color = textColor,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.subtitle,
            )
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The 40dp flame is pinned to the top of the 34 by 42dp box and the count to its
            // bottom, so the number overlaps the lower part of the flame.
            Box(modifier = Modifier.size(34.dp, 42.dp), contentAlignment = Alignment.BottomCenter) {
                StreakCountIcon(Modifier.height(40.dp).align(Alignment.TopCenter))
                Text(
                    text = openStreak.streak.toString(),
                    color = textColor,
                    softWrap = false,
                    maxLines = 1,
                    style = AppTheme.typography.caption,
                )
            }
            Row(modifier = Modifier.weight(1f)) {
                // Each entry is a pair: first is the date, second is its StreakStatus.
                days.forEachIndexed { index, day ->
                    val date = day.first
                    val state = day.second
                    val isToday = date == today
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Only the first character is upper-cased, which helps locales whose short
                        // day names are lower case; for example "lun." becomes "Lun.".
                        val weekDayLabel = date.format(dateFormatter).replaceFirstChar {
                            if (it.isLowerCase()) it.titlecase() else it.toString()
                        }
                        Text(
                            text = weekDayLabel,
                            color = textColor,
                            maxLines = 1,
                            style = AppTheme.typography.caption.copy(fontWeight = FontWeight.Bold),
                        )
                        // Order matters: isToday is checked first, so today's slot shows the today
                        // mark whatever its status. Other days are matched by status, and any
                        // status other than Completed or Freezed gets the static empty mark.
                        when {
                            isToday -> {
                                // The delay grows by 0.09 s per slot. Slot 0 starts at 0.65 s and
                                // slot 6 at about 1.19 s. Today starts 0.1 s later than a
                                // completed or frozen mark in the same slot, whose base is 0.55 s.
                                TodayStreakDay(Modifier.size(32.dp), index * 0.09f + 0.65f)
                            }
                            state == StreakStatus.Completed -> {
                                CompletedStreakDay(animationDelay = index * 0.09f + 0.55f)
                            }
                            state == StreakStatus.Freezed -> {
                                FreezedStreakDay(animationDelay = index * 0.09f + 0.55f)
                            }
                            else -> {
                                EmptyStreakDay()
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * A pill button holding a pulsing warning dot with an illustration on top and the message text. A
 * separate close button is layered over the pill's trailing end and calls onDismiss.
 */
@Composable
fun ToonRemindersOffCard(
    text: String,
    onClick: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colorScheme
    val dimens = AppTheme.dimensions
    Box(modifier = modifier.fillMaxWidth()) {
        RaisedPillButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(dimens.pillPadding),
                horizontalArrangement = Arrangement.spacedBy(dimens.pillSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The pulse is drawn first and the illustration over it; when toonAsset returns
                // null, only the pulse shows.
                Box(modifier = Modifier.size(dimens.pillIconSize), contentAlignment = Alignment.Center) {
                    WarningPulse(colors.palette(ColorSchemeKind.Coral).accent)
                    val illustration = AppTheme.styles.toonAsset("reminders/card")
                    if (illustration != null) {
                        Image(painterResource(illustration), null, Modifier.size(dimens.pillIconSize))
                    }
                }
                Text(
                    text = text,
                    modifier = Modifier.weight(1f),
                    color = colors.textPrimary,
                    style = AppTheme.typography.callout,
                )
                // Keeps text from running under the close button. Example: with pillPadding 16dp,
                // closeButtonSize 40dp and pillTrailingSpace 24dp, the end padding is 16 - (40 -
                // 24) / 2 = 8dp. The button then spans 8 to 48dp from the edge and the spacer 16
                // to 40dp, so both are centered 28dp in.
                Spacer(modifier = Modifier.size(dimens.pillTrailingSpace))
            }
        }
        // The close button is centered over the trailing space of the pill.
        IconButton(
            onClick = onDismiss,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(
                    end = dimens.pillPadding - (dimens.closeButtonSize - dimens.pillTrailingSpace) / 2,
                    bottom = dimens.closeButtonBottomPadding,
                )
                .size(dimens.closeButtonSize),
        ) {
            Icon(
                painter = painterResource(DrawableResources.closeIcon),
                contentDescription = stringResource(StringIds.closeDescription),
                modifier = Modifier.size(dimens.closeIconSize),
                tint = colors.textPrimary,
            )
        }
    }
}

/**
 * A filled circle behind the reminder icon that grows and fades in a loop, or holds still when
 * reduced motion is on.
 */
@Composable
private fun WarningPulse(
    color: Color,
) {
    val reduceMotion = rememberReduceMotion()
    // A single progress value from 0 to 1 drives both the size and the opacity in the
    // graphicsLayer below.
    val scale = remember { Animatable(0f) }

    // Keyed on reduceMotion, so turning the setting on or off cancels the running effect and
    // starts the matching branch.
    LaunchedEffect(reduceMotion) {
        if (reduceMotion) {
            // With reduced motion, progress is frozen halfway: scale is about 0.5 × 1.1 + 0.7 =
            // 1.25 and alpha is 0.275.
            scale.snapTo(0.5f); return@LaunchedEffect
        }
        // Grows and fades out, pauses, then restarts from zero.
        while (isActive) {
            // Each cycle takes about 1800 ms: 1200 ms of growth, then a 600 ms pause at progress
            // 1, where the circle is fully transparent.
            scale.snapTo(0f)
            scale.animateTo(1f, tween(durationMillis = 1200, easing = LinearOutSlowInEasing))
            delay(600)
        }
    }

    Box(
        modifier = Modifier
            .size(AppTheme.dimensions.pillIconSize)
            .graphicsLayer {
                // Maps progress to size: 0 gives 0.7 of the icon size and 1 gives about 1.8, so
                // the pulse spreads past the icon's bounds.
                val pulseScale = scale.value * 1.0999999f + 0.7f
                scaleX = pulseScale
                scaleY = pulseScale
                // Opacity drops from 0.55 at the start to 0 at the end, so the circle fades as it
                // grows.
                alpha = (1f - scale.value) * 0.55f
            }
            .drawBehind {
                drawCircle(color)
            },
    )
}

/**
 * A bordered row with a warning icon, a bold title and a message, both filled with daysLeft, and a
 * button that calls onClick.
 */
@Composable
fun BillingIssueBanner(
    daysLeft: Int,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colorScheme.cardBackground, RoundedCornerShape(12.dp))
            .border(1.dp, AppTheme.colorScheme.cardBorder, RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Color.Unspecified draws the drawable in its own colors instead of tinting it.
        Icon(
            painter = painterResource(DrawableResources.billingWarningIcon),
            contentDescription = null,
            modifier = Modifier.size(25.dp),
            tint = Color.Unspecified,
        )
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            // daysLeft goes into both format strings as text; for example, 3 becomes "3".
            Text(
                text = stringResource(StringIds.billingIssueTitle, daysLeft.toString()),
                color = AppTheme.colorScheme.textPrimary,
                style = AppTheme.typography.callout.copy(fontWeight = FontWeight.Bold),
            )
            Text(
                text = stringResource(StringIds.billingIssueMessage, daysLeft.toString()),
                color = AppTheme.colorScheme.textPrimary,
                style = AppTheme.typography.callout,
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        SecondaryButton(stringResource(StringIds.billingIssueAction), onClick = onClick)
    }
}

/**
 * A rounded panel with a heading and a body. When the caller passes nothing, both default to the
 * cancel FAQ string resources.
 */
@Composable
fun CancelFAQBanner(
    modifier: Modifier = Modifier,
    text: String = stringResource(StringIds.cancelFaqTitle),
    faqText: String = stringResource(StringIds.cancelFaqText)) {
    // clip comes before background, so the fill follows the 16dp rounded corners.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(AppTheme.colorScheme.surfaceBackground)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            text = text,
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.title,
        )
        Text(
            text = faqText,
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.body,
        )
    }
}

/**
 * Moves content vertically between an off-screen position and 54dp from the top, following
 * visible. showDelay is both the slide duration and the wait before onHide, so onHide runs only
 * after the slide-out ends.
 */
@Composable
fun CustomTopBanner(
    visible: Boolean,
    onHide: () -> Unit,
    showDelay: Long = 1000L,
    displayDuration: Long = 5000L,
    content: @Composable () -> Unit,
) {
    var showBanner by remember { mutableStateOf(false) }
    // Converts -600 pixels to dp at the current density, so the hidden position is always 600
    // pixels above the slot.
    val hiddenOffset = LocalDensity.current.run { (-600).toDp() }
    val visibleOffset = 54.dp

    // Slides the banner in, keeps it for the display duration, slides it out and then reports it hidden.
    LaunchedEffect(visible) {
        // The effect restarts whenever visible changes. A false value slides a shown banner out
        // and then reports it hidden.
        if (visible) {
            showBanner = true
            // displayDuration counts from the moment the slide-in starts. With the defaults, the
            // banner is fully in place for about 4 s of the 5 s.
            delay(displayDuration)
            showBanner = false
            // Waiting the same time as the tween lets the slide-out finish before onHide is
            // called.
            delay(showDelay)
            onHide()
        } else if (showBanner) {
            showBanner = false
            delay(showDelay)
            onHide()
        }
    }

    // On first composition showBanner is false, so the animation starts at hiddenOffset and the
    // banner enters from off-screen.
    val offset by animateDpAsState(
        targetValue = if (showBanner) visibleOffset else hiddenOffset,
        animationSpec = tween(durationMillis = showDelay.toInt()),
        label = "BannerOffsetAnimation",
    )

    Box(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).offset(y = offset),
    ) {
        content()
    }
}

// The streak's flame, beside the streak count.
@Composable
private fun StreakCountIcon(modifier: Modifier) {
    Image(painterResource(app.res.R.drawable.ic_streak), null, modifier)
}

// The week row's day marks. Each pops in after its delay (in seconds), so the days appear one by
// one; with reduced motion they are shown at once.
@Composable
private fun TodayStreakDay(modifier: Modifier, animationDelay: Float) {
    StreakDayMark(DrawableResources.streakDayToday, modifier, animationDelay)
}

@Composable
private fun CompletedStreakDay(animationDelay: Float) {
    StreakDayMark(DrawableResources.streakDayCompleted, Modifier.size(32.dp), animationDelay)
}

@Composable
private fun FreezedStreakDay(animationDelay: Float) {
    StreakDayMark(app.res.R.drawable.ic_freeze, Modifier.size(32.dp), animationDelay)
}

@Composable
private fun EmptyStreakDay() {
    Image(painterResource(DrawableResources.streakDayInactive), null, Modifier.size(32.dp))
}

/**
 * The Animatable is remembered without keys and the effect is keyed on Unit, so reduceMotion is
 * read only on first composition; a later change neither restarts nor skips the pop-in.
 */
@Composable
private fun StreakDayMark(icon: Int, modifier: Modifier, animationDelay: Float) {
    val reduceMotion = rememberReduceMotion()
    val scale = remember { Animatable(if (reduceMotion) 1f else 0f) }
    LaunchedEffect(Unit) {
        if (reduceMotion) return@LaunchedEffect
        // Converts seconds to milliseconds and drops any fraction; for example, 0.64f waits 640
        // ms.
        delay((animationDelay * 1000).toLong())
        // A damping ratio of 0.5 makes the mark overshoot past full size and bounce back before
        // settling at 1.
        scale.animateTo(1f, spring(dampingRatio = 0.5f))
    }
    Image(
        painterResource(icon),
        null,
        modifier.graphicsLayer {
            scaleX = scale.value
            scaleY = scale.value
        }
    )
}
