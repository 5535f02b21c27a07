/*
 * Named character caps for quote text; Unlimited reports -1.
 */
package com.velmerel.managers

enum class TextLengthLimit(private val charLimit: Int = -1) {
    Unlimited,
    Small(charLimit = 100),
    Medium(charLimit = 150),
    Long(charLimit = 1000),
    ;

    fun getLimit() = charLimit
}
