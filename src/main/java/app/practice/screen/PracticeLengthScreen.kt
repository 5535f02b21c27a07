/*
 * Shows a list with one selectable row per PracticeType entry, where tapping a row only changes a
 * local MutableState seeded from the practiceType argument. The choice reaches the caller through
 * onPracticeTypeChanged only when the screen is left, by the top bar's close icon or by the back
 * handler. Both exits go through notifyPracticeTypeChanged, which reports the value and then calls
 * onNavigationClick. The top bar and the body share the same MutableState, so the selection they
 * read and write is a single value.
 */
package app.practice.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import practice.PracticeType
import app.res.StringIds
import ui.theme.AppTheme
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.ListGroup
import app.ui.tables.BackHandlerTracker
import app.ui.SelectableListItem
import app.ui.SelectionIndicator
import app.ui.tables.ScreenViewedEffect
import app.ui.listItemPosition
import app.ui.sectionStyle
import com.velmerel.managers.AnalyticsManager
import kotlin.enums.EnumEntries

@Composable
fun PracticeLengthScreen(
    practiceType: PracticeType,
    onPracticeTypeChanged: (PracticeType) -> Unit,
    onNavigationClick: () -> Unit
) {
    val practiceTypes = remember { PracticeType.entries }
    // Seeded only on first composition, so later changes to the practiceType argument are not
    // picked up while this screen stays composed, and row taps change only this copy until an exit
    // path reports it.
    val selectedPracticeType = remember { mutableStateOf(practiceType) }
    
    ScreenViewedEffect("PracticeLengthScreen")
    
    Scaffold(
        topBar = { TopBarContent(
            onPracticeTypeChanged = onPracticeTypeChanged,
            onNavigationClick = onNavigationClick,
            practiceType = selectedPracticeType
        ) },
        containerColor = AppTheme.colors.background,
        content = { innerPadding ->
            PracticeLengthBody(
                practiceTypes = practiceTypes,
                practiceType = selectedPracticeType,
                paddingValues = innerPadding
            )
        }
    )

    // Going back also reports the current selection before closing
    BackHandlerTracker("PracticeLengthScreen") {
        // Unlike the close icon path, this one does not call trackCloseButtonTapped before
        // reporting.
        notifyPracticeTypeChanged(
            onPracticeTypeChanged = onPracticeTypeChanged,
            onNavigationClick = onNavigationClick,
            practiceType = selectedPracticeType
        )
    }
}

@Composable
private fun TopBarContent(
    onPracticeTypeChanged: (PracticeType) -> Unit,
    onNavigationClick: () -> Unit,
    practiceType: MutableState<PracticeType>
) {
    ScreenTopBar(
        title = stringResource(StringIds.practice_length_title),
        navigationIcon = {
            CloseIconButton(onPracticeTypeChanged = onPracticeTypeChanged, onNavigationClick = onNavigationClick, practiceType = practiceType)
        }
    )
}

@Composable
private fun CloseIconButton(
    onPracticeTypeChanged: (PracticeType) -> Unit,
    onNavigationClick: () -> Unit,
    practiceType: MutableState<PracticeType>
) {
    CloseNavigationIcon {
        // The tap is tracked before the selection is reported and the screen is closed.
        AnalyticsManager.trackCloseButtonTapped("PracticeLengthScreen")
        notifyPracticeTypeChanged(
            onPracticeTypeChanged = onPracticeTypeChanged,
            onNavigationClick = onNavigationClick,
            practiceType = practiceType
        )
    }
}

@Composable
private fun PracticeLengthBody(
    practiceTypes: EnumEntries<PracticeType>,
    practiceType: MutableState<PracticeType>,
    paddingValues: PaddingValues
) {
    // The Scaffold's innerPadding is applied first so the content clears the top bar, then a
    // further 16dp margin is added inside it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(paddingValues)
            .padding(16.dp)
    ) {
        Column(modifier = Modifier.sectionStyle()) {
            ListGroup(contentPadding = PaddingValues(0.dp)) {
                PracticeTypeOptions(
                    practiceTypes = practiceTypes,
                    practiceType = practiceType
                )
            }
        }
    }
}

@Composable
private fun PracticeTypeOptions(
    practiceTypes: EnumEntries<PracticeType>,
    practiceType: MutableState<PracticeType>
) {
    Column {
        // Iterating by index lets each row pass its own index together with lastIndex to
        // listItemPosition; with the three entries handled below, lastIndex is 2.
        repeat(practiceTypes.size) { index ->
            val entry = practiceTypes[index]
            // This when expression has no else branch, so adding a PracticeType entry stops it
            // compiling until the new entry gets a label here.
            val label = when (entry) {
                PracticeType.Quick -> stringResource(StringIds.practice_length_quick)
                PracticeType.Regular -> stringResource(StringIds.practice_length_regular)
                PracticeType.Expert -> stringResource(StringIds.practice_length_expert)
            }
            val state = listItemPosition(lastIndex = practiceTypes.lastIndex, index = index)
            // Both selected and checked compare against practiceType.value, so a tap recomposes
            // the old row as unchecked and the new one as checked, without reporting anything to
            // the caller yet.
            SelectableListItem(
                title = label,
                selected = practiceType.value == entry,
                onClick = {
                    practiceType.value = entry
                },
                itemState = state,
                leadingContent = {
                    SelectionIndicator(
                        checked = practiceType.value == entry,
                        modifier = Modifier.size(26.dp)
                    )
                }
            )
        }
    }
}

// Reports the selected practice type and then closes the screen.
private fun notifyPracticeTypeChanged(
    onPracticeTypeChanged: (PracticeType) -> Unit,
    onNavigationClick: () -> Unit,
    practiceType: MutableState<PracticeType>
) {
    // The value is reported before onNavigationClick closes the screen; if no row was tapped it is
    // still the value the screen was opened with.
    onPracticeTypeChanged(practiceType.value)
    onNavigationClick()
}
