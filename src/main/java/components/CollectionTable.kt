package components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.ui.platform.LocalContext
import app.theme.AppTheme
import com.velmerel.model.Collection

/** A collection's row: its title and how many quotes it holds; a tap calls onClick. */
@Composable
fun collectionTable(collection: Collection, onClick: () -> Unit) {
    ToonTableActionRow(
        title = collection.title(LocalContext.current),
        modifier = Modifier.clickable(onClick = onClick),
    ) {
        Text(text = collection.count().toString(), color = AppTheme.colors.textSecondary, style = AppTheme.typography.body)
    }
}
