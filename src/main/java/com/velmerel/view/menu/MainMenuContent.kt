package com.velmerel.view.menu

import androidx.compose.runtime.Composable
import app.content.ContextMenuAction as ItemType
import app.theme.AppTheme

/**
 * High-level Compose container for the application UI.
 *
 * Responsibilities:
 * - Applies the root Compose theme
 * - Hosts the navigation graph
 *
 */
internal class MainMenuContent(
    private val item: ItemType?,
    private val activity: MainMenuActivity
) {

    @Composable
    fun Content() {
        // The theme wraps the whole NavHost, so every destination and its transitions compose
        // inside AppTheme.
        AppTheme {
            MainNavGraph(item, activity).NavHostContent()
        }
    }

}
