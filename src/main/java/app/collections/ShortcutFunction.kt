/*
 * Wraps onShortcut as a function object: the screen state, scope, context, launcher, collection,
 * update callback and snackbar host are captured once in the constructor, so callers pass only the
 * shortcut kind.
 */
package app.collections

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import android.content.Intent
import com.velmerel.managers.MutableSnackbarHostState
import com.velmerel.model.Collection
import components.ContentListShortcutKind
import kotlinx.coroutines.CoroutineScope

/**
 * Reference to onShortcut bound to the state of the collection content list screen.
 */
class ShortcutFunction(
    private val contentListUiState: CollectionsQuotesState,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val intentLauncher: ActivityResultLauncher<Intent>,
    private val collection: Collection,
    private val onCollectionUpdated: (Collection) -> Unit,
    private val snackbarHostState: MutableSnackbarHostState
) : (ContentListShortcutKind) -> Unit {
    /**
     * Each invocation forwards all captured values, followed by the given kind, to onShortcut.
     */
    override fun invoke(contentListKind: ContentListShortcutKind) {
        onShortcut(contentListUiState, coroutineScope, context, intentLauncher, collection, onCollectionUpdated, snackbarHostState, contentListKind)
    }
}
