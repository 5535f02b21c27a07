package content

/** The user's own lists that a category can stand for. */
enum class CollectionType {
    Collections,
    Favorites,
    Own,
    PastQuotes,
}
