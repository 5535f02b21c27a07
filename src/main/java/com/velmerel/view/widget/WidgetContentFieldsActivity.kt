/*
 * Lets the user switch individual content fields of a widget on or off and returns the edited
 * widget to the caller. The widget arrives as a parcelable extra under IntentExtras.EXTRA_WIDGET.
 * Each toggle either opens the premium screen or rewrites the widget's hiddenFields. The
 * navigation click puts the current widget back under the same key with RESULT_OK before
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
import com.velmerel.managers.Analytics
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Widget
import widget.screens.WidgetContentFieldsScreen
import app.theme.AppTheme
import app.util.IntentExtras
import app.common.util.startActivityVertical

class WidgetContentFieldsActivity : HostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {

                // The `!!` makes the extra a precondition, so launching without EXTRA_WIDGET
                // throws. The state is held with remember, so after the activity is recreated it
                // starts again from the intent's widget.
                var widget by remember {
                    mutableStateOf(
                        IntentCompat.getParcelableExtra(intent, IntentExtras.EXTRA_WIDGET, Widget::class.java)!!
                    )
                }

                WidgetContentFieldsScreen(
                    widget = widget,
                    isPro = SettingsManager.isPremium(),
                    onFieldToggled = { field, isOn ->
                        // The screen hands on no toggle of the word row, which has no field.
                        field!!
                        Analytics.trackEvent(
                            "Widget Editor - Field Toggled",
                            mapOf(
                                "field" to field.name,
                                "isOn" to isOn
                            )
                        )

                        if (isOn && field.isPremium && !SettingsManager.isPremium()) {
                            // The only blocked case is switching a premium field on without
                            // premium: the widget stays unchanged and the premium screen opens
                            // with "Widget" as its source. Switching a premium field off always
                            // takes the else branch.
                            startActivityVertical(
                                IntentFactory.getPremiumIntent(this@WidgetContentFieldsActivity)
                                    .putExtra(IntentExtras.EXTRA_SOURCE, "Widget")
                            )
                        } else {
                            // A field is hidden when it is switched off and visible again when switched on
                            val updatedHiddenFields = widget.hiddenFields - field.name

                            // The name is removed first so that switching a field off does not add
                            // it a second time. For example, with hiddenFields holding A and B,
                            // switching B off gives A after the removal and then A, B again, while
                            // switching B on leaves just A.
                            widget = widget.copy(
                                hiddenFields = if (!isOn) updatedHiddenFields + field.name
                                else updatedHiddenFields
                            )
                        }
                    },
                    onNavigationClick = {
                        setResult(
                            RESULT_OK,
                            Intent().putExtra(IntentExtras.EXTRA_WIDGET, widget)
                        )
                        closeScreen()
                    }
                )
            }
        }
    }
}
