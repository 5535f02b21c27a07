package billing

/**
 * How a paywall's purchase or restore ended. Success covers a purchase (Purchased) and a restore
 * (Restored); Failure a failed one (Failed); Cancelled one the user left (None); Purchase asks for
 * the plan to be chosen before the purchase.
 */
sealed class PremiumResult {
    sealed class Success : PremiumResult()
    object Purchased : Success()
    object Restored : Success()

    sealed class Failure : PremiumResult()
    object Failed : Failure()

    sealed class Cancelled : PremiumResult()
    object None : Cancelled()

    object Purchase : PremiumResult()
}
