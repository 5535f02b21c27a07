/*
 * Holds one chat message as an immutable record. Each instance gets a new random UUID as its id by
 * default, and the content type defaults to PLAIN with no chips.
 */
package app.chat2

data class ChatMessage(
    val id: String = java.util.UUID.randomUUID().toString(),
    val role: ChatRole,
    val contentType: ResponseStyle = ResponseStyle.PLAIN,
    val origin: ChatStage? = null,       // Herkunft
    val text: String? = null,           // User-Frage oder Assistant-Plaintext
    val quote: String? = null,          // Vers-Quote
    val author: String? = null,         // Quelle
    val chips: List<ChatChip> = emptyList(),
    val prompt: String? = null
)
