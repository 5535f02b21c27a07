package com.velmerel.view.advent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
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
 * The advent calendar: today's day of the calendar (AdventManager.currentDay), marked opened when
 * shown. The origin (link, banner, reminder) is tracked with the view.
 */
class AdventCalendarActivity : HostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val day = AdventManager.currentDay()
        if (savedInstanceState == null) {
            AnalyticsManager.trackEvent(
                "Advent Calendar - Viewed",
                mapOf("origin" to (intent.getStringExtra(IntentExtras.ORIGIN) ?: "Push"), "day" to (day ?: 0))
            )
        }
        day?.let { AdventCalendar.markOpened(it) }

        setContent {
            AppTheme {
                Column(Modifier.fillMaxSize().background(AppTheme.colorScheme.background)) {
                    ScreenTopBar(
                        title = stringResource(StringIds.adventTitleFallback),
                        navigationIcon = { CloseNavigationIcon { closeScreen(this@AdventCalendarActivity) } }
                    )
                    if (day != null) {
                        Text(
                            text = stringResource(StringIds.adventDayTitle, day.toString()),
                            color = AppTheme.colorScheme.textPrimary,
                            modifier = Modifier.padding(24.dp)
                        )
                    }
                }
            }
        }
    }

    companion object {
        fun newIntent(context: Context, origin: String): Intent =
            Intent(context, AdventCalendarActivity::class.java).putExtra(IntentExtras.ORIGIN, origin)
    }
}
