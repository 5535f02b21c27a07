/*
 * Shows the reminder sound picker, seeded from the caller's "selected" string extra. The current
 * pick lives in saveable state that the picker's callback updates. On navigation it is returned to
 * the caller under the same key.
 */
package com.velmerel.view.menu.more.reminders

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import app.reminder.ui.SoundsReminderScreen
import keys.HostActivity
import app.theme.AppTheme

class SoundsRemindersActivity: HostActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ShowContent(this)
        }
    }
    
    @Composable
    private fun ShowContent(activity: SoundsRemindersActivity) {
        AppTheme {
            SoundsScreen(activity)
        }
    }
    
    @Composable
    private fun SoundsScreen(activity: SoundsRemindersActivity) {
        // rememberSaveable restores the last pick after the activity is recreated, instead of
        // re-reading the intent extra.
        val selected = rememberSaveable(key = "sound") {
            mutableStateOf(activity.intent.getStringExtra("selected"))
        }
        
        // The `!!` requires the caller to supply the "selected" extra; without it, the first
        // composition throws a NullPointerException.
        SoundsReminderScreen(
            sound = selected.value!!,
            onSoundSelected = { selected.value = it },
            onNavigationClick = { activity.finishWithSound(activity, selected) }
        )
    }
    
    /**
     * The result reuses the input's "selected" key and is sent with RESULT_OK even when the sound
     * was not changed.
     */
    private fun finishWithSound(activity: SoundsRemindersActivity, selected: MutableState<String?>) {
        val intent = Intent().putExtra(
            "selected", selected.value
        )
        activity.setResult(RESULT_OK, intent)
        activity.closeScreen(activity)
    }

    companion object
}
