/*
 * Renders one collection as a table row whose click reports that same collection back to the
 * caller.
 */
package app.collections

import androidx.compose.runtime.Composable
import com.velmerel.model.Collection
import app.ui.tables.CollectionTable

@Composable
internal fun CollectionItemContent(collection: Collection, onCollClick: (Collection) -> Unit) {
    CollectionTable(collection) { onCollClick(collection) }
}
