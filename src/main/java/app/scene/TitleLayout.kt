/*
 * Lays out a one-line title with an Android Paint: it measures the line height and total width,
 * then cuts the text into character clusters and turns each one into a vector outline. Each
 * outline sits at its advance within the full run, with a box spanning that advance and the full
 * line height. All of this work happens once, in init. scaleToWidth later derives a shrink factor
 * from the measured width.
 */
package app.scene

import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.asComposePath
import java.text.BreakIterator
import kotlin.math.max

internal class TitleLayout(
    text: String,
    val textSize: Float,
    typeface: Typeface?
) {
    /**
     * Returns [start, end) ranges. If any character is outside the listed scripts, the whole
     * string becomes one range and is drawn as a single item.
     */
    private fun splitCharacters(s: String): List<Pair<Int, Int>> {
        if (s.isEmpty()) return emptyList()

        // Не режем строку прямо «в лоб», пока не убедимся, что все символы из поддерживаемых алфавитов
        if (!s.all { c -> isSupportedChar(c) }) {
            // fallback: вообще не режем на отдельные глифы
            return listOf(0 to s.length)
        }

        // безопасное «взятие по символам» (в т.ч. суррогатные пары)
        val breakIterator = BreakIterator.getCharacterInstance()
        breakIterator.setText(s)

        val out = ArrayList<Pair<Int, Int>>()
        var start = breakIterator.first()
        var end = breakIterator.next()
        // Each pair of neighbouring boundaries gives one cluster, so the ranges cover the text
        // without gaps.
        while (end != BreakIterator.DONE) {
            out.add(start to end)
            start = end
            end = breakIterator.next()
        }
        return out
    }

    private fun isSupportedChar(c: Char): Boolean {
        // Each UTF-16 unit is checked on its own, so a surrogate half counts as UNKNOWN and sends
        // the text to the fallback.
        val script = Character.UnicodeScript.of(c.code)
        return when (script) {
            Character.UnicodeScript.COMMON,      // пробелы, пунктуация
            Character.UnicodeScript.INHERITED,   // диакритика
            Character.UnicodeScript.LATIN,       // A–Z, a–z, Ä и т.п.
            Character.UnicodeScript.CYRILLIC,    // А–я, Ёё
            Character.UnicodeScript.GREEK,
            Character.UnicodeScript.HAN,         // CJK
            Character.UnicodeScript.HIRAGANA,
            Character.UnicodeScript.KATAKANA,
            Character.UnicodeScript.HANGUL,      // Korean
                -> true

            else
                -> false
        }
    }

    val height: Float
    val width: Float
    val glyphs: List<TitleItem>

    init {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.typeface = typeface ?: Typeface.DEFAULT_BOLD
            this.textSize = textSize
            this.letterSpacing = 0.04f // небольшой трекинг
        }

        val metrics = paint.fontMetrics
        height = metrics.descent - metrics.ascent
        width = paint.measureText(text)

        val ascent = -metrics.ascent

        glyphs = splitCharacters(text).map { (start, end) ->
            val x = paint.getRunAdvance(text, 0, text.length, 0, text.length, false, start)
            val right = paint.getRunAdvance(text, 0, text.length, 0, text.length, false, end)

            val path = Path()
            // Drawing on a baseline at ascent puts the line top at y=0, matching the box.
            paint.getTextPath(text, start, end, x, ascent, path)

            TitleItem(path.asComposePath(), Rect(x, 0f, right, height))
        }
    }

    /**
     * Int.MAX_VALUE means no limit. A 400px title in 300px gives 0.75, while in 100px the 0.25
     * result is clamped to 0.5.
     */
    fun scaleToWidth(width: Int): Float {
        val w = this.width
        if (w <= 0f || width == Int.MAX_VALUE) return 1f
        if (w <= width.toFloat()) return 1f
        return max(width.toFloat() / w, 0.5f)
    }
}

/** One glyph cluster of a title: its [outline] and its [box] within the line. */
internal class TitleItem(val outline: androidx.compose.ui.graphics.Path, val box: Rect)
