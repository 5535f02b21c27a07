/*
 * Hosts the whole quiz flow in Compose, creating the nav controller inside setContent and passing
 * itself down so screens can close it.
 */
package com.velmerel.quiz

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.navigation.compose.rememberNavController
import app.base.BaseActivity
import app.theme.AppTheme
import theme.ThemeHolder

/**
 * Hosts all quiz screens in a single navigation graph.
 */
class QuizFlowActivity : BaseActivity() {

    override fun initViews() {
        // No-op
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is applied before super.onCreate so the base setup already uses it.
        ThemeHolder.instance.style().also { applyStyle(it) }
        super.onCreate(savedInstanceState)
        setContent {
            val navController = rememberNavController()
            AppTheme {
                QuizNavHostContent(navController, this@QuizFlowActivity)
            }
        }
    }
}
