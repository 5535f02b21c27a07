/*
 * Lets the user edit a widget name in a text field, keeping the draft in local state seeded from
 * `name`. Typing only updates the draft; the caller receives the new name through onChange only
 * when the screen is left. Both the top-bar icon and the back handler end in onClose, so the same
 * commit rule holds on either exit. Only the icon path logs a back-button event first.
 */
package widget.screens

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.res.StringIds
import ui.theme.AppTheme
import app.ui.tables.BackHandlerTracker
import app.ui.tables.menuSectionHeader as SectionHeader
import app.ui.tables.TextField
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.managers.Analytics

@Composable
fun WidgetNameScreen(
    name: String,
    onChange: (String) -> Unit,
    onNavigationClick: () -> Unit
) {
    // remember has no key, so if the caller later passes a different `name`, the draft keeps its
    // earlier value.
    var currentName by remember { mutableStateOf(name) }

    // Passes on the edited name only if it is not empty, then leaves the screen
    fun onClose() {
        // Only a zero-length draft is dropped. A name of a single space has length 1 and is passed
        // on unchanged.
        if (currentName.length > 0) {
            onChange(currentName)
        }
        // Runs whether or not the name was committed, so clearing the field and going back keeps
        // the previous name.
        onNavigationClick()
    }

    ScreenViewedEffect("Widget Name Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(StringIds.widgetNameTitle),
                navigationIcon = {
                    BackNavigationIcon {
                        // The event is logged before onClose, so it comes ahead of both the commit
                        // and the navigation.
                        Analytics.trackBackButton(screenName = "Widget Name Screen")
                        onClose()
                    }
                }
            )
        },
        containerColor = AppTheme.colorScheme.screenBackground
    ) {
        Column(
            modifier = Modifier.padding(it).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            SectionHeader(stringResource(StringIds.widgetNameHeader))
            TextField(
                value = currentName,
                onValueChange = { currentName = it },
                placeholder = stringResource(StringIds.widgetNameLabel),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Done
                ),
            )
        }
    }

    // A reference to the local onClose, so system back commits the name under the same rule but
    // without the analytics event.
    BackHandlerTracker("Widget Name Screen", ::onClose)
}
