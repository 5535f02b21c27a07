package app.themeeditor

import app.content.FontSize
import kotlin.math.roundToInt

class TabProgressMapper {
    fun progressOf(value: FontSize): Float {
        val total = FontSize.entries.size
        // Never returns 0: the first entry maps to 1/total and the last to 1, e.g. 0.25 and 1.0
        // with four entries.
        return 1f / total * (value.ordinal + 1)
    }

    // Maps a 0..1 progress value onto the nearest entry, clamped to the valid range.
    fun tabAt(progress: Float): FontSize {
        val total = FontSize.entries.size
        // Rounds to the nearest whole position.
        val position = (progress * total).roundToInt()
        val index = (position - 1).coerceIn(0, total - 1)
        return FontSize.entries[index]
    }
}
