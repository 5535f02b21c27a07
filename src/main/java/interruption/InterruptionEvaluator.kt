/*
 * Decides eligibility from an interruption's own list of field, operator and value conditions, all
 * of which must hold. Each field is mapped to a number read or derived from the context, and the
 * value string is parsed to a number. The two are then compared with the operator. Booleans become
 * 1.0 or 0.0, so "true" equals a set flag. An unknown field, an unparsable value or an unknown
 * operator fails that condition, and with it the interruption.
 */
package interruption

import app.common.util.logWithTag
import app.interruption.Interruption
import com.velmerel.interruptions.model.ConditionDto
import java.util.concurrent.TimeUnit

class InterruptionEvaluator : InterruptionCondition {
    override fun matches(interruption: Interruption, context: InterruptionContext): Boolean {
        val conditions = interruption.conditions
        // An empty list matches unconditionally.
        if (conditions.isEmpty()) return true

        // Stops at the first failing condition; the return leaves matches itself, not just the
        // lambda.
        conditions.forEach { condition ->
            if (!matchesCondition(condition, context, interruption.id)) return false
        }

        return true
    }

    private fun compareValues(left: Double, right: Double, operator: String): Boolean {
        // Both = and == mean equality, and any other operator string yields false rather than an
        // error.
        return when (operator) {
            "=",
            "==" -> left == right
            "!=" -> left != right
            ">" -> left > right
            "<" -> left < right
            ">=" -> left >= right
            "<=" -> left <= right
            else -> false
        }
    }

    private fun daysSinceShown(context: InterruptionContext, interruptionId: String): Double {
        val timestamp = context.lastShownTimestamps[interruptionId] ?: 0L
        return daysSince(timestamp)
    }

    private fun daysSince(timestamp: Long): Double {
        // A timestamp of 0 means never recorded and maps to 9999 days, so "days since" conditions
        // treat it as long ago.
        if (timestamp == 0L) return 9999.0
        val timeDiff = System.currentTimeMillis() - timestamp
        // Truncates to whole days, so an action 47 hours ago gives 1.0.
        return TimeUnit.MILLISECONDS.toDays(timeDiff).toDouble()
    }

    private fun matchesCondition(dto: ConditionDto, context: InterruptionContext, interruptionId: String): Boolean {
        // If either side fails to resolve, the condition fails without a comparison.
        val actual = fieldValue(dto.field, context, interruptionId) ?: return false
        val expected = parseValue(dto.value) ?: return false
        return compareValues(actual, expected, dto.operator)
    }

    /**
     * Booleans are matched case-insensitively, so "TRUE" becomes 1.0; "3" becomes 3.0 and "abc"
     * becomes null.
     */
    private fun parseValue(value: String): Double? = when (value.lowercase()) {
        "true" -> 1.0
        "false" -> 0.0
        else -> value.toDoubleOrNull()
    }

    private fun fieldValue(field: String, context: InterruptionContext, interruptionId: String): Double? {
        return when (field) {
            // Behavioral metrics
            "daysSinceFirstSession" -> context.daysSinceFirstSession.toDouble()
            "readCount" -> context.totalSwipes.toDouble()
            "readQuotes" -> context.totalSwipes.toDouble()
            "sessions" -> context.totalSwipes.toDouble()
            "favorites" -> context.favoritesCount.toDouble()
            "shareCompleted" -> context.sharedQuotesCount.toDouble()
            "encourageUsersToSaveCounter" -> context.savedInCollectionsCount.toDouble()
            "homeScreenCount" -> context.homeScreenCount.toDouble()
            "themesScreenCount" -> context.themesScreenCount.toDouble()
            "paywallsViewedCount" -> context.paywallsViewedCount.toDouble()

            // Time-based metrics
            "daysSinceLastFavorite" -> daysSince(context.lastFavoriteActionTimestamp)
            "daysSinceLastShare" -> daysSince(context.lastShareActionTimestamp)
            "daysSinceLastShown" -> daysSinceShown(context, interruptionId)
            "daysSinceLastRatePrompt" -> daysSinceShown(context, "rateApp")
            "daysSincePracticeAccess" -> context.daysSincePracticeAccess.toDouble()

            // Permission & state flags
            "hasNotificationPermission" -> boolToDouble(context.hasNotificationPermission)
            "hasHomeScreenWidgets" -> boolToDouble(context.hasHomeScreenWidgets)
            "isRateDone" -> boolToDouble(context.isRateDone)
            "hasBeenPremium" -> boolToDouble(context.hasBeenPremium)
            "isPremiumExpired" -> boolToDouble(context.hasBeenPremium)
            "hasFullAccess" -> boolToDouble(context.isPremium)
            "hasBeenShown" -> {
                // Ids absent from the map count as 0, so any count above 0 reads as shown.
                val count = context.shownCounts[interruptionId] ?: 0
                if (count > 0) 1.0 else 0.0
            }

            else -> {
                // Logs the field and returns null, so matchesCondition rejects this condition.
                logWithTag(TAG, "Unknown condition field: '$field' (interruption: $interruptionId)")
                null
            }
        }
    }


    private fun boolToDouble(value: Boolean): Double = if (value) 1.0 else 0.0

    private companion object {
        const val TAG = "InterruptionEvaluator"
    }
}
