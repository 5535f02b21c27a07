/*
 * Field-less serializable singleton object, encoded under a fixed serial name.
 */
package quiz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.velmerel.view.quiz.QuizNavigation")
data object QuizNavigation
