/*
 * Lets the user type a name and save it. AddNameScreen holds the text as remembered Compose state,
 * seeded from the stored username. It passes the text and a change callback down to
 * AddNameScreenContent, which draws the top bar, intro text, text field and save button. A save
 * tap logs the name, stores it through UsernameManager, asks FeedManager to reload the feed, and
 * only then calls onContinue. The top bar arrow and the system back both lead to the close
 * callback.
 */
package app.menu.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.resources.ResourceIds
import androidx.compose.ui.res.stringResource
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import app.ui.tables.PrimaryButton
import com.velmerel.view.components.ScreenTopBar
import app.view.components.TextField as textField
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.FeedManager
import com.velmerel.managers.UsernameManager

@Composable
fun AddNameScreen(
    onBackClicked: () -> Unit,
    onContinue: () -> Unit
) {
    // remember keeps the typed text across recompositions. When no username is stored, the field
    // starts empty, so the save button stays disabled until something is typed.
    var name by remember { mutableStateOf(UsernameManager.getStoredUsername() ?: "") }
    AddNameScreenContent(
        value = name,
        onValueChanged = { name = it },
        onContinue = onContinue,
        onClose = onBackClicked
    )
}

@Composable
fun AddNameScreenContent(
    value: String,
    onValueChanged: (String) -> Unit,
    onContinue: () -> Unit,
    onClose: () -> Unit
) {
    // The focus manager is read here so the keyboard's done action can take focus away from the
    // text field.
    val focusManager = LocalFocusManager.current

    ScreenViewedEffect("Add Name Screen - Viewed")

    Scaffold(
        topBar = {
            val backIcon: @Composable () -> Unit = { BackNavigationIcon { AnalyticsManager2.trackBackButton("Add Name Screen"); onClose() } }
            ScreenTopBar(stringResource(ResourceIds.addNameTitle), navigationIcon = backIcon)
        },
        containerColor = AppTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            introductionTitle(stringResource(ResourceIds.addNameIntro))
            textField(
                value, onValueChanged, Modifier.fillMaxWidth(),
                label = stringResource(ResourceIds.namePlaceholder),
                keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words, imeAction = ImeAction.Next)
            )
            // The weighted spacer takes up the leftover height in the column, which pushes the
            // save button to the bottom.
            Spacer(Modifier.weight(1f))
            // The button is enabled only for a non-empty value, so an empty name can't be saved; a
            // name made only of spaces still passes. The tap steps run in order: the analytics
            // event, then storing the name, then the feed reload, with navigation last.
            PrimaryButton(stringResource(ResourceIds.saveButton), modifier = Modifier.fillMaxWidth(), enabled = value.isNotEmpty(), onClick = {
                AnalyticsManager2.registerActionPair("Add Name Screen - Save Button Tapped", "name" to value)
                UsernameManager.saveUsername(value)
                FeedManager.reloadFeed()
                onContinue()
            })
        }
    }
    // The system back gesture goes to the same onClose as the top bar arrow, tagged with this
    // screen's name.
    BackHandlerTracker("Add Name Screen", onClose)
}
