/*
 * Adapts onShortcut into a plain (ContentListShortcutKind) -> Unit function. The constructor
 * captures the screen state, scope, context, launcher, dismiss callback and snackbar state. Each
 * call forwards them together with the chosen kind.
 */
package favorites.screen

import android.content.Context
import com.velmerel.view.components.ContentListShortcutKind
import com.velmerel.managers.MutableSnackbarHostState
import kotlinx.coroutines.CoroutineScope
import androidx.activity.result.ActivityResultLauncher
import android.content.Intent

internal class ShortcutAdapter(
    private val state: FavoritesState,
    private val scope: CoroutineScope,
    private val context: Context,
    private val launcher: ActivityResultLauncher<Intent>,
    private val onDismiss: (ContentListShortcutKind) -> Unit,
    private val snackbarState: MutableSnackbarHostState
) : (ContentListShortcutKind) -> Unit {
    /**
     * The state is fixed when the adapter is built, so seeing a newer FavoritesState needs a new
     * adapter.
     */
    override fun invoke(kind: ContentListShortcutKind) {
        onShortcut(state, scope, context, launcher, onDismiss, snackbarState, kind)
    }
}
