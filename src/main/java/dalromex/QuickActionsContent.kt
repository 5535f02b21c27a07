/*
 * Draws three tappable rows inside the Quick Actions card. The first row runs the caller's
 * callback. The other two pass the held activity or context to AppStateManager.
 */
package dalromex

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.velmerel.managers.AppStateManager

class QuickActionsContent(
    private val onChangeTestVariants: () -> Unit,
    private val activity: ComponentActivity,
    private val context: Context,
) {
    @Composable
    fun render(cardScope: ColumnScope) {
        showActionRow("Change Test Variants", onClick = onChangeTestVariants)
        showActionRow("Skip Onboarding") { skipOnboarding(activity) }
        // Marked destructive, so showActionRow colours this label with the theme's error colour.
        showActionRow("Reset Onboarding", destructive = true) { resetOnboarding(context = context) }
    }

    private fun skipOnboarding(activity: ComponentActivity) {
        AppStateManager.restartToQuotesHome(activity)
    }

    private fun resetOnboarding(context: Context) {
        AppStateManager.resetAppData(context)
    }
}
