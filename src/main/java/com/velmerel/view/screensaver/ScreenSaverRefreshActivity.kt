/*
 * Lets the user pick a refresh time for a screen saver passed in the launching intent and returns
 * the updated screen saver as the activity result. The chosen time lives in Compose state, and
 * each pick both updates that state and sets the result.
 */
package com.velmerel.view.screensaver

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.content.IntentCompat
import app.base.BaseActivity
import app.common.util.IntentKeys
import app.theme.AppTheme
import app.screensaver.ScreenSaverRefreshScreen
import com.velmerel.model.ScreenSaver
import com.velmerel.model.ScreenSaverRefreshTime

class ScreenSaverRefreshActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // remember reads the extra only on first composition; the !! makes a launch without a
            // ScreenSaver extra throw.
            val screenSaver = remember {
                IntentCompat.getParcelableExtra(
                    intent,
                    IntentKeys.EXTRA_SCREEN_SAVER,
                    ScreenSaver::class.java
                )!!
            }
            // Seeded from the stored refresh time so the picker first shows the saved choice, then
            // each later pick.
            var refreshTime by remember(screenSaver) {
                mutableStateOf(screenSaver.refreshTime)
            }
            AppTheme {
                ScreenSaverRefreshContent(
                    screenSaver = screenSaver,
                    refreshTime = refreshTime,
                    onRefreshTimeChange = { refreshTime = it },
                    activity = this@ScreenSaverRefreshActivity
                )
            }
        }
    }

    /**
     * Each pick is handed back as the result, the screen saver with the new refresh time, for the
     * screen saver screen to store.
     */
    @Composable
    private fun ScreenSaverRefreshContent(
        screenSaver: ScreenSaver,
        refreshTime: ScreenSaverRefreshTime,
        onRefreshTimeChange: (ScreenSaverRefreshTime) -> Unit,
        activity: ScreenSaverRefreshActivity,
    ) {
        // The result is replaced on every change, so the caller receives the last pick before
        // closing; with no pick, this code sets no result.
        ScreenSaverRefreshScreen(
            current = refreshTime,
            onChange = {
                onRefreshTimeChange(it)
                activity.setResult(RESULT_OK, Intent().putExtra(IntentKeys.EXTRA_SCREEN_SAVER, screenSaver.copy(refreshTime = it)))
            },
            onNavigationClick = { activity.closeScreen(activity) },
        )
    }
}
