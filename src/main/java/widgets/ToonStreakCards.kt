package widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.R
import app.streak.StreakStatus
import app.ui.tables.toonSurface
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import ui.theme.AppTheme
import ui.theme.ColorSchemeKind

/**
 * The toon card of a streak week: the days with their marks, and the message under them.
 */
@Composable
fun showToonStreakWeekCard(streakItems: List<Pair<LocalDate, StreakStatus>>, message: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .toonSurface(AppTheme.colors.palette(ColorSchemeKind.Paper), AppTheme.shapes.card, AppTheme.dimensions.elevation)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        ToonStreakWeek(streakItems)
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
 * The toon streak card of the profile: the flame with the streak count on it, the status text when
 * there is one, and the week. contentTopPadding leaves room over the flame for what the caller
 * draws on top of the card.
 */
@Composable
fun renderToonStreakFlame(
    streakCount: Int,
    statusText: String?,
    streakItems: List<Pair<LocalDate, StreakStatus>>,
    modifier: Modifier = Modifier,
    contentTopPadding: Dp = 16.dp
) {
    Column(
        modifier = modifier
            .toonSurface(AppTheme.colors.palette(ColorSchemeKind.Paper), AppTheme.shapes.card, AppTheme.dimensions.elevation)
            .padding(start = 16.dp, top = contentTopPadding, end = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(modifier = Modifier.size(80.dp), contentAlignment = Alignment.Center) {
            Image(
                painter = painterResource(R.drawable.ic_streak_flame),
                contentDescription = null,
                modifier = Modifier.size(80.dp)
            )
            Text(
                text = streakCount.toString(),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 8.dp),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.headline
            )
        }
        if (statusText != null) {
            Text(
                text = statusText,
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.subtitle
            )
        }
        ToonStreakWeek(streakItems)
    }
}

/**
 * The days of the week, each with its short name and its mark, marked as the streak widget marks
 * them: done and frozen days by their state, a day not done by whether it is today.
 */
@Composable
private fun ToonStreakWeek(streakItems: List<Pair<LocalDate, StreakStatus>>) {
    // "EE" gives the short day name for the default locale, such as Mon.
    val formatter = remember { DateTimeFormatter.ofPattern("EE") }
    val today = remember { LocalDate.now() }
    Row(modifier = Modifier.fillMaxWidth()) {
        streakItems.forEach { (date, status) ->
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = date.format(formatter).replaceFirstChar { it.titlecase() },
                    color = if (status == StreakStatus.Uncompleted) AppTheme.colors.textSecondary else AppTheme.colors.textPrimary,
                    maxLines = 1,
                    style = AppTheme.typography.caption
                )
                when {
                    status == StreakStatus.Completed -> CompletedDayStamp()
                    status == StreakStatus.Freezed -> FreezedDayStamp()
                    date == today -> TodayDayStamp()
                    else -> UncompletedDayStamp()
                }
            }
        }
    }
}
