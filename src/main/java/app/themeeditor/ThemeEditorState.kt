/*
 * Immutable editor state: a snapshot and a working theme, the quote and background being styled,
 * the selected tab, the text tabs and the status flags.
 */
package app.themeeditor

import com.velmerel.model.BackgroundTheme
import com.velmerel.model.UserQuote
import theme.ThemeDetail

data class ThemeEditorState(
    val snapshot: ThemeDetail,
    val theme: ThemeDetail = snapshot,
    val userQuote: UserQuote,
    val backgroundTheme: BackgroundTheme,
    val currentTab: EditorTab = EditorTab.Image,
    val textTabs: List<EditorTab> = emptyList(),
    val isEdited: Boolean = false,
    val isDone: Boolean = false,
    val isTransparent: Boolean = false,
    val editedThemeId: String = ""
)
