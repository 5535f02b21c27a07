/*
 * Shows the practice length choices as a list of selectable rows and reports the choice only when
 * the user leaves the screen. The highlighted row comes from local state seeded with practiceType.
 * Tapping a row changes only that state. Both the top-bar back icon and the system back path call
 * onClose, so the parent sees no change until then.
 */
package practice2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.ResourceIds
import app.theme.AppTheme
import app.ui.tables.BackHandlerTracker
import app.view.components.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.view.components.oldCheckCheck
import com.velmerel.view.components.ScreenTopBar
import app.view.components.shapeForIndex
import app.view.components.showTableRow
import app.view.components.tableGroupElevation
import app.view.components.showTableRow as tableSection
import com.velmerel.managers.AnalyticsManager2
import practice.PracticeType

@Composable
fun PracticeLengthScreen(
    practiceType: PracticeType,
    onPracticeTypeChanged: (PracticeType) -> Unit,
    onNavigationClick: () -> Unit,
) {
    val entries = remember { PracticeType.entries }
    // Remembered with no key, so it is seeded from practiceType only once. A different
    // practiceType passed in a later recomposition will not reset the highlighted row.
    var selectedPracticeType by remember { mutableStateOf(practiceType) }

    // Reports the chosen length, then leaves the screen.
    fun onClose() {
        onPracticeTypeChanged(selectedPracticeType)
        onNavigationClick()
    }

    ScreenViewedEffect("PracticeLengthScreen")

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(ResourceIds.title_select_length),
                leftContent = {
                    BackNavigationIcon {
                        // Only the top-bar path calls trackScreen here. The system back path
                        // reaches onClose directly through BackHandlerTracker.
                        AnalyticsManager2.trackScreen("PracticeLengthScreen")
                        onClose()
                    }
                },
            )
        },
        containerColor = AppTheme.colorScheme.screenBackground,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(innerPadding)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                modifier = Modifier.tableGroupElevation(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // This is showTableRow called under its import alias, here with zero content
                // padding and the rows as its trailing content.
                tableSection(contentPadding = PaddingValues(0.dp)) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Rows appear in the enum's declaration order. The when below is an
                        // expression with no else branch, so adding a PracticeType constant will
                        // not compile until a branch for it is added.
                        entries.forEachIndexed { index, type ->
                            val text: String = when (type) {
                                PracticeType.Quick -> stringResource(ResourceIds.practice_type_quick)
                                PracticeType.Regular -> stringResource(ResourceIds.practice_type_regular)
                                PracticeType.Expert -> stringResource(ResourceIds.practice_type_expert)
                            }
                            val selected = selectedPracticeType == type
                            showTableRow(
                                title = text,
                                onClick = { selectedPracticeType = type },
                                selected = selected,
                                cardShape = shapeForIndex(entries.lastIndex, index),
                                rightContent = { oldCheckCheck(selectedPracticeType == type, Modifier.size(26.dp)) },
                            )
                        }
                    }
                }
            }
        }
    }

    // The reference to the local onClose means a system back also commits the selection before
    // navigating away.
    BackHandlerTracker("PracticeLengthScreen", ::onClose)
}
