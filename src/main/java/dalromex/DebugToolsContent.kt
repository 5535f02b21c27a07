/*
 * Wraps a close navigation icon for the toolkit top bar; tapping it runs the supplied onClick
 * callback.
 */
package dalromex

import androidx.compose.runtime.Composable
import com.velmerel.view.components.CloseNavigationIcon

class DebugToolsContent(private val onClick: () -> Unit) {
    @Composable
    fun render() {
        CloseNavigationIcon { invokeAction(onClick) }
    }

    private fun invokeAction(function: () -> Unit) {
        function()
    }
}
