/*
 * Collects query conditions per column as strings made of the operator's value, a dot and the
 * value; whereEquals and whereLike go through addCondition, and getParams returns a copy of the
 * map.
 */
package app.query

import app.conversion.PropertyConverter

class ConditionBuilder(private val propertyConversionMethod: PropertyConverter, private val _params: MutableMap<String, List<String>> = LinkedHashMap(), private val negated: Boolean = false) {
    fun whereEquals(column: String, value: Any) {
        addCondition(column, ThemeAction.EQ, value)
    }

    fun addCondition(column: String, operator: ThemeAction, value: Any?) {
        val map = getParams()[column] ?: emptyList()
        // Appends rather than replaces, so a column given twice keeps both conditions in call
        // order.
        _params.put(column, map + listOf(operator.value + "." + value))
    }

    fun getParams(): Map<String, List<String>> {
        return _params.toMap()
    }

    fun whereLike(column: String, pattern: String) {
        addCondition(column, ThemeAction.LIKE, pattern)
    }
}
