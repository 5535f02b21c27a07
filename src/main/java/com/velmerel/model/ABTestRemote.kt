/*
 * Holds an A/B test definition decoded from JSON with kotlinx.serialization, where snake_case keys
 * map onto Kotlin properties and absent optional keys fall back to null or empty lists. Computed
 * getters read the immutable constructor values to classify the day-range filters and to label the
 * winning variant, so nothing here is shared or ordered.
 */
package com.velmerel.model

import app.content.ComparisonOperator
import app.content.PolicySection
import app.content.RolloutStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only status and variants lack defaults, so decoding throws when either key is missing from the
 * payload.
 */
@Serializable
data class ABTestRemote(
    val name: String = "",
    val status: RolloutStatus,
    val type: PolicySection = PolicySection.basic,
    val variants: Int,
    val language: String? = null,
    @SerialName("gender")
    val genders: List<String>? = listOf(),
    val parameters: List<TestTerms>? = listOf(),
    @SerialName("winning_variant")
    val winningVariant: Int? = null,
    @SerialName("closed_variants")
    val closedVariants: List<Int>? = listOf(),
    @SerialName("terms")
    val testTerms: List<TestTerms>? = listOf(),
    @SerialName("min_days_since_first_session")
    val minDaysSinceFirstSession: Int? = null,
    @SerialName("max_days_since_first_session")
    val maxDaysSinceFirstSession: Int? = null,
    @SerialName("min_days_since_last_app_engagement")
    val minDaysSinceLastAppEngagement: Int? = null,
    @SerialName("max_days_since_last_app_engagement")
    val maxDaysSinceLastAppEngagement: Int? = null,
    @SerialName("onboarding_complete")
    val onboardingComplete: Boolean? = null,
    @SerialName("subscription_status")
    val subscriptionStatus: List<String>? = listOf(),
    @SerialName("populations_included")
    val populations: List<Int>? = listOf()
) {
    val firstSessionRange: ComparisonOperator get() {
        // Picks the operator from which bounds are present: min 3 with max 10 gives between, min 3
        // alone gives less, max 10 alone gives more, and neither gives all.
        return if (minDaysSinceFirstSession != null && maxDaysSinceFirstSession != null) ComparisonOperator.between
        else if (minDaysSinceFirstSession != null) ComparisonOperator.less
        else if (maxDaysSinceFirstSession != null) ComparisonOperator.more
        else ComparisonOperator.all
    }
    val lastEngagementRange: ComparisonOperator get() {
        // Uses the same presence rules as firstSessionRange, applied to the last-engagement
        // bounds.
        return if (minDaysSinceLastAppEngagement != null && maxDaysSinceLastAppEngagement != null) ComparisonOperator.between
        else if (minDaysSinceLastAppEngagement != null) ComparisonOperator.less
        else if (maxDaysSinceLastAppEngagement != null) ComparisonOperator.more
        else ComparisonOperator.all
    }

    // Maps the 1-based winning variant index to a letter; anything else is "K"
    val winningVariantLetter: String get() {
        // A null winningVariant also falls to "K", as do 0, negatives and 11 or more.
        return when(this.winningVariant) {
            1 -> "A"
            2 -> "B"
            3 -> "C"
            4 -> "D"
            5 -> "E"
            6 -> "F"
            7 -> "G"
            8 -> "H"
            9 -> "I"
            10 -> "J"
            else -> "K"
        }
    }
}
