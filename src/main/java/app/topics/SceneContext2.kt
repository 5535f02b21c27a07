package app.topics

/**
 * The special topics that open an empty-content screen while they hold nothing (or, for reframing
 * thoughts, hand back to the caller); callers map each to its "from…" key.
 */
enum class SceneContext2 {
    Own,
    Favorites,
    Collections,
    ReframingThoughts,
}
