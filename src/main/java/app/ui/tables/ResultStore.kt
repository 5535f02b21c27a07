package app.ui.tables

import w2.p0_2
import xl.ConditionChecker

internal class ResultStore {
    private val results = HashMap<Any, p0_2>()

    /**
     * True when any stored result passes ConditionChecker.check, and false for an empty store.
     */
    fun hasMatchingResult(): Boolean = results.values.any { result ->
        ConditionChecker.check(result.l().j().k(), result.n()) { index ->
            result.u(index)
        }
    }

    fun removeResult(key: Any) {
        results.remove(key)
    }

    /**
     * A second put under the same key replaces the earlier result.
     */
    fun putResult(key: Any, result: p0_2) {
        results[key] = result
    }
}
