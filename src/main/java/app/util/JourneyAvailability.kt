package app.util

/** The journey map tab: a vocabulary-flavour feature, off in this ("motivation") flavour. */
object JourneyAvailability {
    fun isEnabled(): Boolean = listOf("vocabulary").contains("motivation")
}
