/*
 * Hosts the people screens. It reads two start routes from the launching intent, installs a back
 * handler, then sets composed content whose NavHost starts from those routes and stores its
 * controller here for the destination classes.
 */
package com.velmerel.view.people

import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import androidx.navigation.NavController
import app.base.BaseActivity
import app.theme.AppTheme
import app.common.util.finishWithDefaultAnimation
import app.common.util.IntentKeys

class PeopleActivity : BaseActivity() {

    /**
     * PeopleNavContent assigns this during composition, so reading it before setContent has
     * composed throws UninitializedPropertyAccessException.
     */
    lateinit var navController: NavController

    // Start destination of the nested "home" graph
    var homeStartRoute = "settings/gender"

    // Start destination of the NavHost
    var startRoute = "settings"

    private fun registerBackHandler() {
        onBackPressedDispatcher.addCallback {
            this@PeopleActivity.finishWithDefaultAnimation()
            closeScreen(this@PeopleActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // A missing extra yields an empty string here rather than keeping the field's default.
        homeStartRoute = intent.getStringExtra(IntentKeys.startDestination) ?: ""
        startRoute = intent.getStringExtra(IntentKeys.routeDestination) ?: ""
        registerBackHandler()
        setContent {
            AppTheme {
                PeopleNavContent(this).NavHostContent()
            }
        }
    }
}
