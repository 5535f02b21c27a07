/*
 * Shows the advent calendar in Compose as rows of numbered doors. The current day is read once in
 * onCreate; it decides which doors can be tapped and is sent with the viewed event. Opened doors
 * come from AdventCalendar and are held in Compose state. After each tap marks a door, that state
 * is read again so the door backgrounds update, and the last tapped door's title is shown under
 * the grid.
 */
package com.velmerel.view.advent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.StringIds
import app.theme.AppTheme
import app.util.IntentExtras
import com.velmerel.advent.AdventCalendar
import com.velmerel.advent.AdventManager
import com.velmerel.managers.AnalyticsManager
import com.velmerel.view.components.CloseNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import keys.HostActivity

/**
 * The advent calendar: a door for each of its days; today's door (AdventManager.currentDay) and
 * earlier ones open on a tap and stay opened (AdventCalendar), later ones stay shut. The origin
 * (link, banner, reminder) is tracked with the view.
 */
class AdventCalendarActivity : HostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val day = AdventManager.currentDay()
        // Tracked only on a fresh start, so a recreation such as a rotation does not log the view
        // twice; with no origin extra the origin is sent as Push, and with no current day the day
        // is sent as 0.
        if (savedInstanceState == null) {
            AnalyticsManager.trackEvent(
                "Advent Calendar - Viewed",
                mapOf("origin" to (intent.getStringExtra(IntentExtras.ORIGIN) ?: "Push"), "day" to (day ?: 0))
            )
        }

        setContent {
            // Both states are held with remember, not saved, so after a recreation opened is read
            // again from AdventCalendar and the shown door is cleared.
            var opened by remember { mutableStateOf(AdventCalendar.openedDays()) }
            var shown by remember { mutableStateOf<Int?>(null) }
            AppTheme {
                Column(Modifier.fillMaxSize().background(AppTheme.colorScheme.background)) {
                    ScreenTopBar(
                        title = stringResource(StringIds.adventTitleFallback),
                        navigationIcon = { CloseNavigationIcon { closeScreen(this@AdventCalendarActivity) } }
                    )
                    // Days 1 to DAYS are cut into rows of seven; if DAYS were 24, that would give
                    // three full rows and a last row of three.
                    for (week in (1..AdventManager.DAYS).chunked(7)) {
                        Row(Modifier.padding(horizontal = 16.dp)) {
                            for (door in week) {
                                // A door can be tapped only when there is a current day and the
                                // door is not after it; with no current day, no door can be
                                // opened.
                                Box(
                                    Modifier.padding(4.dp).size(40.dp)
                                        .background(if (door in opened) AppTheme.colorScheme.surface else AppTheme.colorScheme.background)
                                        .clickable(enabled = day != null && door <= day) {
                                            AdventCalendar.markOpened(door)
                                            // Read back after markOpened so the state holds what
                                            // AdventCalendar stored, which recomposes the door
                                            // backgrounds.
                                            opened = AdventCalendar.openedDays()
                                            shown = door
                                        },
                                    contentAlignment = Alignment.Center
                                ) {
                                    Text(door.toString(), color = AppTheme.colorScheme.textPrimary)
                                }
                            }
                        }
                    }
                    shown?.let { door ->
                        Text(
                            text = stringResource(StringIds.adventDayTitle, door.toString()),
                            color = AppTheme.colorScheme.textPrimary,
                            modifier = Modifier.padding(24.dp)
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The origin given here is the one the viewed event reports.
         */
        fun newIntent(context: Context, origin: String): Intent =
            Intent(context, AdventCalendarActivity::class.java).putExtra(IntentExtras.ORIGIN, origin)
    }
}
