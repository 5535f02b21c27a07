/*
 * Lets the user rename a widget and returns the renamed widget to the caller. The widget comes
 * from IntentExtras.EXTRA_WIDGET and must be present, or the `!!` throws. The text shown is
 * derived from it with getWidgetName, and each edit copies the widget with the new name. The
 * navigation click returns the current widget under the same key with RESULT_OK before
 * closeScreen.
 */
package com.velmerel.view.widget

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.content.IntentCompat
import keys.HostActivity
import com.velmerel.model.Widget
import widget.screens.WidgetNameScreen
import app.theme.AppTheme
import app.util.IntentExtras

class WidgetNameActivity : HostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            var widget by remember {
                mutableStateOf(
                    IntentCompat.getParcelableExtra(intent, IntentExtras.EXTRA_WIDGET, Widget::class.java)!!
                )
            }

            // Keyed on widget, so getWidgetName runs again after each edit replaces the widget;
            // between edits the cached value is reused.
            val name = remember(widget) {
                widget.getWidgetName(this)
            }

            AppTheme {
                // onChange only updates local state, and the caller receives the new name only
                // when the navigation click sets the result.
                WidgetNameScreen(
                    name = name,
                    onChange = {
                        widget = widget.copy(name = it)
                    },
                    onNavigationClick = {
                        setResult(
                            RESULT_OK,
                            Intent().putExtra(
                                IntentExtras.EXTRA_WIDGET,
                                widget
                            )
                        )
                        closeScreen()
                    }
                )
            }
        }
    }
}
