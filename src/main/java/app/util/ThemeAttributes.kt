package app.util

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

/**
 * The colour the context's theme gives the attribute [attr]: its inline value, or the colour
 * resource it points at; for a drawable (a dialog theme's window background), the theme's
 * background colour.
 */
fun Context.resolveColorAttribute(@AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    return if (typedValue.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
        typedValue.data
    } else if (resources.getResourceTypeName(typedValue.resourceId) == "drawable") {
        resolveColorAttribute(android.R.attr.colorBackground)
    } else {
        ContextCompat.getColor(this, typedValue.resourceId)
    }
}
