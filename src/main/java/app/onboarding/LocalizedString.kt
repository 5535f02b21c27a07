package app.onboarding

import android.content.Context
import app.common.util.getStringIdByName
import app.common.util.withLocale

/** The app's string resource named key, in the app language; the key itself when there is none. */
fun localizedString(key: String, context: Context): String {
    val id = context.getStringIdByName(key)
    return if (id != 0) context.withLocale().getString(id) else key
}
