/*
 * Edits a widget name as a local draft and hands it back to the caller only when the user leaves
 * the screen. The draft starts from the passed name and changes with each keystroke in the text
 * field, but nothing is reported while typing. The top bar back icon and the system back gesture
 * both commit a non-empty draft through onChange and then call onNavigationClick, so each exit
 * reports at most one change.
 */
package app.widgets

import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.BackNavigationIcon
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.R
import app.theme.AppTheme
import app.view.components.InputComponents
import app.ui.tables.introductionTitle
import app.ui.tables.BackHandlerTracker
import app.view.components.ScreenViewedEffect
import com.velmerel.managers.AnalyticsManager2

/**
 * The draft is remembered without a key, so if the caller passes a different name while this
 * screen stays composed, the field keeps showing the earlier draft.
 */
@Composable
fun WidgetNameScreen(name: String, onChange: (String) -> Unit, onNavigationClick: () -> Unit) {
    // State
    var n by remember { mutableStateOf(name) }

    // Effects
    ScreenViewedEffect("Widget Name Screen - Viewed")

    // Content
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.widget_name_title),
                navigationIcon = {
                    BackNavigationIcon(
                        onClick = {
                            AnalyticsManager2.trackScreen("Widget Name Screen")
                            if (n.isNotEmpty()) {
                                // An empty draft is not sent, so clearing the field and going back
                                // leaves the caller's name unchanged, while a draft of a single
                                // space is not empty and is sent as is.
                                onChange(n)
                            }
                            onNavigationClick()
                        },
                    )
                },
            )
        },
        containerColor = AppTheme.colorScheme.background,
    ) { paddingValues ->
        Column(
            modifier =
                Modifier
                    .padding(paddingValues)
                    .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Intro Title
            introductionTitle(stringResource(R.string.widget_name_intro))

            // Name Field
            InputComponents.textField(
                value = n,
                onValueChange = { n = it },
                placeholder = stringResource(R.string.widget_name_placeholder),
                keyboardOptions =
                    KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Done,
                    ),
            )
        }
    }

    // Back: save a non-empty name, then leave
    BackHandlerTracker("Widget Name Screen") {
        // Same commit rule as the back icon, but without the trackScreen call.
        if (n.isNotEmpty()) {
            onChange(n)
        }
        // Runs after onChange, so the caller already holds the new name when it navigates away.
        onNavigationClick()
    }
}
