/*
 * Converts a transfer object to an Interruption, returning null so callers drop it when its type
 * or trigger string is unknown.
 */
package app.interruption

import com.velmerel.interruptions.model.InterruptionDto

fun InterruptionDto.toInterruption(): Interruption? {
	val type = InterruptionType.fromValue(interruptionType) ?: return null
	val trigger = Trigger.fromValue(this.trigger) ?: return null

	return Interruption(
		id = id,
		section = Section.fromValue(appSection),
		type = type,
		trigger = trigger,
		conditions = conditionsFlattened,
		finalRank = finalRank
	)
}
