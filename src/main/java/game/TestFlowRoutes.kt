package game

import kotlinx.serialization.Serializable

// Destinations of the level test flow (TestFlowActivity)

@Serializable
object TestIntroRoute

@Serializable
object TestQuizRoute

@Serializable
data class TestResultRoute(val id: String)

@Serializable
data class TestPracticeRoute(val id: String)
