/*
 * Hosts the settings sounds screen, imported under the alias BackgroundSoundScreen, as this
 * activity's Compose content inside AppTheme, and gives it a callback.
 */
package com.velmerel.view.sounds

import android.os.Bundle
import androidx.activity.compose.setContent
import app.base.BaseActivity
import app.settings.SoundsScreen as BackgroundSoundScreen
import app.theme.AppTheme

class BackgroundSoundActivity: BaseActivity() {

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                // The trailing lambda is the screen's callback, and each time the screen invokes
                // it, it calls closeScreen() from BaseActivity.
                BackgroundSoundScreen {
                    closeScreen()
                }
            }
        }
    }
}
