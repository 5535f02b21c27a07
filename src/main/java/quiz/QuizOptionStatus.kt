/*
 * Three outcomes, and fromBoolean yields only Success or Failure, never Neutral.
 */
package quiz

enum class QuizOptionStatus {
    Success,
    Failure,
    Neutral;

    companion object {
        fun fromBoolean(isSuccess: Boolean): QuizOptionStatus {
            return if (isSuccess) Success else Failure
        }

    }

}
