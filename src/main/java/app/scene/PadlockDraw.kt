/*
 * Draws a padlock glyph scaled to the current DrawScope size and builds a sample date and time
 * text pair for a locale. The padlock is drawn as three stroked shackle pieces first, then a
 * filled rounded body that covers their lower ends.
 */
package app.scene

import android.text.format.DateFormat
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun DrawScope.drawPadlock(color: Color) {
    // The body starts at 44% of the height; on a 100x100 canvas the stroke is 17 wide, the arc
    // radius 30, and the body spans y 44 to 100.
    val lockTop = size.height * .44f
    val thick = size.width * .17f
    val radius = size.width * .3f
    val halfThick = thick / 2
    // Shackle arc
    drawArc(
        color,
        180f,
        180f,
        false,
        Offset(size.width / 2 - radius, halfThick),
        Size(radius * 2, radius * 2),
        style = Stroke(thick, cap = StrokeCap.Butt)
    )
    // Shackle legs running down into the body
    val legs = Rect(size.width / 2 - radius, halfThick + radius, size.width / 2 + radius, lockTop + thick)
    // The legs start at the arc's centre height and run one stroke width past lockTop, so they
    // reach into the body with no gap.
    drawLine(color, Offset(legs.left, legs.top), Offset(legs.left, legs.bottom), thick)
    drawLine(color, Offset(legs.right, legs.top), Offset(legs.right, legs.bottom), thick)
    val corner = size.width * .2f
    // The body is drawn last, so it paints over the leg ends.
    drawRoundRect(color, Offset(0f, lockTop), Size(size.width, size.height - lockTop), CornerRadius(corner, corner))
}
/**
 * Keeps the current date but sets the time to 11:11, so the time text is always "11:11" in 12-hour
 * form with no AM/PM marker. The date pattern is localized for weekday, day and full month.
 */
fun formatDateTime(locale: Locale):Pair<String,String>{
    val cal=Calendar.getInstance(locale)
    cal[Calendar.HOUR_OF_DAY]=11
    cal[Calendar.MINUTE]=11
    val date=cal.time
    val dateStr=SimpleDateFormat(DateFormat.getBestDateTimePattern(locale,"EEEEdMMMM"),locale).format(date)
    val timeStr=SimpleDateFormat("h:mm",locale).format(date)
    return Pair(dateStr, timeStr)
}
