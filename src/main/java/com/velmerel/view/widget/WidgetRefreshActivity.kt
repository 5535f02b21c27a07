/*
 * Lets the user pick how often a widget refreshes. onCreate reads the Widget from EXTRA_WIDGET,
 * builds the interval options through WidgetManager and keeps the chosen option in a remembered
 * MutableState. WidgetRefreshEditor shows the options, and when the user navigates away it returns
 * a copy of the widget with the chosen updateTime under EXTRA_WIDGET.
 */
package com.velmerel.view.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.content.IntentCompat
import app.base.BaseActivity
import app.common.util.IntentKeys
import app.content.WidgetTimeConfig
import app.widgets.WidgetFrequencyScreen
import com.velmerel.managers.WidgetManager
import com.velmerel.model.Widget
import app.theme.AppTheme

class WidgetRefreshActivity : BaseActivity() {
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(parent = null) {
            val activity = this
            // Built once and kept across recompositions, so option identity stays stable for the
            // lookups below.
            val values = remember { WidgetManager.buildReminderIntervals(activity) }
            val widget = remember {
                // The !! throws if the caller attached no Widget, so this screen must be started
                // with EXTRA_WIDGET set.
                IntentCompat.getParcelableExtra(
                    intent,
                    IntentKeys.EXTRA_WIDGET,
                    Widget::class.java,
                )!!
            }
            // Falls back to the 30 minute option when the widget's interval is not listed
            val selectedItem = remember(widget) {
                // Matching compares each option's value with widget.updateTime exactly; the second
                // !! throws if the list has no 1800000 entry either.
                mutableStateOf(
                    values.find { it.value == widget.updateTime }
                        ?: values.find { it.value == 1800000 }!!
                )
            }
            AppTheme {
                WidgetRefreshEditor(
                    selectedItem = selectedItem,
                    widget = widget,
                    activity = activity,
                )
            }
        }
    }
}

/**
 * The refresh interval editor. The choice stays in selectedItem until the user leaves; the widget
 * with that interval then goes back to the caller under EXTRA_WIDGET.
 */
@Composable
private fun WidgetRefreshEditor(
    selectedItem: MutableState<WidgetTimeConfig>,
    widget: Widget,
    activity: BaseActivity,
) {
    // onChange only updates the state, and the result is built in onNavigationClick from whatever
    // value the state holds at that moment.
    WidgetFrequencyScreen(
        current = selectedItem.value,
        onChange = { selectedItem.value = it },
        onNavigationClick = {
            val resultIntent = Intent()
            resultIntent.putExtra(IntentKeys.EXTRA_WIDGET, widget.copy(updateTime = selectedItem.value.value))
            activity.setResult(Activity.RESULT_OK, resultIntent)
            activity.closeScreen()
        },
    )
}
