package xl

/**
 * Tells whether a laid-out text breaks a word across two lines: a line other than the last that
 * ends between two letters or digits.
 */
object ConditionChecker {
    fun check(text: CharSequence, lineCount: Int, lineEnd: (Int) -> Int): Boolean {
        for (line in 0 until lineCount - 1) {
            val end = lineEnd(line)
            if (end in 1 until text.length && text[end - 1].isLetterOrDigit() && text[end].isLetterOrDigit()) return true
        }
        return false
    }
}
