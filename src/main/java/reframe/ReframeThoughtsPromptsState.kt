/*
 * Immutable state for the prompts screen; the data class's copy() gives updated states.
 */
package reframe

import app.content.Prompt

/**
 * Defaults: empty text and prompts, every flag false, and a maxLength of 250.
 */
data class ReframeThoughtsPromptsState(
    val text: String = "",
    val prompts: List<Prompt> = listOf(),
    val showShortPromptDialog: Boolean = false,
    val showReframeThoughtsLoading: Boolean = false,
    val maxLength: Int = 250,
    val showLimitReached: Boolean = false,
    val showError: Boolean = false,
)
