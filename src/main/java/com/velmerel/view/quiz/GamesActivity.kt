package com.velmerel.view.quiz

import android.os.Bundle
import androidx.activity.compose.setContent
import app.main.PracticeTab
import app.theme.AppTheme
import keys.HostActivity

/**
 * The games on a screen of their own, as the practice tab of the main screen shows them. Opening
 * the feed from it closes it, back to the screen that opened it.
 */
class GamesActivity : HostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                PracticeTab(onOpenFeed = { closeScreen(this) })
            }
        }
    }
}
