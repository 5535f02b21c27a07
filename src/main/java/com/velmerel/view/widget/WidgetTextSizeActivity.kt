/*
 * Edits a widget's text size. The Widget arrives in EXTRA_WIDGET and is held in remembered state,
 * which is replaced by a copy with the new txtSize on each change. It is returned under the same
 * key with RESULT_OK when the user navigates away.
 */
package com.velmerel.view.widget

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.content.IntentCompat
import app.base.BaseActivity
import app.common.util.IntentKeys
import com.velmerel.model.Widget
import app.theme.AppTheme
import widget.screens.WidgetTextSizeScreen

class WidgetTextSizeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(parent = null) {
            AppTheme {
                // remember reads the intent only once, so edits survive recomposition; the !!
                // throws when no Widget extra is present.
                val widgetState = remember {
                    mutableStateOf(
                        IntentCompat.getParcelableExtra(intent, IntentKeys.EXTRA_WIDGET, Widget::class.java)!!,
                    )
                }
                WidgetTextSizeScreen(
                    size = widgetState.value.txtSize,
                    onSizeChanged = { widgetState.value = widgetState.value.copy(txtSize = it) },
                    onNavigationClick = remember(this@WidgetTextSizeActivity) {
                        {
                            // The lambda reads widgetState when it runs, so the remembered
                            // callback still sends the latest size.
                            val resultIntent = Intent()
                            resultIntent.putExtra(IntentKeys.EXTRA_WIDGET, widgetState.value)
                            setResult(RESULT_OK, resultIntent)
                            closeScreen()
                        }
                    },
                )
            }
        }
    }
}
