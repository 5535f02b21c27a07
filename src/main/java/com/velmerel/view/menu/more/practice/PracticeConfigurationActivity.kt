/*
 * Hosts the practice configuration screen in the app theme and tells the caller whether the user
 * changed anything. The screen's customize callback updates resultChanged. The navigation callback
 * reads that flag to decide whether to set a result before closing. The flag is a plain field, so
 * it lives only as long as this activity instance.
 */
package com.velmerel.view.menu.more.practice

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import app.practice.screen.PracticeConfigurationScreen
import keys.HostActivity
import app.theme.AppTheme
import app.util.IntentExtras

class PracticeConfigurationActivity: HostActivity() {
    
    // Set when the configuration screen reports a change, so the caller can refresh.
    private var resultChanged = false
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ShowContent(this)
        }
    }
    
    @Composable
    private fun ShowContent(activity: PracticeConfigurationActivity) {
        AppTheme {
            ConfigurationScreen(activity)
        }
    }
    
    @Composable
    private fun ConfigurationScreen(activity: PracticeConfigurationActivity) {
        PracticeConfigurationScreen(
            onNavigationClick = { finishWithResult(activity) },
            onCustomizeChanged = { setResultChanged(activity, changed = it) }
        )
    }
    
    /**
     * When resultChanged is false, no result is set, so the caller gets the Activity default of
     * RESULT_CANCELED with no data. Only a true flag sends RESULT_OK with EXTRA_PRACTICE_CHANGED.
     * The screen closes in both cases.
     */
    private fun finishWithResult(activity: PracticeConfigurationActivity) {
        if (activity.resultChanged) {
            val intent = Intent()
            intent.putExtra(IntentExtras.EXTRA_PRACTICE_CHANGED, true)
            activity.setResult(RESULT_OK, intent)
        }
        activity.closeScreen(activity)
    }
    
    /**
     * The flag is overwritten, not accumulated, so a later callback with false clears an earlier
     * true.
     */
    private fun setResultChanged(activity: PracticeConfigurationActivity, changed: Boolean) {
        activity.resultChanged = changed
    }

    companion object
}
