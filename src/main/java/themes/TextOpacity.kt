package themes

import app.common.util.ColorSpec
import app.common.util.toColorSpec
import theme.ThemeDetail

/** The opacity of the theme's text, from the alpha its text colour carries (opaque without one). */
fun textOpacityOf(theme: ThemeDetail): Float =
    when (val color = theme.textColor.toColorSpec()) {
        is ColorSpec.Serialized -> color.alpha.toInt(16) / 255f
        else -> 1f
    }
