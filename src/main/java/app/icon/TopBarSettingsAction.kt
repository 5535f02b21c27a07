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
        AnalyticsManager2.trackSettingsClick(from = "More - Settings")
        ActionNavigationText(
            title = stringResource(R.string.str_settings),
            onClick = ::openSettings
        )
    }

    /**
     * Settings is reached only through onSectionClicked; this class does no navigation itself.
     */
    private fun openSettings() {
        onSectionClicked(SectionType.Settings)
    }
}
