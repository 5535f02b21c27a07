package strings

import android.content.Context
import app.common.util.getStringIdByName
import app.common.util.withLocale

/** The app's strings looked up by name, in the app's language. */
object LocalizedStrings {
    /** The string named [key], or "" when the app has none. */
    fun get(context: Context, key: String): String {
        val id = context.getStringIdByName(key)
        return if (id != 0) context.withLocale().getString(id) else ""
    }
}
