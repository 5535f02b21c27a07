package practice

enum class PracticeType(
    private val segments: Int,
    private val durationMillis: Long
) {
    Quick(1, 10_000L * 6),
    Regular(2, 10_000L * 6 * 5),
    Expert(3, 10_000L * 6 * 15);

    val duration: Long
        get() = durationMillis

    // One quote for each 10-second segment of the practice: Quick gives 6, Regular 30, Expert 90.
    fun quoteCount(): Int = (duration / 10_000).toInt()
}
