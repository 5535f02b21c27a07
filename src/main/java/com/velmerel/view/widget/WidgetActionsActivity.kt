/*
 * Shows a screen for choosing one widget action and hands the choice back to the caller. The
 * starting value comes from the "selection" string in the launch intent's extras. The screen edits
 * it in Compose state, and the navigation action returns the chosen value's name under the same
 * "selection" key with RESULT_OK before calling closeScreen.
 */
package com.velmerel.view.widget

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import keys.HostActivity
import app.content.WidgetActions
import app.content.parseWidgetActions
import widget.screens.WidgetActionsScreen
import app.theme.AppTheme

class WidgetActionsActivity : HostActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {

                // rememberSaveable keeps the choice when the activity is recreated, so
                // readSelection runs only when no saved value exists yet.
                var selection by rememberSaveable {
                    mutableStateOf(readSelection(intent.extras))
                }

                // Each onChange replaces the selection, and nothing goes back to the caller until
                // the navigation action fires, which sends whatever value is current at that
                // moment.
                WidgetActionsScreen(
                    current = selection,
                    onChange = { selection = it },
                    onNavigationAction = {
                        val intent = Intent()
                        intent.putExtra("selection", selection.name)
                        setResult(RESULT_OK, intent)
                        closeScreen()
                    }
                )
            }
        }
    }

    /**
     * A missing bundle or a missing "selection" entry reaches parseWidgetActions as null.
     */
    private fun readSelection(bundle: Bundle?): WidgetActions {
        return parseWidgetActions(bundle?.getString("selection"))
    }
}
