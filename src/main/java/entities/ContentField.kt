package entities

/**
 * The parts of a word a widget can show. A widget stores the names of the fields it hides.
 */
enum class ContentField {
    pronunciation,
    definition,
    example,
}
