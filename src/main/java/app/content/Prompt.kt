/*
 * A prompt with its text, optional id and date, and type.
 */
package app.content

data class Prompt(
    val id:String? = null,
    val type: PromptType = PromptType.Date,
    val prompt: String,
    val date : String? = null
)
