package onboarding

/** What the onboarding companion says on a step: its line, and the landmark the speech bubble names under it. */
data class StreakMessage(val text: String, val landmark: String)
