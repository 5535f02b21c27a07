package app.content

/**
 * The kind of a prompt. A Date prompt is shown whole; its trailing dots become one space.
 */
enum class PromptType {
    Date,
}
