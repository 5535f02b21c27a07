/*
 * Hosts a Compose theme editor whose UI is driven by the state flow of ThemeEditorViewModel.
 * Screen callbacks go straight to view model methods, and saving calls uploadBackgroundBitmap.
 * When the state reports isDone, the activity returns RESULT_OK with the edited theme id and
 * closes. Closing with unsaved edits, meaning the snapshot differs from the theme, first shows a
 * bottom sheet to discard or keep editing, and each sheet event is logged to analytics.
 */
package com.velmerel.view.themes.editor

import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import app.base.BaseActivity
import app.common.util.IntentKeys
import app.theme.AppTheme
import app.themeeditor.ThemeEditorState
import app.ui.tables.CustomBottomSheet
import com.velmerel.R
import com.velmerel.managers.AnalyticsManager2

class EditThemeActivity : BaseActivity() {

    /**
     * viewModels() scopes the view model to this activity, so editor state survives configuration
     * changes.
     */
    private val viewModel: ThemeEditorViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Edge-to-edge with a transparent status bar
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                scrim = Color.Transparent.toArgb(),
                darkScrim = Color.Transparent.toArgb()
            )
        )

        setContent {
            AppTheme {
                // The activity is passed in so the composable can set the result and close the
                // screen.
                EditThemeContent(activity = this@EditThemeActivity)
            }
        }
    }

    @Composable
    private fun EditThemeContent(activity: EditThemeActivity) {
        // collectAsState recomposes this content whenever the view model emits a new state.
        val themeEditorState: ThemeEditorState by viewModel.getUiStateFlow().collectAsState()
        // remember keeps the flag across recompositions but not across activity recreation.
        var showCancelSheet by remember { mutableStateOf(false) }

        // Keyed on isDone, this effect runs on first composition and again each time the flag
        // changes. The check inside ignores the false case.
        LaunchedEffect(themeEditorState.isDone) {
            if (themeEditorState.isDone) {
                // The result is set before closeScreen, so it is in place when the screen closes.
                activity.setResult(
                    RESULT_OK,
                    Intent().apply {
                        putExtra(IntentKeys.editedThemeId, themeEditorState.editedThemeId)
                    }
                )
                activity.closeScreen(activity)
            }
        }

        if (showCancelSheet) {
            // The sheet stays in composition only while showCancelSheet is true. Discard closes
            // the screen, while keep editing and dismiss both just hide the sheet.
            CustomBottomSheet(
                title = stringResource(R.string.theme_edit_cancel_title),
                subtitle = stringResource(R.string.theme_edit_cancel_message),
                primaryAction = stringResource(R.string.theme_edit_cancel_discard) to {
                    AnalyticsManager2.registerAction(
                        action = "Bottom Sheet - Primary Button Tapped",
                        params = mapOf("type" to "Theme Edit Cancel")
                    )
                    // Closes without calling setResult, so no edited theme id is returned.
                    activity.closeScreen(activity)
                },
                secondaryAction = stringResource(R.string.theme_edit_cancel_keep_editing) to {
                    AnalyticsManager2.registerAction(
                        action = "Bottom Sheet - Secondary Button Tapped",
                        params = mapOf("type" to "Theme Edit Cancel")
                    )
                    // Clearing the flag removes the sheet on the next recomposition and leaves the
                    // editor state untouched.
                    showCancelSheet = false
                },
                onShown = {
                    AnalyticsManager2.registerAction(
                        action = "Bottom Sheet - Viewed",
                        params = mapOf("type" to "Theme Edit Cancel")
                    )
                },
                onDismiss = {
                    AnalyticsManager2.registerAction(
                        action = "Bottom Sheet - Closed",
                        params = mapOf("type" to "Theme Edit Cancel")
                    )
                    showCancelSheet = false
                }
            )
        }

        ThemeEditorScreen(
            state = themeEditorState,
            onModeSelected = viewModel::selectTab,
            onBackgroundSelected = viewModel::selectBackgroundColor,
            onBackgroundImageChanged = viewModel::selectImageBackground,
            onTextOptionSelected = { detailOption: ThemeEditorDetailOption ->
                viewModel.onOptionSelected(detailOption)
            },
            onClose = {
                AnalyticsManager2.registerAction(action = "Theme Editor - Cancel tapped")
                if (themeEditorState.snapshot != themeEditorState.theme) {
                    // Unequal snapshot and theme mean there are edits to lose, so the user must
                    // confirm before leaving.
                    showCancelSheet = true
                } else {
                    // Nothing changed, so the screen closes without asking.
                    activity.closeScreen(activity)
                }
            },
            onSave = viewModel::uploadBackgroundBitmap
        )
    }

    companion object
}
