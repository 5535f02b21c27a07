/*
 * Resolves each tab's localized title from string resources, so it can only be called from a
 * composable; unlike displayName, these titles follow the app's resources.
 */
package app.main

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.main.MainTab.*
import app.res.StringIds
import app.util.WordsLabel

@Composable
fun MainTab.tabTitle(): String {
    return when (this) {
        // Only the first character of the looked-up label is uppercased.
        Words -> stringResource(WordsLabel.resId(true)).replaceFirstChar { ch -> ch.uppercase() }
        Topics -> stringResource(StringIds.tabTopicsTitle)
        Journey -> stringResource(StringIds.tabJourneyTitle)
        Practice -> stringResource(StringIds.tabPracticeTitle)
        Stats -> stringResource(StringIds.tabStatsTitle)
        Profile -> stringResource(StringIds.tabProfileTitle)
    }
}
