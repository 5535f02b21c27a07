package flashcards

import kotlinx.serialization.Serializable

// Destinations of the flashcards flow (FlashcardsActivity)

@Serializable
object FlashcardsStartRoute

/** A session over the quotes of the chosen categories (their ids). */
@Serializable
data class FlashcardsSessionRoute(val categories: List<String>)

@Serializable
object FlashcardsSummaryRoute
