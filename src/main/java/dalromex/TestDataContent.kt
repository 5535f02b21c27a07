/*
 * Shows a caption and two buttons that seed test quotes, collections and favorites. Each button
 * launches seedToolkitData in the screen's coroutine scope, with false for Small and true for Big.
 * A toast follows once seeding returns.
 */
package dalromex

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.ui.tables.PrimaryButton
import com.velmerel.managers.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TestDataContent(private val scope: CoroutineScope) {
    @Composable
    fun render(cardScope: ColumnScope) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = "Generate Own Quotes, Collections and Favorites",
                style = AppTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(16.dp))
            // Both buttons take weight 1f, so they split the row's width evenly after the 8 dp
            // gap.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                PrimaryButton(
                    text = "Small",
                    modifier = Modifier.weight(1f),
                ) { launchSmallDataGeneration(scope) }
                PrimaryButton(
                    text = "Big",
                    modifier = Modifier.weight(1f),
                ) { launchBigDataGeneration(scope) }
            }
        }
    }

    private fun launchSmallDataGeneration(scope: CoroutineScope) {
        scope.launch {
            // Small run: 10 quotes are read, 3 of them become favorites, and 201 own quotes are
            // added.
            seedToolkitData(false)
            // The toast runs in the same coroutine after the seeding call. It appears only once
            // seedToolkitData returns and is skipped if seeding throws.
            ToastManager.showMessage("Data generated successfully")
        }
    }

    private fun launchBigDataGeneration(scope: CoroutineScope) {
        scope.launch {
            // Big run: up to 1000 quotes are read, the first 200 become favorites, and the same
            // 201 own quotes are added.
            seedToolkitData(true)
            ToastManager.showMessage("Data generated successfully")
        }
    }
}
