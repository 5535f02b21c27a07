package goals

enum class GoalType {
    Favorites,
    Collections,
    Reads;

    /**
     * The name a goal's progress and date are stored under.
     */
    fun key(): String = name.lowercase()
}
