/*
 * A serializable singleton with no fields; equality and hashing reduce to its single instance.
 */
package quiz

import kotlinx.serialization.Serializable

@Serializable
data object TestQuizNavigation
