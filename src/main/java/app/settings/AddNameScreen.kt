/*
 * Lets the user edit the stored username. AddNameScreen reads the saved value once and holds the
 * edited text in Compose state. It passes both down to AddNameScreenContent, which draws the text
 * field and the save button. Save is enabled only when the trimmed text differs from the trimmed
 * stored value. On save the screen logs an analytics event, clears or stores the name through
 * UsernameManager, reloads the feed and then calls onContinue.
 */
package app.settings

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.res.StringIds
import app.ui.tables.BackHandlerTracker
import app.ui.tables.PrimaryButton
import app.ui.tables.TextField
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.UsernameManager
import ui.theme.AppTheme

/**
 * Stateful entry point that owns the editing state; AddNameScreenContent below is stateless and
 * gets the value, the change callback and the enabled flag from here.
 */
@Composable
fun AddNameScreen(
    onBackClicked: () -> Unit,
    onContinue: () -> Unit
) {
    // Read once and kept across recompositions by remember, so a username changed elsewhere while
    // this screen is shown is not picked up; a null stored name becomes an empty string.
    val storedValue = remember {
        UsernameManager.getStoredUsername().orEmpty()
    }

    var currentName by remember { mutableStateOf(storedValue) }
    // Spaces at either end do not count as a change: with a stored "Ann", typing "Ann " keeps Save
    // disabled, while emptying the field of a stored name enables it so the name can be removed.
    val enableSave = currentName.trim() != storedValue.trim()

    AddNameScreenContent(
        value = currentName,
        onValueChanged = { currentName = it },
        enableSave = enableSave,
        onContinue = onContinue,
        onClose = onBackClicked
    )
}

@Composable
fun AddNameScreenContent(
    value: String,
    onValueChanged: (String) -> Unit,
    enableSave: Boolean,
    onContinue: () -> Unit,
    onClose: () -> Unit
) {
    // Captured here so the keyboard's Done action can drop focus from the text field.
    val focusManager = LocalFocusManager.current

    ScreenViewedEffect("Add Name Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(StringIds.addNameScreenTitle),
                navigationIcon = {
                    BackNavigationIcon {
                        // Logged before onClose so the event is recorded ahead of leaving the
                        // screen.
                        AnalyticsManager.trackBackButtonTapped("Add Name Screen")
                        onClose()
                    }
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            introductionTitle(stringResource(StringIds.addNameIntroTitle))
            TextField(
                value = value,
                onValueChange = onValueChanged,
                modifier = Modifier.fillMaxWidth(),
                placeholder = stringResource(StringIds.addNameHint),
                keyboardActions = KeyboardActions(
                    onDone = { focusManager.clearFocus() }
                ),
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    imeAction = ImeAction.Done
                )
            )
            // Takes all leftover vertical space in the column, which pushes the save button to the
            // bottom of the screen.
            Spacer(Modifier.weight(1f))
            PrimaryButton(
                text = stringResource(StringIds.saveButton),
                modifier = Modifier.fillMaxWidth(),
                enabled = enableSave,
                onClick = {
                    AnalyticsManager.trackEventWithPair(
                        "Add Name Screen - Save Button Tapped",
                        "name" to value
                    )

                    // A blank name removes the stored one
                    if (value.isBlank()) {
                        UsernameManager.clearUsername()
                    } else {
                        // Stores the text exactly as typed, including any spaces at either end;
                        // only the enabled check trims.
                        UsernameManager.saveUsername(value)
                    }

                    FeedManager.reloadFeed()
                    onContinue()
                }
            )
        }
    }

    // Given the same screen label and the same onClose as the top-bar back icon.
    BackHandlerTracker(
        "Add Name Screen",
        onClose
    )
}
