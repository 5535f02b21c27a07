package reframe

/**
 * Every field defaults to empty or false, so a bare instance shows nothing.
 */
data class ReframeThoughtsPromptsState(
    val text: String = "",
    val prompts: List<String> = listOf(),
    val showShortPromptDialog: Boolean = false,
    val showReframeThoughtsLoading: Boolean = false,
)
