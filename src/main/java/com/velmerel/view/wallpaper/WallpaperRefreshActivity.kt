/*
 * Lets the user pick a refresh time for one wallpaper that comes in on the launching intent.
 * onCreate reads that wallpaper once and holds the chosen refresh time as Compose state, starting
 * from the wallpaper's stored value. RefreshContent sends each change from the screen into that
 * state and into the activity result. Going back closes the screen and leaves any result already
 * set as it is.
 */
package com.velmerel.view.wallpaper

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
import com.velmerel.model.Wallpaper
import com.velmerel.model.WallpaperRefreshTime
import app.wallpaper.screens.WallpaperRefreshScreen
import app.theme.AppTheme
import app.common.util.IntentKeys

class WallpaperRefreshActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            var wallpaper = remember {
                // The launching intent must carry the wallpaper extra, because `!!` throws if it
                // is missing.
                IntentCompat.getParcelableExtra(intent, IntentKeys.EXTRA_WALLPAPER, Wallpaper::class.java)!!
            }
            var refreshTime by remember(wallpaper) { mutableStateOf(wallpaper.refreshTime) }

            AppTheme {
                RefreshContent(
                    wallpaper = wallpaper,
                    refreshTime = refreshTime,
                    onRefreshTimeChange = { refreshTime = it },
                    onBack = { closeScreen(this@WallpaperRefreshActivity) },
                )
            }
        }
    }

    /**
     * Each pick is handed back as the result, the wallpaper with the new refresh time, for the
     * wallpaper screen to store.
     */
    @Composable
    private fun RefreshContent(
        wallpaper: Wallpaper,
        refreshTime: WallpaperRefreshTime,
        onRefreshTimeChange: (WallpaperRefreshTime) -> Unit,
        onBack: () -> Unit,
    ) {
        WallpaperRefreshScreen(
            current = refreshTime,
            onChange = {
                onRefreshTimeChange(it)
                setResult(RESULT_OK, Intent().putExtra(IntentKeys.EXTRA_WALLPAPER, wallpaper.copy(refreshTime = it)))
            },
            onNavigationClick = onBack,
        )
    }
}
