/*
 * Composes a HomeBottomBar with freshly remembered state, all three flags false, a plain Modifier
 * and seven no-op callbacks.
 */
package app.home.feed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object SheetLambda {
    val instance: @Composable () -> Unit = {
        val categoriesState = rememberHomeBottomBarState()
        HomeBottomBar(
            categoriesState, false, false, false,
            Modifier, {}, {}, {}, {}, {}, {}, {})
    }
}
