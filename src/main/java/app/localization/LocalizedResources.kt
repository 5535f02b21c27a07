/*
 * Resources that share the base's assets, display metrics and configuration, but can replace text
 * and string lookups with copies from AbTestsCopyStore. The copies are keyed by resource entry
 * name, and the base value is used when no String copy exists.
 */
package app.localization

import android.content.Context
import android.content.res.Resources
import abtest.AbTestsCopyStore
import app.common.util.getAppPreferences2

class LocalizedResources(
    context: Context,
    baseResources: Resources
) : Resources(
    baseResources.assets,
    baseResources.displayMetrics,
    baseResources.configuration
) {
    private val store = AbTestsCopyStore(getAppPreferences2(context))

    /**
     * Passes straight through, so string arrays are never replaced.
     */
    override fun getStringArray(id: Int): Array<String> {
        return super.getStringArray(id)
    }

    override fun getText(id: Int): CharSequence {
        // getResourceEntryName throws NotFoundException for an unknown id before any fallback is
        // tried.
        val key = getResourceEntryName(id)
        // Copies are reloaded on every call. For example, an id whose entry name is "title" uses a
        // String stored under "title". A missing or non-String value falls back to the base text.
        return store.loadCopies()[key] as? String
            ?: super.getText(id)
    }

    override fun getString(id: Int): String {
        val key = getResourceEntryName(id)
        // Same lookup as getText, falling back to super.getString.
        return store.loadCopies()[key] as? String
            ?: super.getString(id)
    }
}
