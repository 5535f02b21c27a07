package entities

/**
 * The parts of a word a widget can show. A widget stores the names of the fields it hides.
 */
enum class ContentField {
    pronunciation,
    definition,
    example;

    /** Each field beside the word is a premium one: without premium it shows locked. */
    val isPremium: Boolean get() = true
}
