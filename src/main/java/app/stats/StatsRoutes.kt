package app.stats

/**
 * The navigation graph of the stats screens.
 */
enum class StatsGraph(val route: String) {
    Stats("stats"),
}

/**
 * The sections of the stats graph: the main stats and the streaks screen.
 */
enum class StatsSection(val route: String) {
    Main("stats_main"),
    Streaks("stats_streaks"),
}
