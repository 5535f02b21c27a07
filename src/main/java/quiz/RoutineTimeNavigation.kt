/*
 * Wraps a RoutineDataModel, which must itself be serializable; being a plain class, it compares by
 * identity.
 */
package quiz

import kotlinx.serialization.Serializable
import app.reminders.models.RoutineDataModel

@Serializable
class RoutineTimeNavigation(val routine: RoutineDataModel)
