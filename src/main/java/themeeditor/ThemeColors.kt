package themeeditor

import android.content.Context
import app.common.util.ColorSpec
import app.common.util.toColorInt
import com.velmerel.model.Theme

/**
 * A theme's text and shadow colours as colour ints, the form the editor's colour options hold, so a
 * theme's "#RRGGBB" and the palette's "#AARRGGBB" of the same colour match.
 */
data class ThemeColors(val text: ColorSpec, val shadow: ColorSpec?) {
    companion object {
        fun resolve(theme: Theme, context: Context) = ThemeColors(
            text = ColorSpec.Computed(theme.colorValue.toColorInt(context)),
            shadow = theme.getShadowColorValue()?.let { ColorSpec.Computed(it.toColorInt(context)) },
        )
    }
}
