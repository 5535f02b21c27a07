/*
 * Shows the app icon screen inside the app theme, and its close callback passes this activity to
 * closeScreen.
 */
package com.velmerel.view.menu.more

import android.os.Bundle
import androidx.activity.compose.setContent
import app.base.BaseActivity
import app.icon.AppIconScreen
import app.theme.AppTheme

class AppIconActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                AppIconScreen { closeScreen(this) }
            }
        }
    }
}
