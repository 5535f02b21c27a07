package com.velmerel.view.onboarding.screens

/**
 * A word of the onboarding level quiz: its id (the word's name, lower case, sent to analytics) and
 * the text shown. Equal words are the same word, so a saved selection matches the list again.
 */
data class LevelQuizWord(val id: String, val title: String)
