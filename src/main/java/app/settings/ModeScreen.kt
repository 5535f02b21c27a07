/*
 * Lets the user choose a mode from the names in the Modes string array, and stores the chosen
 * position as an index. ModeScreen holds the selected index, starting from the value
 * SettingsManager has stored. ModeScreenContent has no state of its own: it draws chips on tablets
 * or a checked table otherwise, and reports each tap as an index. On a tap, ModeScreen updates the
 * index, may run a theme-swap branch, then saves the index and calls onChangeModeClicked, in that
 * order. Back from the title bar logs an analytics event before closing, while system back goes
 * through BackHandlerTracker.
 */
package app.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.view.components.BackNavigationIcon
import app.view.components.oldCheckCheck
import app.ui.tables.ToonRowChipList
import app.ui.tables.ToonCheckRow
import app.ui.tables.BackHandlerTracker
import components.ToonTableSeparator
import com.velmerel.view.components.ScreenTopBar
import app.view.components.tableGroupElevation
import app.view.components.rowPosition
import theme.ThemeSelection
import app.res.R
import ui.theme.AppTheme
import ui.theme.DeviceTypes
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager

@Composable
fun ModeScreen(
    onBackClicked: () -> Unit,
    onChangeModeClicked: () -> Unit,
) {

    val context = LocalContext.current

    // There is no remember key, so the stored index is read once when the screen enters
    // composition, and a change made elsewhere shows only after the screen is recreated.
    val lastSelectedModeIdx = remember {
        mutableIntStateOf(SettingsManager.getModeSelected())
    }

    // The stored index means a position in this array's order, so index 0 is the first name in
    // R.array.Modes.
    val modeNameList = remember {
        listOf(*context.resources.getStringArray(R.array.Modes))
    }

    // Because of the delegate, assigning selectedIdx writes the remembered state and recomposes
    // the content with the new highlight.
    var selectedIdx by lastSelectedModeIdx

    ModeScreenContent(
        selectedIndex = selectedIdx,
        modes = modeNameList,
        onItemChanged = { newIdx ->
            selectedIdx = newIdx
            // Light/dark theme switching only applies to the iam, vocabulary and zalrovia variants
            if (listOf("iam", "vocabulary", "zalrovia").contains("motivation")) {
                // Only Single selections carry a theme id that can be swapped. Other selections
                // are left as they are.
                val currentTheme = ThemeManager.loadSelection()
                if (currentTheme is ThemeSelection.Single) {
                    // A null result means there is no partner id for this theme and dark-mode
                    // state, and the saved selection is left unchanged.
                    val alternatePackId = getAlternateModeId(
                        currentModeId = currentTheme.themeId,
                        isDarkMode = SettingsManager.isDarkMode()
                    )
                    if (alternatePackId != null) {
                        ThemeManager.saveSelection(
                            ThemeSelection.Single(alternatePackId)
                        )
                        // The feed is reloaded only when a new selection has just been saved.
                        FeedManager.reloadFeed()
                    }
                }
            }
            SettingsManager.setModeSelected(selectedIdx, context)
            onChangeModeClicked()
        },
        onClose = onBackClicked
    )
}

/**
 * The match is on a Pair of a fixed key and the current id. Each listed branch returns its partner
 * id in only one isDarkMode state: a branch written with !isDarkMode gives its partner when
 * isDarkMode is false and null when it is true. A null or unlisted currentModeId falls through to
 * else and gives null.
 */
private fun getAlternateModeId(
    currentModeId: String?,
    isDarkMode: Boolean
): String? = when ("motivation" to currentModeId) {

    // IAM
    "iam" to "05ea85f2-9ca9-4cbf-952e-edad526b86f7" -> if (!isDarkMode)
        "37dc038d-0b28-4927-87fb-896474a0190a"
    else null


    "iam" to "37dc038d-0b28-4927-87fb-896474a0190a" -> if (isDarkMode)
        "05ea85f2-9ca9-4cbf-952e-edad526b86f7"
    else null

    // Vocabulary / Zalrovia
    "vocabulary" to "c35e310c-16fd-4617-b077-3c48a637542f",
    "zalrovia" to "c35e310c-16fd-4617-b077-3c48a637542f" -> if (!isDarkMode)
        "65dfa04a-e5e5-45f7-9a89-13f0e6797408"
    else null

    "vocabulary" to "65dfa04a-e5e5-45f7-9a89-13f0e6797408",
    "zalrovia" to "65dfa04a-e5e5-45f7-9a89-13f0e6797408" -> if (isDarkMode)
        "c35e310c-16fd-4617-b077-3c48a637542f"
    else null

    else -> null
}

/**
 * The highlight moves only when the caller passes a new selectedIndex, because taps are reported
 * through onItemChanged without changing anything here.
 */
@Composable
fun ModeScreenContent(
    selectedIndex: Int,
    modes: List<String>,
    onItemChanged: (Int) -> Unit,
    onClose: () -> Unit,
) {
    // The title-bar back button logs the back tap before closing. The system back path at
    // BackHandlerTracker calls onClose directly.
    fun onBack() {
        // This screen name is the same string that BackHandlerTracker is given below.
        AnalyticsManager.trackBackButtonTapped(
            screenName = "App Theme Screen"
        )
        onClose()
    }

    Scaffold(
        containerColor = AppTheme.colorScheme.primary,
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.mode_title),
                navigationIcon = {
                    BackNavigationIcon {
                        onBack()
                    }
                }
            )
        },
        content = { padding ->
            if (DeviceTypes.isTablet(AppTheme.styles)) {
                // Chips are keyed by index, and labels are looked up by that index: with modes
                // ["A", "B"] and selectedIndex 1, chip "B" is the selected one.
                ToonRowChipList(
                    items = modes.indices.toList(),
                    itemLabel = { modes[it] },
                    isSelected = { it == selectedIndex },
                    onItemClick = onItemChanged,
                    modifier = Modifier.padding(padding)
                )
            } else {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(padding)
                        .padding(16.dp)
                ) {
                    item {
                        Column(modifier = Modifier.tableGroupElevation()) {
                            modes.forEachIndexed { index, item ->
                                val isSelected = index == selectedIndex
                                ToonCheckRow(
                                    title = item,
                                    onClick = {
                                        onItemChanged(index)
                                    },
                                    checked = isSelected,
                                    position = rowPosition(modes.indices, index),
                                    trailing = {
                                        oldCheckCheck(
                                            checked = modes.indexOf(item) == selectedIndex,
                                            modifier = Modifier.size(26.dp)
                                        )

                                    }
                                )

                                // Separators go only between rows, so three modes get two
                                // separators and none follows the last row.
                                if (index != modes.size - 1) {
                                    ToonTableSeparator()
                                }
                            }
                        }
                    }
                }
            }

        }
    )

    // This is registered after the Scaffold, with the same screen name as the title-bar back tap.
    BackHandlerTracker("App Theme Screen", onClose)
}
