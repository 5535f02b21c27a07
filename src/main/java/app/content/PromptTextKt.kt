/*
 * Formats prompt text for display and clips non-date prompts to a maximum length.
 */
package app.content

fun Prompt.getDisplayText(): String =
    if (type == PromptType.Date) prompt.replace(Regex("\\.{3,}$"), " ") else prompt

/**
 * With the default 25, a 30-character prompt becomes 22 characters plus "...", which is 25 in
 * total.
 */
fun Prompt.getTruncatedText(maxLength: Int = 25): String =
    if (type == PromptType.Date) prompt
    else if (prompt.length > maxLength) prompt.substring(0, maxLength - 3) + "..."
    else prompt
