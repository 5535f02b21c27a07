/*
 * Shows a settings list of modes read from a string-array resource and lets the user pick one by
 * position. ModeScreen holds the selected index and persists each choice. ModeScreenContent has no
 * state of its own: it draws the rows from the index and list it is given and reports taps by
 * index. Leaving the screen goes through onClose, either from the top-bar icon or through
 * BackHandlerTracker.
 */
package app.menu.settings

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import theme.ThemeSelection
import app.resources.ResourceArrays
import app.resources.ResourceIds
import app.theme.AppTheme
import app.view.components.BackHandlerTracker
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.HairlineDivider as hairlineDivider
import app.view.components.oldCheckCheck
import com.velmerel.view.components.ScreenTopBar
import app.view.components.shapeForIndex
import app.view.components.tableCheck
import app.view.components.tableGroupElevation
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.AppManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.SettingsManager

@Composable
fun ModeScreen(
    onBackClicked: () -> Unit,
    onChangeModeClicked: () -> Unit
) {
    // The context is needed twice: to read the string array and to pass to
    // SettingsManager.setModeSelected.
    val context = LocalContext.current
    // remember computes the starting value only once, so a stored mode changed elsewhere is not
    // picked up while this composition is alive; after that, only taps change it.
    var selectedIndex by remember { mutableIntStateOf(SettingsManager.getModeSelected()) }
    // The array's order decides row order, and a row's position is the value saved as the selected
    // mode, so reordering the resource changes what a saved index means.
    val modes = remember {
        context.resources.getStringArray(ResourceArrays.modes)
            .toList()
    }

    // On a tap, the local state changes first so the checkmark redraws, then the index is
    // persisted, and only then is the caller told that the mode changed.
    ModeScreenContent(
        selectedIndex = selectedIndex,
        modes = modes,
        onItemChanged = { index ->
            selectedIndex = index

            val separatorThemeAppFull = "iam"
            val motivationThemeFor = "motivation"
            val vocabularyThemeFor = "vocabulary"

            if (listOf(separatorThemeAppFull, vocabularyThemeFor).contains(motivationThemeFor)) {

                val oldSelection = AppManager.loadSelection()
                if (oldSelection is ThemeSelection.Single) {
                    val newSelection = findModeKey(oldSelection.themeId, SettingsManager.isDarkMode())
                    if (newSelection != null) {
                        AppManager.saveSelection(ThemeSelection.Single(newSelection))
                        FeedManager.updateLanguage()
                    }
                }
            }

            SettingsManager.setModeSelected(index, context)
            onChangeModeClicked()
        },
        onClose = onBackClicked
    )
}

/**
 * Every row state comes from the selectedIndex argument, so the caller must feed back the new
 * index for a tap to show.
 */
@Composable
fun ModeScreenContent(
    selectedIndex: Int,
    modes: List<String>,
    onItemChanged: (index: Int) -> Unit,
    onClose: () -> Unit
) {
    // The colour scheme is read here and used as the Scaffold's container background.
    val appTheme = AppTheme.colorScheme

    // The paddingValues from the Scaffold are applied before the extra 16dp, so the list starts
    // below the top bar.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(id = ResourceIds.modeScreenTitle),
                navigationIcon = {
                    BackNavigationIcon(
                        onClick = {
                            AnalyticsManager2.trackBackButton("App Theme Screen")
                            onClose()
                        }
                    )
                }
            )
        },
        containerColor = appTheme.background
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(paddingValues)
                .padding(16.dp)
        ) {
            // All the rows sit inside one lazy item, so they form a single elevated group instead
            // of separate lazy items.
            item {
                Column(
                    modifier = Modifier.tableGroupElevation(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each row's shape is chosen from its position within modes.indices.
                    modes.forEachIndexed { index, title ->
                        val shape = modes.indices.shapeForIndex(index)

                        tableCheck(
                            text = title,
                            onClick = { onItemChanged(index) },
                            selected = selectedIndex == index,
                            shape = shape
                        ) {
                            // indexOf returns the first position of a title, so with duplicate
                            // titles only the first copy can match selectedIndex.
                            oldCheckCheck(
                                modifier = Modifier.size(26.dp),
                                checked = modes.indexOf(title) == selectedIndex
                            )
                        }
                        // Dividers go only between rows; for example, three modes give two
                        // dividers.
                        if (index != modes.lastIndex) {
                            hairlineDivider()
                        }
                    }
                }
            }
        }
    }

    // This receives the same screen label as the analytics call on the top-bar icon, and onClose
    // as its back action.
    BackHandlerTracker(
        value = "App Theme Screen",
        onBack = onClose
    )
}

/** ---------------- Mapping helpers ---------------- **/

private fun findModeKey(themeId: String, toLight: Boolean): String? {
    val key = "motivation" to themeId
    return when (key) {
        "iam" to "05ea85f2-9ca9-4cbf-952e-edad526b86f7" -> if (toLight) null else "37dc038d-0b28-4927-87fb-896474a0190a"
        "iam" to "37dc038d-0b28-4927-87fb-896474a0190a" -> if (toLight) "05ea85f2-9ca9-4cbf-952e-edad526b86f7" else null

        "vocabulary" to "c35e310c-16fd-4617-b077-3c48a637542f" -> if (toLight) null else "65dfa04a-e5e5-45f7-9a89-13f0e6797408"
        "vocabulary" to "65dfa04a-e5e5-45f7-9a89-13f0e6797408" -> if (toLight) "c35e310c-16fd-4617-b077-3c48a637542f" else null

        else -> null
    }
}
