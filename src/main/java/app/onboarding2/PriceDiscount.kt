package app.onboarding2

import com.velmerel.managers.IntentFactory

/**
 * How much [price] takes off [originalPrice], as a percent such as "30%"; both are the store's
 * price texts, read as their first number ("0%" when either has none or the price is not lower).
 */
fun formatDiscount(price: String, originalPrice: String): String {
    fun amount(text: String) = Regex("""\d+(?:[.,]\d+)?""").find(text)?.value?.replace(',', '.')?.toDoubleOrNull()
    return "${IntentFactory.calculateDiscountPercent(amount(originalPrice), amount(price)) ?: 0}%"
}
