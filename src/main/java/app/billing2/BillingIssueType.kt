/*
 * Stored keys for the two billing issue states. fromKey returns null for unknown or null keys.
 */
package app.billing2

enum class BillingIssueType(val key: String) {
    GracePeriod("grace_period"),
    AccountHold("account_hold");

    companion object {
        fun fromKey(key: String?): BillingIssueType? {
            return values().firstOrNull { it.key == key }
        }
    }
}
