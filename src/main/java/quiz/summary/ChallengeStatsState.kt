package quiz.summary

/**
 * The result of a finished practice quiz as QuizStatsScreen shows it: the correct answers of the
 * total, the guesses of a guess-the-word round (bonus words apart) and one flag per answer.
 */
data class ChallengeStatsState(
    val correctAnswers: Int = 0,
    val total: Int = 0,
    val correct: Int = 0,
    val totalGuesses: Int = 0,
    val specialCorrectAnswers: Int = 0,
    val totalGuessesSpecial: Int = 0,
    val history: List<Boolean> = emptyList()
)
