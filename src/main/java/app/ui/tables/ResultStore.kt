/*
 * Keeps the latest TextLayoutResult per key, replacing any earlier one for the same key.
 */
package app.ui.tables

import androidx.compose.ui.text.TextLayoutResult
import xl.ConditionChecker

class ResultStore {
    private val results = HashMap<Any, TextLayoutResult>()

    /**
     * True if any stored layout passes ConditionChecker on its text, line count and per-line end
     * offsets; an empty store gives false.
     */
    fun hasMatchingResult(): Boolean = results.values.any { result ->
        ConditionChecker.check(result.layoutInput.text.text, result.lineCount) { index ->
            result.getLineEnd(index)
        }
    }

    fun removeResult(key: Any) {
        results.remove(key)
    }

    fun putResult(key: Any, result: TextLayoutResult) {
        results[key] = result
    }
}
