package game

import kotlinx.serialization.Serializable

// The level test flow's result destination (TestFlowActivity); its other destinations are quiz.TestInfoNavigation,
// TestQuizNavigation and TestAnswersReviewNavigation

@Serializable
data class TestResultRoute(val id: String)
