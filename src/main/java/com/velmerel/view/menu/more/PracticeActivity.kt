/*
 * Hosts the practice screen with an activity-scoped view model and reports how the session ended
 * to the activity that launched it.
 */
package com.velmerel.view.menu.more

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.viewmodel.compose.viewModel
import app.base.BaseActivity
import app.theme.AppTheme
import practice.PracticeScreen
import practice.PracticeViewModel

class PracticeActivity : BaseActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                // viewModel() ties the view model to this activity, so it survives recompositions
                // and configuration changes.
                val viewModel: PracticeViewModel = viewModel()
                // Only onFinished sets RESULT_OK. onClose leaves the default canceled result,
                // which PracticeFlowActivity treats as leaving the flow.
                PracticeScreen(
                    viewModel = viewModel,
                    onFinished = {
                        setResult(Activity.RESULT_OK, Intent())
                        closeScreen(this)
                    },
                    onClose = {
                        closeScreen(this)
                    }
                )
            }
        }
    }
}
