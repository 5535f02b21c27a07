/*
 * Maps stored string keys to hold types, with null for unknown keys.
 */
package billing

enum class BillingHoldType(val key: String) {
    GracePeriod("grace_period"),
    AccountHold("account_hold");

    companion object {
        fun fromKey(key: String): BillingHoldType? = entries.firstOrNull { it.key == key }
    }
}
