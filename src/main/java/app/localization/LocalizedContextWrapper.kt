/*
 * Applies AdLoadManager.theme to a base context and serves its resources through
 * LocalizedResources, which lets string lookups be replaced by stored copies.
 */
package app.localization

import android.content.Context
import android.content.res.Resources
import androidx.appcompat.view.ContextThemeWrapper
import app.resources.AdLoadManager

class LocalizedContextWrapper(base: Context) : ContextThemeWrapper(base, AdLoadManager.theme) {

    /**
     * Builds a new LocalizedResources, and with it a new copy store, on every call.
     */
    override fun getResources(): Resources {
        val original = baseContext.resources
        return LocalizedResources(baseContext, original)
    }
}
