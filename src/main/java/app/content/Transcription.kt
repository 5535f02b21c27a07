package app.content

/**
 * The two pronunciation forms of a word: a respelling and an IPA transcription.
 * Either may be null.
 */
data class Transcription(
    val respelling: String?,
    val ipa: String?,
)
