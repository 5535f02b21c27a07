package app.interruption

data class Interruption(
	val id: String,
	val section: Section,
	val type: InterruptionType,
	val trigger: Trigger,
	val conditions: List<Any?>,
	val finalRank: Int,
)
