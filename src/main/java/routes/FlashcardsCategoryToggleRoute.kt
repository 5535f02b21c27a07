package routes

import kotlinx.serialization.Serializable

/** The flashcards flow's screen for switching the session's categories (FlashcardsActivity). */
@Serializable
object FlashcardsCategoryToggleRoute
