package game

import kotlinx.serialization.Serializable

// Destinations of the level test flow (TestFlowActivity)

@Serializable
object TestIntroRoute

@Serializable
object TestQuizRoute

@Serializable
data class TestResultRoute(val resultId: String)

@Serializable
data class TestPracticeRoute(val resultId: String)
