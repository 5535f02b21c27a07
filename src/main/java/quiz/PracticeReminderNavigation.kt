/*
 * Carries no data, and only its fixed serial name identifies it when encoded.
 */
package quiz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.quiz.PracticeReminderNavigation")
data object PracticeReminderNavigation
