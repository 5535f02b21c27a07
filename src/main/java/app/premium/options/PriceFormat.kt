/*
 * Value holder for a price split into prefix, suffix and number parts.
 */
package app.premium.options

internal data class PriceFormat(val prefix: String, val suffix: String, val decimals: Int, val separator: Char, val numberPart: String)
