package com.velmerel.view.menu.more

import android.os.Bundle
import androidx.activity.compose.setContent
import app.base.BaseActivity
import app.theme.AppTheme
import app.voices2.SkinsScreen

/** Hosts the skins screen; closing it ends this activity through the shared transition. */
class SkinsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                SkinsScreen { closeScreen(this) }
            }
        }
    }
}
