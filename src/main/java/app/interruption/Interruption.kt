/*
 * Mapped interruption holding its display type, trigger, app section, conditions and final rank.
 */
package app.interruption

import com.velmerel.interruptions.model.ConditionDto

data class Interruption(
	val id: String,
	val section: Section,
	val type: InterruptionType,
	val trigger: Trigger,
	val conditions: List<ConditionDto>,
	val finalRank: Int,
)
