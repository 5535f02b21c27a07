/*
 * Builds sample tab-navigation layouts from MainTab: columns with one dock per tab from
 * MainTab.tabs(false) or MainTab.tabs(true), a pair of MainTabBar rows, and a dock that advances
 * its tab on a timer. Each render function is also stored as a lambda value, so it can be passed
 * around as composable content. The icon lambdas call the given icon and nothing else. In the
 * timed demo, the remembered current tab is written by both the timer coroutine and the dock's
 * selection callback.
 */
package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.main.MainTab
import kotlinx.coroutines.delay
import ui.theme.AppTheme

internal object NavigationComposables {
    /**
     * Whatever tab is passed, the result is the same, because renderLeadingIcon only calls the
     * icon.
     */
    val leadingIconLambda: @Composable (MainTab, @Composable () -> Unit) -> Unit =
        { item, icon -> renderLeadingIcon(item, icon) }

    val trailingIconLambda: @Composable (MainTab, @Composable () -> Unit) -> Unit =
        { item, icon -> renderTrailingIcon(item, icon) }

    private val chipRowsLambda: @Composable () -> Unit = { renderChipRows() }

    private val unselectedChipsLambda: @Composable () -> Unit = { renderUnselectedChips() }

    private val selectedChipsLambda: @Composable () -> Unit = { renderSelectedChips() }

    private val stateDemoLambda: @Composable () -> Unit = { renderStateDemo() }

    @Composable
    private fun renderUnselectedChips() {
        val items = MainTab.tabs(false)
        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.navigationBackground)
                .padding(vertical = 8.dp)
        ) {
            // Each dock gets the whole list plus its own item, so the column shows one dock per
            // tab; the empty onItemSelected means taps change nothing.
            items.forEach { item ->
                mainTabDock(
                    items = items,
                    item = item,
                    onItemSelected = {},
                    modifier = Modifier.padding(vertical = 8.dp)
                )
            }
        }
    }

    @Composable
    private fun renderSelectedChips() {
        val items = MainTab.tabs(true)
        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.navigationBackground)
                .padding(vertical = 8.dp)
        ) {
            items.forEach { item ->
                mainTabDock(
                    items = items,
                    item = item,
                    onItemSelected = {},
                    modifier = Modifier.padding(vertical = 8.dp)
                )
            }
        }
    }

    @Composable
    private fun renderChipRows() {
        Column(modifier = Modifier) {
            // Both bars get every MainTab entry with Words selected, so the only difference
            // between them is the selected flag.
            MainTabBar(
                items = MainTab.entries.toList(),
                selectedItem = MainTab.Words,
                onItemSelected = {},
                selected = false
            )
            MainTabBar(
                items = MainTab.entries.toList(),
                selectedItem = MainTab.Words,
                onItemSelected = {},
                selected = true
            )
        }
    }

    @Composable
    private fun renderStateDemo() {
        val items = MainTab.tabs(true)
        // remember keeps the current tab across recompositions, and it starts at the first item;
        // first() throws if the list is empty.
        var current by remember { mutableStateOf(items.first()) }
        // Keyed on items, the loop restarts only when the list changes, and it is cancelled when
        // this composable leaves composition.
        LaunchedEffect(items) {
            while (true) {
                delay(1200)
                // The index is read from current on each pass, so a tab picked by a tap becomes
                // the starting point for the next step.
                val currentIndex = items.indexOf(current)
                // With three items and current at index 2, the next index is (2 + 1) % 3 = 0,
                // which wraps to the first tab; an index of -1 from a missing item also gives 0.
                val nextIndex = (currentIndex + 1) % items.size
                current = items[nextIndex]
            }
        }
        Box(
            modifier = Modifier
                .background(AppTheme.colorScheme.navigationBackground)
                .padding(vertical = 8.dp)
        ) {
            mainTabDock(
                items = items,
                item = current,
                onItemSelected = { current = it }
            )
        }
    }

    @Composable
    private fun renderLeadingIcon(item: MainTab, icon: @Composable () -> Unit) {
        icon()
    }

    @Composable
    private fun renderTrailingIcon(item: MainTab, icon: @Composable () -> Unit) {
        icon()
    }
}
