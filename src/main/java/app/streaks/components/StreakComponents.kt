/*
 * Compose UI for a streak feature: weekly day rows, progress cards, a profile header and a looping
 * freeze counter animation. The regular and motivation week rows get their (date, status) pairs
 * from rememberStreakWeekItems, which may first backfill and save a streak and then maps its
 * status list onto the visible week. The three StampStreakProgress variants draw those rows with
 * Lottie stamps, icons, stamp widgets or drawn circles. StreakBottomSheetProgress and
 * StreakProfileProgress wrap a row in a card, or hand off to mascot-style widgets when the theme's
 * game art is Mascot. FreezeLottieAnimation plays its composition once in full and then switches
 * to looping a closing segment.
 */
package app.streaks.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import app.common.util.toLocalDate
import resources.R
import app.streak.StreakStatus
import app.streak.Streak
import app.streak.isStreakActive
import app.streak.StreakWeekRange
import streaks.StreaksManager
import streaks.freezeEndFrame
import streaks.freezeLoopStartFrame
import streaks.stampEndFrame
import streaks.stampStartFrame
import ui.theme.AppTheme
import ui.theme.GameArtStyle
import app.theme.StreakColors
import theme.rememberCardColors
import app.theme.streaksColors
import widgets.CompletedDayStamp
import widgets.FreezedDayStamp
import widgets.TodayDayStamp
import widgets.UncompletedDayStamp
import app.ui.tables.coloredShadow
import widgets.renderToonStreakFlame
import widgets.showToonStreakWeekCard
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlin.math.max

// Always enabled: onboarding uses the coded stamp and the dashed empty-day outline.
private val isPreview: Boolean = true

/**
 * Renders the weekly streak progress row with stamp/image assets per state.
 */
@Composable
fun StampStreakProgress(
    modifier: Modifier = Modifier,
    openStreak: Streak,
    colors: StreakColors = AppTheme.colors.streaksColors()
) {
    // The context is used only to load the font that the stamp composition's text layers ask for
    // by name.
    val context = LocalContext.current
    // The "EE" pattern yields the abbreviated weekday name in the default locale. It is remembered
    // so the formatter is built once per composition.
    val formatter = remember { DateTimeFormatter.ofPattern("EE") }
    val streakItems = rememberStreakWeekItems(openStreak)
    // Maps the font name used inside the Lottie file to a loaded Typeface. The !! throws if the
    // font resource cannot be loaded.
    val fontMap = remember {
        mapOf("ProximaNova-Bold" to ResourcesCompat.getFont(context, R.font.proxima_nova_bold)!!)
    }

    // Render each weekday cell with the corresponding completion asset.
    Row(
        modifier = modifier.fillMaxWidth()
    ) {
        // Each pair is one visible day. The label capitalises only its first character, so an
        // abbreviation such as "mon" becomes "Mon".
        streakItems.forEach { (date, completionState) ->
            val dayLabel = date.format(formatter).replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
            // Freezed days are highlighted like Completed ones. Uncompleted days, and any other
            // status, fall back to disabledTint.
            val dayColor =
                when (completionState) {
                    StreakStatus.Completed, StreakStatus.Freezed -> colors.selectionTint
                    else -> colors.disabledTint
                }

            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = dayLabel,
                    color = dayColor,
                    style = AppTheme.typography.caption.copy(fontWeight = FontWeight.Bold)
                )
                when (completionState) {
                    StreakStatus.Completed -> {
                        // Each completed cell loads and plays the stamp composition on its own.
                        // The clip runs from stampStartFrame to stampEndFrame exactly once and
                        // then holds on the last frame.
                        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.stamp))
                        val progress by animateLottieCompositionAsState(
                            composition,
                            clipSpec = LottieClipSpec.Frame(stampStartFrame, stampEndFrame),
                            iterations = 1
                        )
                        LottieAnimation(
                            composition = composition,
                            progress = { progress },
                            modifier = Modifier.size(56.dp),
                            contentScale = ContentScale.Crop,
                            fontMap = fontMap
                        )
                    }
                    // The 28dp freeze icon is centred in a 56dp box so frozen cells keep the same
                    // height as stamp and circle cells.
                    StreakStatus.Freezed ->
                        Box(
                            modifier = Modifier.size(56.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_freeze),
                                contentDescription = "",
                                modifier = Modifier.size(28.dp)
                            )
                        }
                    StreakStatus.Uncompleted ->
                        Canvas(modifier = Modifier.size(56.dp)) {
                            // With no centre given, drawCircle uses the canvas centre. The result
                            // is a filled 13dp-radius dot in the middle of the 56dp cell.
                            drawCircle(color = colors.emptyDayTint, radius = 13.dp.toPx())
                        }
                }
            }
        }
    }
}


/**
 * Shows a weekly progress row with a celebratory style treatment.
 */
@Composable
fun StampStreakProgressMotivation(
    openStreak: Streak,
    modifier: Modifier = Modifier,
    colors: StreakColors = AppTheme.colors.streaksColors()
) {
    val formatter = remember { DateTimeFormatter.ofPattern("EE") }
    val streakItems = rememberStreakWeekItems(openStreak)
    // Today is captured once when the row is first composed. It is compared against each week date
    // to pick the today stamp.
    val today = remember { LocalDate.now() }

    // Render the motivational stamp states for each day in the week row.
    Row(
        modifier = modifier.fillMaxWidth()
    ) {
        // The index drives the staggered animation delays below, so stamps appear left to right.
        streakItems.forEachIndexed { index, (date, completionState) ->
            val isToday = date == today

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A label is highlighted when its day is today or has any status other than
                // Uncompleted.
                Text(
                    text = date.format(formatter).replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() },
                    color = if (isToday || completionState != StreakStatus.Uncompleted) colors.selectionTint else colors.disabledTint,
                    maxLines = 1,
                    style = AppTheme.typography.caption.copy(fontWeight = FontWeight.Bold)
                )
                // Branch order decides precedence. A frozen day shows the freeze stamp even when
                // it is today, and today's stamp wins over Completed.
                when {
                    // Delays grow by 0.09s per column. At index 3, a frozen or completed day
                    // starts at 3 × 0.09 + 0.55 = 0.82s, while today's stamp starts 0.1s later at
                    // 0.92s.
                    completionState == StreakStatus.Freezed ->
                        FreezedDayStamp(delaySeconds = index * 0.09f + 0.55f)
                    isToday ->
                        TodayDayStamp(modifier = Modifier.size(32.dp), delaySeconds = index * 0.09f + 0.65f)
                    completionState == StreakStatus.Completed ->
                        CompletedDayStamp(delaySeconds = index * 0.09f + 0.55f)
                    else -> UncompletedDayStamp()
                }
            }
        }
    }
}

/**
 * Onboarding variant of the stamp streak progress.
 */
@Composable
fun StampStreakProgressOnboarding(
    modifier: Modifier = Modifier,
    colors: StreakColors = AppTheme.colors.streaksColors()
) {
    val formatter = remember { DateTimeFormatter.ofPattern("EE") }
    // The onboarding row ignores any saved streak and builds a fixed sample week.
    val items = remember {
        // with(DayOfWeek.MONDAY) moves to the Monday of the current ISO week. The seven days
        // therefore run Monday to Sunday, and only Monday is marked Completed.
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        List(7) { index ->
            monday.plusDays(index.toLong()) to
                if (index == 0) StreakStatus.Completed else StreakStatus.Uncompleted
        }
    }
    // If emptyDayOutline is Color.Unspecified, the filled tint is used instead, so the outline is
    // always drawn in a concrete colour.
    val outlineColor = colors.emptyDayOutline.takeOrElse { colors.emptyDayTint }

    Row(
        modifier = modifier.fillMaxWidth()
    ) {
        items.forEach { (date, completionState) ->
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = date.format(formatter).replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() },
                    color = if (completionState == StreakStatus.Completed) colors.selectionTint else colors.disabledTint,
                    style = AppTheme.typography.caption.copy(fontWeight = FontWeight.Bold)
                )
                // Only Completed and Uncompleted can occur in the sample items. The else branch
                // draws nothing.
                when (completionState) {
                    StreakStatus.Completed -> {
                        // isPreview is a constant true, so this branch shows TodayDayStamp in
                        // place of the Lottie stamp.
                        if (isPreview) {
                            TodayDayStamp()
                        } else {
                            // Show only the final stamped frame.
                            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.stamp))
                            // Starting and ending the clip on stampEndFrame displays the finished
                            // stamp without playing the stamping motion.
                            val progress by animateLottieCompositionAsState(
                                composition,
                                clipSpec = LottieClipSpec.Frame(stampEndFrame, stampEndFrame),
                                iterations = 1
                            )
                            LottieAnimation(
                                composition = composition,
                                progress = { progress },
                                modifier = Modifier.size(56.dp),
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                    StreakStatus.Uncompleted ->
                        Canvas(modifier = Modifier.size(56.dp)) {
                            if (isPreview) {
                                // Draws a 15dp-radius ring with a 1.2dp stroke, dashed as 2dp on
                                // and 5dp off, with rounded dash ends.
                                drawCircle(
                                    color = outlineColor,
                                    radius = 15.dp.toPx(),
                                    style = Stroke(
                                        width = 1.2.dp.toPx(),
                                        cap = StrokeCap.Round,
                                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(2.dp.toPx(), 5.dp.toPx()))
                                    )
                                )
                            } else {
                                // This is the same filled 13dp dot as in StampStreakProgress, but
                                // drawn in the outline colour.
                                drawCircle(color = outlineColor, radius = 13.dp.toPx())
                            }
                        }
                    else -> {}
                }
            }
        }
    }
}

/**
 * Renders the streak progress UI inside a bottom sheet.
 */
@Composable
fun StreakBottomSheetProgress(
    openStreak: Streak,
    shouldShowRetry: Boolean = false
) {
    // Conditions are tested in order, so a streak count of exactly 3 shows the milestone string
    // even when the active message would also apply.
    val message =
        when {
            // The milestone string is formatted with the literal 7, not the current count. The
            // active string receives openStreak.streak.
            openStreak.streak == 3 -> stringResource(R.string.streak_message_milestone, 7)
            openStreak.isStreakActive -> stringResource(R.string.streak_message_active, openStreak.streak)
            else -> stringResource(R.string.streak_message_inactive)
        }

    // Toon/mascot styling uses a dedicated card implementation.
    val isToon = !shouldShowRetry && AppTheme.style.gameArt == GameArtStyle.Mascot
    // The mascot path returns early, so neither the card nor the message Text below is composed.
    if (isToon) {
        showToonStreakWeekCard(rememberStreakWeekItems(openStreak), message)
        return
    }
    // Compose the card content around the streak progress region.
    StreakProgressCard {
        // A retry request switches to the animated motivation row. Otherwise the static stamp row
        // is shown.
        if (shouldShowRetry) {
            StampStreakProgressMotivation(openStreak)
        } else {
            StampStreakProgress(openStreak = openStreak)
        }
        // Display the contextual message below the streak row.
        Text(
            text = message,
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body
        )
    }
}

/**
 * Renders the streak progress header block used in the profile card.
 */
@Composable
fun StreakProfileProgress(
    subtitle: String = "",
    openStreak: Streak,
    isRetry: Boolean = false,
    isFreeze: Boolean = false,
    onShareClick: () -> Unit,
    onOptionsClick: () -> Unit
) {
    // Toon style renders a compact profile card variant instead of the classic layout.
    val isToon = AppTheme.style.gameArt == GameArtStyle.Mascot
    // isFreeze is not passed on, so the mascot card has no freeze styling.
    if (isToon) {
        ToonStreakProfileCard(subtitle, openStreak, isRetry, onShareClick, onOptionsClick)
        return
    }
    // The start padding is smaller than the end padding, which keeps the flame close to the card's
    // left edge.
    val contentPadding = PaddingValues(start = 6.dp, top = 12.dp, end = 16.dp, bottom = 12.dp)
    val cardModifier =
        if (listOf("vocabulary", "zalrovia").contains("motivation") && !isFreeze) {
            Modifier
                .coloredShadow(AppTheme.colors.motivationShadow, 20.dp, offsetY = 4.dp)
                .background(AppTheme.colors.motivationBackground, RoundedCornerShape(20.dp))
                .padding(contentPadding)
        } else {
            // A freeze state replaces both the surface and the border colours. Both branches clip
            // the background to the same 20dp rounded shape.
            val background = if (isFreeze) AppTheme.colors.freezeBackground else AppTheme.colors.surface
            val borderColor = if (isFreeze) AppTheme.colors.freezeBorder else AppTheme.colors.border
            Modifier
                .background(background, RoundedCornerShape(20.dp))
                .border(1.dp, borderColor, RoundedCornerShape(20.dp))
                .padding(contentPadding)
        }
    Column(
        modifier = cardModifier
    ) {
        // Show the subtitle only when content is available.
        if (subtitle.isNotEmpty()) {
            Text(
                text = subtitle,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = 12.dp),
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.subtitle.copy(fontSize = 20.sp)
            )
        }
        Row {
            // Retry mode enlarges the flame from 70dp to 80dp. The Box below repeats the same
            // choice so its size matches the image.
            val flameSize = if (isRetry) 80.dp else 70.dp
            val numberStyle = AppTheme.typography.body
            val numberColor = AppTheme.colors.textPrimary
            // Streak count drawn over the bottom of the flame image.
            Box(
                modifier = Modifier
                    .size(if (isRetry) 80.dp else 70.dp)
                    .align(Alignment.CenterVertically),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_streak_flame),
                    contentDescription = "",
                    modifier = Modifier.size(flameSize),
                    colorFilter = null
                )
                // The count sits at the bottom centre of the flame, lifted 8dp above the Box's
                // lower edge.
                Text(
                    text = openStreak.streak.toString(),
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 8.dp),
                    color = numberColor,
                    style = numberStyle
                )
            }
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Only retry mode shows the title row with the share and options actions.
                if (isRetry) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.streak_title),
                            modifier = Modifier.weight(1f),
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.title
                        )
                        Icon(
                            painter = painterResource(R.drawable.ic_share),
                            contentDescription = "Icon",
                            modifier = Modifier
                                .size(22.dp)
                                .clickable { onShareClick() },
                            tint = AppTheme.colors.textPrimary
                        )
                        // A Spacer with 12dp start padding adds a 12dp horizontal gap between the
                        // two icons.
                        Spacer(modifier = Modifier.padding(start = 12.dp))
                        Icon(
                            painter = painterResource(R.drawable.ic_more),
                            contentDescription = "Icon",
                            modifier = Modifier
                                .size(22.dp)
                                .clickable { onOptionsClick() },
                            tint = AppTheme.colors.textPrimary
                        )
                    }
                }
                // These are positional arguments: the first is the modifier that centres the row,
                // and the second is the streak.
                StampStreakProgress(Modifier.align(Alignment.CenterHorizontally), openStreak)
            }
        }
    }
}

/**
 * Default card wrapper for standard (non-toon) streak progress rendering.
 */
@Composable
fun StreakProgressCard(
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
    content: @Composable ColumnScope.() -> Unit
) {
    // The card colours are derived from the theme with surface and border as inputs. The resulting
    // background and border are drawn with the theme's card shape.
    val cardColors = rememberCardColors(AppTheme.colors, AppTheme.colors.surface, AppTheme.colors.border)
    // Callers add children in ColumnScope. Every child is separated by 12dp, as with the stamp row
    // and the message in StreakBottomSheetProgress.
    Column(
        modifier = Modifier
            .background(cardColors.background, AppTheme.shapes.card)
            .border(1.dp, cardColors.border, AppTheme.shapes.card)
            .padding(contentPadding),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        content()
    }
}

/**
 * Card variant wrapped in a shadowed, rounded outer frame.
 */
@Composable
fun StreakProgressCardVocabulary(
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
    content: @Composable ColumnScope.() -> Unit
) {
    val outerShape = RoundedCornerShape(24.dp)
    // The shadow is applied before fillMaxSize and the background, so it is drawn behind the whole
    // 24dp rounded frame. clip then keeps the children inside those corners.
    Row(
        modifier = Modifier
            .coloredShadow(AppTheme.colors.vocabularyShadow, 24.dp, offsetY = 4.dp)
            .fillMaxSize()
            .background(AppTheme.colors.vocabularyBackground, outerShape)
            .clip(outerShape),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The inner card sits inside the frame with its own 16dp corners and a 1dp border.
        Column(
            modifier = Modifier
                .background(AppTheme.colors.surface, RoundedCornerShape(16.dp))
                .border(1.dp, AppTheme.colors.border, RoundedCornerShape(16.dp))
                .padding(contentPadding),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            content()
        }
    }
}

/**
 * Mascot-style variant of the profile streak card.
 */
@Composable
private fun ToonStreakProfileCard(
    subtitle: String,
    streak: Streak,
    isRetry: Boolean,
    onShare: () -> Unit,
    onOptions: () -> Unit
) {
    val streakItems = rememberStreakWeekItems(streak)
    // Without retry, the flame widget gets null status text when the subtitle is empty, and no
    // action icons are drawn.
    if (!isRetry) {
        renderToonStreakFlame(
            streakCount    = streak.streak,
            statusText     = subtitle.ifEmpty { null },
            streakItems    = streakItems,
            modifier = Modifier.fillMaxWidth()
        )
        return
    }
    // Leave room at the top for the action icons row.
    val contentTopPadding = 12.dp * 2 + 24.dp * 2 + 6.dp
    // The top padding works out to 12 × 2 + 24 × 2 + 6 = 78dp. The icons row is overlaid at the
    // top end of this Box, so the flame content starts below it.
    Box(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Show a fallback title when there is no subtitle available.
        renderToonStreakFlame(
            streakCount    = streak.streak,
            statusText     = subtitle.ifEmpty { stringResource(R.string.streak_title) },
            streakItems    = streakItems,
            modifier = Modifier.fillMaxWidth(),
            contentTopPadding = contentTopPadding
        )
        // Both 24dp icons sit 12dp in from the top-right corner with a 6dp gap between them.
        // Unlike the classic layout, their content descriptions come from string resources.
        Row(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // clickable(onClick = onShare) passes the callback directly rather than wrapping it in
            // a lambda.
            Icon(
                painter = painterResource(R.drawable.ic_share),
                contentDescription = stringResource(R.string.share),
                modifier = Modifier
                        .size(24.dp)
                        .clickable(onClick = onShare),
                tint = AppTheme.colors.textPrimary
            )
            Icon(
                painter = painterResource(R.drawable.ic_more),
                contentDescription = stringResource(R.string.options),
                modifier = Modifier
                        .size(24.dp)
                        .clickable(onClick = onOptions),
                tint = AppTheme.colors.textPrimary
            )
        }
    }
}

/**
 * Pairs each streak date with a completion state and aligns the visible week window.
 */
@Composable
fun rememberStreakWeekItems(openStreak: Streak): List<Pair<LocalDate, StreakStatus>> {
    // Streaks that only store a day count get those days backfilled as completed and saved.
    val streak = remember(openStreak) {
        // Backfilling happens only for a streak with a nonzero date timestamp, a positive count
        // and an empty status list. For example, a count of 4 becomes four Completed entries.
        if (openStreak.date.time != 0L && openStreak.streak > 0 && openStreak.streaks.isEmpty()) {
            val migrated = openStreak.copy(streaks = List(openStreak.streak) { StreakStatus.Completed })
            // The save runs inside remember, so it happens once per distinct openStreak value, not
            // on every recomposition.
            StreaksManager.saveStreak(migrated)
            migrated
        } else {
            openStreak
        }
    }
    // Mapping is keyed on the date and the status list, so the week is recomputed only when either
    // of them changes.
    return remember(streak.date, streak.streaks) {
        val streakCalendar = StreakWeekRange(streak)
        val streakDays = streak.streaks
        // The status list is taken to end on streak.date, so its first entry falls size − 1 days
        // earlier. For 10 entries ending on a Wednesday, the first entry lands on the Monday of
        // the previous week. An empty list puts the start one day after the date.
        val streakDaysStart = streak.date.toLocalDate().minusDays(streakDays.size.toLong() - 1)
        // startIndex is the number of list entries before the visible week begins. If the week
        // starts 7 days after the first entry, it is 7. A negative gap is clamped to 0, so reading
        // starts at the list's first entry.
        val startIndex = max(ChronoUnit.DAYS.between(streakDaysStart, streakCalendar.start).toInt(), 0)

        // Week day i reads entry i + startIndex. Continuing the example, Monday to Wednesday read
        // entries 7, 8 and 9. Days past the end of the list, or all days when the list is empty,
        // become Uncompleted.
        streakCalendar.getWeekDays().mapIndexed { index, date ->
            date to (streakDays.getOrNull(index + startIndex) ?: StreakStatus.Uncompleted)
        }
    }
}

/**
 * Plays the freeze Lottie animation with the streak count as its counter text.
 */
@Composable
fun FreezeLottieAnimation(
    openStreak: Streak,
    modifier: Modifier
) {
    val context = LocalContext.current
    // The composition loads asynchronously and is null until ready. The end-of-playthrough check
    // below therefore guards against null.
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.freeze_counter))
    var isVisible by remember { mutableStateOf(true) }
    // A null clip spec plays the whole composition. Because iterations is IterateForever,
    // whichever clip is active keeps repeating.
    var clipSpec by remember { mutableStateOf<LottieClipSpec?>(null) }
    val loopStartFrame = freezeLoopStartFrame
    val loopEndFrame = freezeEndFrame
    val progress by animateLottieCompositionAsState(
        composition,
        clipSpec = clipSpec,
        iterations = LottieConstants.IterateForever
    )
    // Replaces the text of the layer at key path "Streak-Counter" with the current streak count.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(
            LottieProperty.TEXT,
            openStreak.streak.toString(),
            "Streak-Counter"
        )
    )
    val fontMap = remember {
        mapOf("Olyford-SemiBold" to ResourcesCompat.getFont(context, R.font.olyford_semibold)!!)
    }
    LottieAnimation(
        composition = composition,
        progress = { progress },
        modifier = modifier,
        enableMergePaths = true,
        dynamicProperties = dynamicProperties,
        fontMap = fontMap
    )
    // After the first playthrough reaches the end, keep looping only the closing segment.
    if (isVisible && composition.let { it != null && it.getFrameForProgress(progress) >= loopEndFrame - 1 }) {
        // SideEffect runs after the composition is applied. It runs only when the frame for the
        // current progress is at or past loopEndFrame − 1. Clearing isVisible makes the switch
        // happen once, after which only frames loopStartFrame to loopEndFrame loop.
        SideEffect {
            // Without this flag, every later recomposition near the end frame would set the clip
            // spec again.
            isVisible = false
            clipSpec = LottieClipSpec.Frame(loopStartFrame, loopEndFrame)
        }
    }
}
