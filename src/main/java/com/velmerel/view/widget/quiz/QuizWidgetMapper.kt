/*
 * Rebuilds a saved widget quiz: loads the stored game state by id and turns each stored word id
 * into a quote through ContentManager. Returns null when no state, no questions or no resolvable
 * questions remain.
 */
package com.velmerel.view.widget.quiz

import widget.QuizWidgetStorage
import com.velmerel.managers.ContentManager
import quiz.QuestionSource
import quiz.Question
import quiz.Quiz

object QuizWidgetMapper {

    fun loadQuiz(id: Int): Quiz? {
        val state = QuizWidgetStorage.INSTANCE.loadGameState(id) ?: return null
        if (state.questions.isEmpty()) return null

        // Questions whose correct word can no longer be resolved are skipped.
        val questions = state.questions.mapNotNull { question ->
            val correctUserQuote = ContentManager.getQuote(question.correctWordId) ?: return@mapNotNull null
            // Options: the correct word is filtered out, so options keeps only wrong answers; any
            // word that cannot be resolved is dropped.
            val alternatives = question.options
                .filter { it.wordId != question.correctWordId }
                .mapNotNull { ContentManager.getQuote(it.wordId) }

            // The first answer with a matching questionId gives the pick; with no answer or an
            // unresolvable word, pickedOption stays null.
            val selected = state.answers.find { it.questionId == question.questionId }
                ?.selectedWordId
                ?.let { ContentManager.getQuote(it) }

            Question(
                successOption = correctUserQuote,
                source = QuestionSource.Alternative,
                options = alternatives,
                pickedOption = selected
            )
        }

        // Null when every question was skipped, so callers never receive an empty quiz.
        return if (questions.isEmpty()) null else Quiz(state.gameId, questions)
    }
}
