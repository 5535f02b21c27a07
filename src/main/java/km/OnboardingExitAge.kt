package km

/** How many hours ago the onboarding exit counts as having happened, set for testing. */
object OnboardingExitAge {
    @Volatile
    var ageOnbExitHours: Long = 0L
        private set

    fun setAgeOnbExitHours(hours: Long) {
        ageOnbExitHours = hours
    }
}
