/*
 * Builds the one filter that decides whether an A/B test targets the current user: seven
 * validators, wrapped in a composite that needs every one to match.
 */
package audience

object AudienceRegistry {

    fun create(): ModelFilter {
        return AudienceValidators.create { addValidators(it) }
    }

    /**
     * The order here is the order the results are logged in.
     */
    private fun addValidators(validators: MutableList<ModelFilter>) {
        validators.add(PopulationAudienceValidator())
        validators.add(LanguageAudienceValidator())
        validators.add(RecurringUserAudienceValidator())
        validators.add(EngagementUserAudienceValidator())
        validators.add(GenderAudienceValidator())
        validators.add(OnboardingAudienceValidator())
        validators.add(SubscriptionStatusAudienceValidator())
    }
}
