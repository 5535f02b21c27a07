package extensions

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** The colour of a resource, in the view's context. */
fun View.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)
