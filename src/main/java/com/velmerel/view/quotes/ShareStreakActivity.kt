/*
 * Shows the user's streak card in a Compose scaffold with a close button, and shares the streak's
 * day count as plain text. Both the card and shareStreak read StreaksManager.streak directly, and
 * the share goes out through the system chooser.
 */
package com.velmerel.view.quotes

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.res.PluralIds
import app.streaks.components.StreakProfileProgress
import app.theme.AppTheme
import com.velmerel.view.components.CloseNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import keys.HostActivity
import streaks.StreaksManager

/**
 * The user's streak on a screen of its own, to share: its progress card, whose share button hands
 * the streak (its count of days) to the system's share sheet. The close button leaves the screen.
 */
class ShareStreakActivity : HostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                Scaffold(
                    topBar = {
                        ScreenTopBar(title = "", navigationIcon = { CloseNavigationIcon { closeScreen(this) } })
                    },
                    containerColor = AppTheme.colors.background
                ) { padding ->
                    Column(modifier = Modifier.padding(padding).padding(16.dp)) {
                        // The options button gets an empty handler, so tapping it does nothing on
                        // this screen.
                        StreakProfileProgress(
                            openStreak = StreaksManager.streak,
                            onShareClick = { shareStreak() },
                            onOptionsClick = {}
                        )
                    }
                }
            }
        }
    }

    private fun shareStreak() {
        val count = StreaksManager.streak.streak
        // count is passed twice, once to pick the plural form and once as its format argument; for
        // example, 5 picks the form for 5 and puts 5 into it.
        val text = resources.getQuantityString(PluralIds.streakDayCount, count, count)
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // A chooser with a null title lets the user pick any app that accepts a text/plain send.
        startActivity(Intent.createChooser(send, null))
    }
}
