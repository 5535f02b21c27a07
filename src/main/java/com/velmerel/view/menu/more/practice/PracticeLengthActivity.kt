/*
 * Lets the user pick the practice type of a PracticeConfiguration passed in by the caller, then
 * returns the edited configuration. LengthScreen reads the configuration from the intent into
 * remembered Compose state. Type changes replace that state with a modified copy. The navigation
 * callback writes the current state back as the activity result. The screen itself only sees the
 * practice type, so the other fields pass through unchanged.
 */
package com.velmerel.view.menu.more.practice

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.content.IntentCompat
import practice.PracticeType
import app.practice.screen.PracticeLengthScreen
import com.velmerel.model.PracticeConfiguration
import keys.HostActivity
import app.theme.AppTheme
import app.util.IntentExtras

class PracticeLengthActivity: HostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ShowContent(this)
        }
    }

    @Composable
    private fun ShowContent(activity: PracticeLengthActivity) {
        AppTheme {
            LengthScreen(activity)
        }
    }

    @Composable
    private fun LengthScreen(activity: PracticeLengthActivity) {
        // Parsed from the intent once and kept across recompositions. A missing extra falls back
        // to a default PracticeConfiguration().
        val current = remember {
            mutableStateOf(
                IntentCompat.getParcelableExtra(
                    activity.intent,
                    IntentExtras.EXTRA_PRACTICE_CONFIGURATION,
                    PracticeConfiguration::class.java
                ) ?: PracticeConfiguration()
            )
        }
        // practiceType is read from the state, so each update recomposes the screen with the newly
        // selected type.
        PracticeLengthScreen(
            practiceType = current.value.practiceType,
            onPracticeTypeChanged = { updatePracticeType(current, it) },
            onNavigationClick = { finishWithConfiguration(activity, current) }
        )
    }

    /**
     * copy keeps every other field and replaces only practiceType. Assigning a new object to
     * value, rather than mutating the old one, is what makes Compose recompose.
     */
    private fun updatePracticeType(current: MutableState<PracticeConfiguration>, practiceType: PracticeType) {
        current.value = current.value.copy(practiceType = practiceType)
    }

    /**
     * The result is always RESULT_OK with the whole configuration, even if nothing changed. If the
     * incoming extra was missing, the caller gets a default PracticeConfiguration carrying the
     * chosen type.
     */
    private fun finishWithConfiguration(activity: PracticeLengthActivity, current: MutableState<PracticeConfiguration>) {
        val intent = Intent()
        intent.putExtra(IntentExtras.EXTRA_PRACTICE_CONFIGURATION, current.value)
        activity.setResult(RESULT_OK, intent)
        activity.closeScreen(activity)
    }
}
