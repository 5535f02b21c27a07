/*
 * Restore screen state: pending UI action and origin, both null until set.
 */
package premium2

import app.category.picker.UiAction

data class RestorePremiumState(val uiAction2: UiAction? = null,
                               val origin: String? = null)
