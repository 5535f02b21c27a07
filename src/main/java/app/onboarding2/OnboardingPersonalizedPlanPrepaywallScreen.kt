/*
 * Builds the onboarding screen shown before the paywall: it summarizes the user's intentions,
 * topics and routines as three icon rows inside a premium box, with a continue button below. The
 * three summary strings are computed before layout. Intention and topic names are shortened by
 * joinedOrFallback, and the routine text comes from routinesSummary and formatTime. The button
 * logs an analytics event and then calls onContinue. No state is kept, so every value, including
 * the notification setting, is recomputed on each recomposition.
 */
package app.onboarding2

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.app.NotificationManagerCompat
import app.profile2.ValueRating
import app.resources.AppDrawables
import app.resources.ResourceIds
import app.theme.AppTheme
import app.ui.tables.onboardingHeader
import app.view.components.premiumBox
import app.ui.tables.PrimaryButton
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.TagsManager
import com.velmerel.model.Routine
import com.velmerel.model.Tag
import onboarding2.OnboardingCommon
import java.util.Locale

@Composable
fun OnboardingPersonalizedPlanPrepaywallScreen(
    intention: List<ValueRating>,
    topics: List<Tag?>,
    routines: List<Routine>,
    onContinue: () -> Unit
) {
    val context = LocalContext.current
    // Read on every recomposition; when notifications are off the routine row shows the fallback
    // whatever routines are passed.
    val notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()

    // Ratings whose stringRes is 0 are dropped before lookup, so stringResource only receives
    // nonzero ids; three ratings with one zero give two names, shown as "A, B".
    val intentionText = joinedOrFallback(
        values = intention
            .mapNotNull { item -> item.stringRes.takeIf { it != 0 } }
            .map { stringResource(it) },
        fallback = stringResource(ResourceIds.planIntentionFallback)
    )

    // Null tags, blank names and blank results from TagsManager are all removed, so no empty entry
    // can appear between the commas.
    val topicsText = joinedOrFallback(
        values = topics
            .mapNotNull { tag -> tag?.name?.takeIf { it.isNotBlank() } }
            .map { TagsManager.getStringByName(it) }
            .filter { it.isNotBlank() },
        fallback = stringResource(ResourceIds.planTopicsFallback)
    )

    // The fallback covers both disabled notifications and a null from routinesSummary.
    val routinesText = if (notificationsEnabled) {
        routinesSummary(context, routines) ?: stringResource(ResourceIds.planRoutinesFallback)
    } else {
        stringResource(ResourceIds.planRoutinesFallback)
    }

    Column(
        modifier = OnboardingCommon.columnPadding,
        horizontalAlignment = OnboardingCommon.horizontalAlignment
    ) {
        onboardingHeader(
            title = stringResource(ResourceIds.planTitle),
            subtitle = stringResource(ResourceIds.planSubtitle)
        )

        premiumBox(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                PlanSummaryRow(
                    iconRes = AppDrawables.planIntentionIcon,
                    title = stringResource(ResourceIds.planIntentionTitle),
                    value = intentionText
                )

                PlanSummaryRow(
                    iconRes = AppDrawables.planTopicsIcon,
                    title = stringResource(ResourceIds.planTopicsTitle),
                    value = topicsText
                )

                PlanSummaryRow(
                    iconRes = AppDrawables.planRoutinesIcon,
                    title = stringResource(ResourceIds.planRoutinesTitle),
                    value = routinesText
                )
            }
        }

        // The weighted spacer takes the leftover height in the Column, pushing the button to the
        // bottom.
        Spacer(Modifier.weight(1f))

        PrimaryButton(
            text = stringResource(ResourceIds.planContinue),
            modifier = Modifier.fillMaxWidth()
        ) {
            // The event is logged before onContinue runs.
            AnalyticsManager2.logEvent("Onboarding Personalized Plan Pre Paywall Screen - Next Button Tapped")
            onContinue()
        }

    }
}

@Composable
private fun PlanSummaryRow(
    iconRes: Int,
    title: String,
    value: String
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                    tint = Color.Unspecified
                )
                Spacer(Modifier.width(12.dp))
                Text(
                    text = title,
                    color = AppTheme.colorScheme.textPrimary,
                    style = AppTheme.typography.body
                )
            }

            Spacer(Modifier.height(2.dp))

            // Indented so the value lines up with the title next to the icon
            Text(
                text = value,
                modifier = Modifier.padding(start = 44.dp),
                color = AppTheme.colorScheme.textSecondary,
                style = AppTheme.typography.body
            )
        }
    }
}

// Describes the active routines, or returns null when there is nothing to show
private fun routinesSummary(context: Context, routines: List<Routine>): String? {
    // Only active routines count; with none, null sends the caller to the fallback text.
    val activeRoutines = routines.filter { it.isActive }
    if (activeRoutines.isEmpty()) return null

    // The total sums each routine's count, so two active routines with counts 1 and 2 give 3; a
    // total of zero or less also yields null.
    val totalCount = activeRoutines.sumOf { it.count }
    if (totalCount <= 0) return null

    // Start comes from the first active routine and end from the last, in list order without
    // sorting; missing dates become "" through orEmpty.
    val startTime = activeRoutines.firstOrNull()?.startDate.orEmpty()
    val endTime = activeRoutines.lastOrNull()?.endDate.orEmpty()
    val startTimeFormatted = formatTime(startTime)
    val endTimeFormatted = formatTime(endTime)

    // The single-time string is used when the total is 1 or the end time could not be formatted; a
    // total of 3 with start "07:00" and end "21:30" takes the range branch with "7 AM" and "9 PM".
    return if (totalCount == 1 || endTimeFormatted.isBlank()) {
        context.getString(ResourceIds.planRoutinesSingle, totalCount, startTimeFormatted)
    } else {
        context.getString(ResourceIds.planRoutinesRange, totalCount, startTimeFormatted, endTimeFormatted)
    }
}

/**
 * Composable only because the "and more" suffix is read with stringResource.
 */
@Composable
private fun joinedOrFallback(values: List<String>, fallback: String): String {
    if (values.isEmpty()) return fallback
    // Up to two values are joined directly; five values give "A, B, " plus the count resource
    // filled with 3.
    if (values.size <= 2) return values.joinToString(", ")
    val firstTwo = values.take(2).joinToString(", ")
    val remaining = values.size - 2
    return firstTwo + ", " + stringResource(ResourceIds.andMoreCount, remaining)
}

// Turns the hour of an "HH:mm" time into a 12-hour label such as "7 AM"
private fun formatTime(isoTime: String): String {
    // Blank input yields an empty label, which routinesSummary treats as a missing end time.
    if (isoTime.isBlank()) return ""

    val parts = isoTime.split(":")
    if (parts.isEmpty()) return ""

    // Only the text before the first colon is parsed; minutes are ignored, and a non-numeric hour
    // gives "".
    val hour = parts[0].toIntOrNull() ?: return ""
    // 0 maps to 12 and 1 through 12 stay as they are; larger hours drop 12, so 15 becomes 3.
    val hour12 = when {
        hour == 0 -> 12
        hour in 1..12 -> hour
        else -> hour - 12
    }
    // With the hour mapping above, "00:30" becomes "12 AM", "12:00" becomes "12 PM" and "15:45"
    // becomes "3 PM".
    val suffix = if (hour < 12) "AM" else "PM"

    // The default locale applies to the digits, but the suffix is always the literal "AM" or "PM".
    return String.format(Locale.getDefault(), "%d %s", hour12, suffix)
}
