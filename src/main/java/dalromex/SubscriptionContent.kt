/*
 * Fills the Subscription card with four rows: one that runs the caller's callback, the number from
 * SettingsManager.getAbPopulation, and the premium and trial override rows.
 */
package dalromex

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.velmerel.managers.SettingsManager

class SubscriptionContent(private val onClick: () -> Unit) {
    @Composable
    fun render(cardScope: ColumnScope) {
        showActionRow("Subscription Screens", onClick = onClick)
        showPopulationRow(label = "Current Population", value = SettingsManager.getAbPopulation())
        showPremiumOverrideRow()
        showTrialOverrideRow()
    }
}
