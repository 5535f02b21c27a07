package app.icon

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R
import app.content.SectionType
import com.velmerel.view.components.ActionNavigationText
import com.velmerel.managers.AnalyticsManager2

/**
 * Top bar action that opens Settings through the section callback.
 */
class TopBarSettingsAction(
    private val onSectionClicked: (SectionType) -> Unit
) {

    @Composable
    fun renderTopBarActions() {
        ActionNavigationText(
            title = stringResource(R.string.str_settings),
            onClick = ::openSettings
        )
    }

    /**
     * Settings is reached only through onSectionClicked; this class does no navigation itself.
     * The settings click is logged here, only when settings is tapped.
     */
    private fun openSettings() {
        AnalyticsManager2.trackSettingsClick(from = "More - Settings")
        onSectionClicked(SectionType.Settings)
    }
}
