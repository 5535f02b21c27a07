/*
 * Word details used to decide whether an information section has anything to show.
 */
package app.content

data class WordInformation(
    val synonyms: List<String> = emptyList(),
    val examples: List<String> = emptyList(),
    val antonyms: List<String> = emptyList(),
    val etymology: String? = null,
    val title: String = ""
) {
    val examplePreview: List<String>
        get() = examples.filter { !it.contains("*name*", ignoreCase = true) }.take(2)

    val hasContent: Boolean
        get() = synonyms.isNotEmpty() || examplePreview.isNotEmpty() || !etymology.isNullOrBlank()
}
