package ads

/**
 * The ads consent state at start-up. The consent form itself needs an Activity (AdsConsentManager
 * shows it), so start-up only records that consent is to be asked for.
 */
object ConsentManager {
    /** Set once the user has answered the consent form. */
    @Volatile
    var isConsentGiven: Boolean = false

    @Volatile
    var isConsentRequested: Boolean = false
        private set

    fun requestConsent() {
        isConsentRequested = true
    }
}
