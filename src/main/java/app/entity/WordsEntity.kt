/*
 * Holds one word with optional pronunciation, related-word text, etymology and practice correct
 * ratio.
 */
package app.entity

data class WordsEntity(
    val id: Long,
    val word: String,
    val respelling: String?,
    val ipa: String?,
    val synonyms: String?,
    val examples: String?,
    val antonyms: String?,
    val etymology: String?,
    val practiceCorrectRatio: Float?,
)
