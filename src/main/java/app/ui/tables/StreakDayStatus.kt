package app.ui.tables

/**
 * How a day of the streak row is drawn: done, still open, or kept by a freeze.
 */
enum class StreakDayStatus {
    Lit,
    Pending,
    Frozen,
}
