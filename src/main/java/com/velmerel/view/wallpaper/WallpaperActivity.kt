/*
 * Hosts the wallpaper screen inside the app theme, and closes this activity through the base class
 * when that screen's navigation button is clicked.
 */
package com.velmerel.view.wallpaper

import android.os.Bundle
import androidx.activity.compose.setContent
import app.base.BaseActivity
import app.wallpaper.screens.WallpaperScreen
import app.theme.AppTheme

class WallpaperActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                WallpaperScreen(onNavigationClick = { closeScreen(this@WallpaperActivity) })
            }
        }
    }
}
