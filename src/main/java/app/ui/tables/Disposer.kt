/*
 * Compose disposal result that removes value from store on dispose; null store does nothing.
 */
package app.ui.tables

import androidx.compose.runtime.DisposableEffectResult

class Disposer(
    private val store: ResultStore?,
    private val value: Any
) : DisposableEffectResult {
    override fun dispose() {
        store?.removeResult(value)
    }
}
