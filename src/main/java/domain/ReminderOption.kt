package domain

/** One widget update interval: its title, its description and the interval in milliseconds (0 for none). */
data class ReminderOption(
    val title: String,
    val subtitle: String,
    val interval: Int
) {
    fun label(): String = title

    fun intervalMillis(): Int = interval
}
