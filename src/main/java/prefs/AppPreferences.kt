/*
 * Keeps a Context set by initContext and opens the package's private preferences file from it as a
 * PreferenceStore.
 */
package prefs

import android.content.Context

private var appContext: Context? = null

fun initContext(context: Context?) {
    appContext = context
}

fun createPreferences(): PreferenceStore {
    // Throws NullPointerException if initContext was never called or was given null.
    val context = appContext!!
    val preferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
    return SharedPreferencesStore(preferences)
}
