/*
 * Converts a legacy theme record into a Theme. Alignment, background type and text case are looked
 * up by name with valueOf, and stroke goes through ScaleLevel.parse; the other fields are copied
 * as they are.
 */
package widgets

import com.velmerel.model.BackgroundTheme
import com.velmerel.model.Theme
import app.content.MediaType2
import app.content.ScaleLevel
import app.content.TextAlignment
import app.content.TextCase

fun LegacyThemeDataModel.toTheme(): Theme {
    return Theme(
        id = id,
        name = name,
        alignment = TextAlignment.valueOf(alignment),
        backgroundTheme = BackgroundTheme(
            MediaType2.valueOf(background.type),
            background.name
        ),
        font = font,
        stroke = ScaleLevel.parse(stroke),
        textCase = TextCase.valueOf(capitalization),
        shadowColor = shadowColor,
        textColor = textColor,
        textSize = textSize
    )
}
