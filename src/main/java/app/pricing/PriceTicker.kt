package app.pricing

import kotlin.math.pow
import kotlin.math.roundToLong

/** The prices a sale counts down through, from the regular price to the sale price. */
object PriceTicker {
    private val number = Regex("\\d(?:[\\d.,\\u00a0 ]*\\d)?")

    /**
     * [count] prices going evenly from [fromMicros] down to [toMicros], each written in the form of
     * [priceText] (its currency sign and decimal separator); the last is [priceText] itself. When the
     * regular price is not above the sale price, or the text holds no number, only [priceText].
     */
    fun priceSteps(fromMicros: Long, toMicros: Long, priceText: String, count: Int = 7): List<String> {
        val match = number.find(priceText)
        if (fromMicros <= toMicros || toMicros <= 0L || count < 2 || match == null) return listOf(priceText)
        val digits = match.value
        // "4.99" or "4,99": a separator followed by the last one or two digits marks the decimals.
        val separatorAt = digits.indexOfLast { it == '.' || it == ',' }
        val decimals = if (separatorAt >= 0 && digits.length - separatorAt - 1 in 1..2) digits.length - separatorAt - 1 else 0
        val separator = if (decimals > 0) digits[separatorAt] else '.'
        return (0 until count).map { step ->
            if (step == count - 1) return@map priceText
            val micros = fromMicros - (fromMicros - toMicros) * step / (count - 1)
            val scaled = (micros / 10.0.pow(6 - decimals)).roundToLong()
            val whole = scaled / 10.0.pow(decimals).toLong()
            val fraction = scaled % 10.0.pow(decimals).toLong()
            val amount = if (decimals == 0) "$whole" else "$whole$separator${fraction.toString().padStart(decimals, '0')}"
            priceText.replaceRange(match.range, amount)
        }
    }
}
