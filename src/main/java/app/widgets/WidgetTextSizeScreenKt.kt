/*
 * Lets the user pick a widget text size from every PriorityLevel entry, keeping the pick in one
 * remembered MutableState until the screen is left. Row clicks write that state through
 * selectSize, and each row reads it back to show its selected look and checkmark. Both exits, the
 * top-bar back icon and the BackHandlerTracker route, end in confirmSizeSelection. That call hands
 * the current value to onSizeChanged and only then calls onNavigationClick, so the caller sees no
 * change while options are tapped. The icon path also logs a back-button event first.
 */
package app.widgets

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.content.PriorityLevel
import app.resources.ResourceIds
import app.view.components.BackHandlerTracker
import app.view.components.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import app.view.components.oldCheckCheck
import com.velmerel.view.components.ScreenTopBar
import app.view.components.shapeForIndex
import app.view.components.showTableRow
import app.view.components.tableCheck
import app.view.components.tableGroupElevation
import com.velmerel.managers.AnalyticsManager2

@Composable
fun WidgetTextSizeScreen(
    size: PriorityLevel,
    onSizeChanged: (PriorityLevel) -> Unit,
    onNavigationClick: () -> Unit
) {
    val sizeOptions = remember { PriorityLevel.entries }
    // remember has no key here, so the state is seeded from size only on first composition; a
    // later change to the size argument will not reset the user's pick.
    val selectedSize = remember { mutableStateOf(size) }

    // The same screen name string is repeated for BackHandlerTracker and trackBackButton, so a
    // rename must touch all three.
    ScreenViewedEffect("Widget Text Size Screen")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(ResourceIds.widgets_text_size),
                navigationIcon = {
                    val onBackClick = remember(onSizeChanged, onNavigationClick) {
                        { trackAndConfirm(onSizeChanged, onNavigationClick, selectedSize) }
                    }
                    BackNavigationIcon(onClick = onBackClick)
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            introductionTitle(stringResource(ResourceIds.widget_text_size_select))

            Column(
                modifier = Modifier.tableGroupElevation(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                showTableRow(
                    contentPadding = PaddingValues(0.dp),
                    content = {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            sizeOptions.forEachIndexed { index, option ->
                                val labelText = stringResource(getSizeLabelResId(option))
                                // With three entries, lastIndex is 2, so indexes 0, 1 and 2 are
                                // passed in turn.
                                val shape = shapeForIndex(sizeOptions.lastIndex, index)
                                // Reading the state's value during composition makes each row
                                // recompose when another option is picked.
                                val isSelected = getSelectedSize(selectedSize) == option

                                // The ordinal identifies the row, and the captured state object
                                // never changes, so the lambda is built once per option.
                                val onOptionClick = remember(option.ordinal) {
                                    { selectSize(option, selectedSize) }
                                }

                                tableCheck(
                                    text = labelText,
                                    onClick = onOptionClick,
                                    selected = isSelected,
                                    shape = shape,
                                    trailingContent = {
                                        oldCheckCheck(
                                            checked = getSelectedSize(selectedSize) == option,
                                            modifier = Modifier.size(26.dp)
                                        )
                                    }
                                )
                            }
                        }
                    }
                )
            }
        }
    }

    // The system-back route, which does not call trackBackButton itself.
    val onClose = remember(onSizeChanged, onNavigationClick) {
        { confirmSizeSelection(onSizeChanged, onNavigationClick, selectedSize) }
    }
    BackHandlerTracker("Widget Text Size Screen", onClose)
}

// Reports the chosen size, then leaves the screen.
private fun confirmSizeSelection(
    onSizeChanged: (PriorityLevel) -> Unit,
    onNavigationClick: () -> Unit,
    selectedSize: MutableState<PriorityLevel>
) {
    // Reporting comes before navigating so the caller holds the new size before the screen goes
    // away.
    onSizeChanged(getSelectedSize(selectedSize))
    onNavigationClick()
}

private fun getSelectedSize(selectedSize: MutableState<PriorityLevel>): PriorityLevel {
    return selectedSize.value
}

private fun setSelectedSize(
    selectedSize: MutableState<PriorityLevel>,
    newSize: PriorityLevel
) {
    selectedSize.value = newSize
}

private fun getSizeLabelResId(size: PriorityLevel): Int {
    return when (size) {
        // The when has no else, so it covers exactly these three entries and any new entry stops
        // compilation here until it gets a label.
        PriorityLevel.low -> ResourceIds.widgets_small
        PriorityLevel.medium -> ResourceIds.widgets_medium
        PriorityLevel.high -> ResourceIds.widgets_large
    }
}

private fun selectSize(
    size: PriorityLevel,
    selectedSize: MutableState<PriorityLevel>
) {
    // Only updates local state; nothing leaves the screen until an exit path confirms.
    setSelectedSize(selectedSize, size)
}

private fun trackAndConfirm(
    onSizeChanged: (PriorityLevel) -> Unit,
    onNavigationClick: () -> Unit,
    selectedSize: MutableState<PriorityLevel>
) {
    // Logged before confirming, so the event is recorded before onSizeChanged and navigation run.
    AnalyticsManager2.trackBackButton("Widget Text Size Screen")
    confirmSizeSelection(onSizeChanged, onNavigationClick, selectedSize)
}
