/*
 * Lets the user pick a widget text size from every WidgetSize entry, and reports the choice only
 * when the screen is left. The choice lives in one MutableState, created from the incoming size,
 * and is passed down to the top bar, the list and the back handler, which read and write it
 * through getSelectedSize and setSelectedSize. Tapping a row only updates that state. Both the
 * toolbar back icon and system back go through applySelection, which calls onSizeChanged and then
 * onNavigationClick.
 */
package widget.screens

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
import app.res.StringIds
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.introductionTitle
import app.view.components.oldCheckCheck
import app.view.components.shapeForIndex
import com.velmerel.view.components.ScreenTopBar
import app.view.components.tableCheck
import app.view.components.tableGroupElevation
import app.view.components.showTableRow as tableRow
import com.velmerel.managers.AnalyticsManager
import kotlin.enums.EnumEntries
import ui.theme.AppTheme
import app.content.PriorityLevel as WidgetSize

@Composable
fun WidgetTextSizeScreen(
    size: WidgetSize,
    onSizeChanged: (WidgetSize) -> Unit,
    onNavigationClick: () -> Unit,
) {
    // WidgetSize.entries keeps declaration order, so that order is the order of the rows, and
    // remember keeps the same list across recompositions.
    val sizes = remember { WidgetSize.entries }
    // The state is seeded from size only on first composition, so a later, different size argument
    // does not reset it, and edits stay local until applySelection runs.
    val selectedSize = remember { mutableStateOf(size) }
    ScreenViewedEffect("Widget Text Size Screen")
    Scaffold(
        topBar = { TopBar(onSizeChanged, onNavigationClick, selectedSize) },
        containerColor = AppTheme.colorScheme.screenBackground,
    ) { paddingValues ->
        SizeOptionsContent(sizes, selectedSize, paddingValues)
    }
    // System back saves the size the same way the toolbar icon does, but it skips the
    // trackBackClick call that onBackClicked makes.
    BackHandlerTracker(screenName = "Widget Text Size Screen") {
        closeScreen(onSizeChanged, onNavigationClick, selectedSize)
    }
}

@Composable
private fun TopBar(
    onSizeChanged: (WidgetSize) -> Unit,
    onNavigationClick: () -> Unit,
    selectedSize: MutableState<WidgetSize>,
) {
    ScreenTopBar(stringResource(StringIds.widgetTextSizeTitle), { BackButton(onSizeChanged, onNavigationClick, selectedSize) })
}

@Composable
private fun BackButton(
    onSizeChanged: (WidgetSize) -> Unit,
    onNavigationClick: () -> Unit,
    selectedSize: MutableState<WidgetSize>,
) {
    BackNavigationIcon {
        onBackClicked(onSizeChanged, onNavigationClick, selectedSize)
    }
}

private fun onBackClicked(
    onSizeChanged: (WidgetSize) -> Unit,
    onNavigationClick: () -> Unit,
    selectedSize: MutableState<WidgetSize>,
) {
    // Only the toolbar icon logs this, because closeScreen goes straight to applySelection.
    AnalyticsManager.trackBackButtonTapped("Widget Text Size Screen")
    applySelection(onSizeChanged, onNavigationClick, selectedSize)
}

// Reports the chosen size, then leaves the screen.
private fun applySelection(
    onSizeChanged: (WidgetSize) -> Unit,
    onNavigationClick: () -> Unit,
    selectedSize: MutableState<WidgetSize>,
) {
    // The size is reported before onNavigationClick runs, so the caller already holds the final
    // value when it navigates away.
    onSizeChanged(getSelectedSize(selectedSize))
    onNavigationClick()
}

private fun closeScreen(
    onSizeChanged: (WidgetSize) -> Unit,
    onNavigationClick: () -> Unit,
    selectedSize: MutableState<WidgetSize>,
) {
    applySelection(onSizeChanged, onNavigationClick, selectedSize)
}

@Composable
private fun SizeOptionsContent(
    sizes: EnumEntries<WidgetSize>,
    selectedSize: MutableState<WidgetSize>,
    paddingValues: PaddingValues,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(paddingValues)
                .padding(16.dp),
    ) {
        introductionTitle(stringResource(StringIds.widgetTextSizeIntroduction))
        Column(
            modifier = Modifier.tableGroupElevation(),
        ) {
            tableRow(contentPadding = PaddingValues(0.dp)) {
                SizeOptionsList(sizes, selectedSize)
            }
        }
    }
}

@Composable
private fun SizeOptionsList(
    sizes: EnumEntries<WidgetSize>,
    selectedSize: MutableState<WidgetSize>,
) {
    Column {
        sizes.forEachIndexed { index, size ->
            val title = stringResource(getSizeLabelRes(size))

            // This gets the last index and the row's index, for example 2 and 0 for the first of
            // three sizes, so each row is placed by its position in the group.
            val shape = shapeForIndex(sizes.lastIndex, index)
            // The same comparison with the current state drives both checked and SizeCheckmark, so
            // the row flag and the drawn mark always agree.
            tableCheck(
                text = title,
                onClick = { selectSize(size, selectedSize) },
                selected = getSelectedSize(selectedSize) == size,
                shape = shape,
                trailingContent = { SizeCheckmark(size, selectedSize) },
            )
        }
    }
}

private fun selectSize(
    size: WidgetSize,
    selectedSize: MutableState<WidgetSize>,
) {
    setSelectedSize(selectedSize, size)
}

@Composable
private fun SizeCheckmark(size: WidgetSize, selectedSize: MutableState<WidgetSize>) {
    oldCheckCheck(
        getSelectedSize(selectedSize) == size,
        Modifier.size(26.dp),
    )
}

/**
 * The when has no else branch, so it must cover every WidgetSize entry, and a new entry will not
 * compile until a label is added here.
 */
private fun getSizeLabelRes(size: WidgetSize): Int =
    when (size) {
        WidgetSize.low -> StringIds.widgetTextSizeLow
        WidgetSize.medium -> StringIds.widgetTextSizeMedium
        WidgetSize.high -> StringIds.widgetTextSizeHigh
    }

/**
 * Reading value during composition makes the calling composables recompose when setSelectedSize
 * writes a new size, which moves the check to the tapped row.
 */
private fun getSelectedSize(selectedSize: MutableState<WidgetSize>): WidgetSize = selectedSize.value

private fun setSelectedSize(selectedSize: MutableState<WidgetSize>, size: WidgetSize) {
    selectedSize.value = size
}
