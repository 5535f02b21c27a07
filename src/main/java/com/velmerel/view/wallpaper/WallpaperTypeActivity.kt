/*
 * Lets the user pick a type for one wallpaper that comes in on the launching intent. onCreate
 * reads that wallpaper once and keeps the selected type as Compose state, starting from the
 * wallpaper's own type. TypeContent passes each selection from the screen to that state and to the
 * activity result. Going back only closes the screen and leaves any result already set as it is.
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
import com.velmerel.model.WallpaperType
import app.wallpaper.screens.WallpaperTypeScreen
import app.theme.AppTheme
import app.common.util.IntentKeys

class WallpaperTypeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val wallpaper = remember {
                // A missing wallpaper extra makes `!!` throw, so callers must always supply it.
                IntentCompat.getParcelableExtra(intent, IntentKeys.EXTRA_WALLPAPER, Wallpaper::class.java)!!
            }
            var type by remember(wallpaper) { mutableStateOf(wallpaper.type) }

            AppTheme {
                TypeContent(
                    type = type,
                    wallpaper = wallpaper,
                    onTypeChange = { type = it },
                    onBack = { closeScreen(this@WallpaperTypeActivity) },
                )
            }
        }
    }

    /**
     * Each pick is handed back as the result, the wallpaper with the new type, for the wallpaper
     * screen to store.
     */
    @Composable
    private fun TypeContent(
        type: WallpaperType,
        wallpaper: Wallpaper,
        onTypeChange: (WallpaperType) -> Unit,
        onBack: () -> Unit,
    ) {
        WallpaperTypeScreen(
            current = type,
            onChange = {
                onTypeChange(it)
                setResult(RESULT_OK, Intent().putExtra(IntentKeys.EXTRA_WALLPAPER, wallpaper.copy(type = it)))
            },
            onNavigationClick = onBack,
        )
    }
}
