package quotetext

/**
 * The placeholders a quote text can hold, each with the key it stands under in the text.
 */
enum class PlaceholderType(val key: String) {
    Name("*name*")
}
