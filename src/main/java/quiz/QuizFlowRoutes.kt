package quiz

import kotlinx.serialization.Serializable

// Destinations of the quiz flow (QuizFlowActivity)

@Serializable
object QuizRoute

@Serializable
data class ResultsRoute(val id: String)

@Serializable
data class FollowUpRoute(val quizId: String)

@Serializable
object ReminderSetupRoute
