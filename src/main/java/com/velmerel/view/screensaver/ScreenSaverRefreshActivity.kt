package com.velmerel.view.screensaver

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.content.IntentCompat
import app.base.BaseActivity
import app.common.util.IntentKeys
import app.theme.AppTheme
import com.velmerel.model.ScreenSaver

class ScreenSaverRefreshActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val screenSaver = remember {
                // The screen saver extra is required; a missing extra throws here.
                IntentCompat.getParcelableExtra(
                    intent,
                    IntentKeys.EXTRA_SCREEN_SAVER,
                    ScreenSaver::class.java
                )!!
            }
            // The refresh time is local edit state seeded from the screen saver and reseeded only
            // when that instance changes.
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
}
