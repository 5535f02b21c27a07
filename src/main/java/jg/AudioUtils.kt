package jg

import android.content.Context

object AudioUtils {
    /** The raw resource of the reminder sound [id] (0 where the app has none). */
    fun getSoundResId(context: Context, id: String): Int =
        context.resources.getIdentifier(id, "raw", context.packageName)
}
