package app.chat2

/**
 * Null parts become empty but keep their spaces, so text "a", quote null and author "b" give "a
 * b".
 */
fun ChatMessage.fullText(): String = "${text.orEmpty()} ${quote.orEmpty()} ${author.orEmpty()}"

/** Label for the kind of bubble this message is; PLAIN messages are labelled by the stage they came from. */
fun ChatMessage.typeLabel(): String = when (contentType) {
    ResponseStyle.VERSE -> "Verse"
    ResponseStyle.PRAYER -> "Prayer"
    ResponseStyle.EXPLANATION -> "Explanation"
    ResponseStyle.GUIDANCE -> "Guidance"
    ResponseStyle.PLAIN -> when (origin) {
        ChatStage.INTRO -> "Intro 1"
        ChatStage.SUGGESTIONS -> "Intro 2"
        ChatStage.CHAT_CONTENT, null -> "Plain chat message"
    }
}

/** Quote text for copying or saving; only verses and prayers have one. */
fun ChatMessage.quoteText(): String? = when (contentType) {
    // Null unless both quote and author are set.
    ResponseStyle.VERSE -> quote?.let { q -> author?.let { "$q\n-$it" } }
    ResponseStyle.PRAYER -> quote
    ResponseStyle.EXPLANATION, ResponseStyle.GUIDANCE, ResponseStyle.PLAIN -> null
}

/** Text to share, followed by [playStoreUrl]. A prayer shares its [ChatMessage.quote]. */
fun ChatMessage.shareText(
    playStoreUrl: String = "https://play.google.com/store/apps/details?id=com.velmerel.motivation"
): String? = when (contentType) {
    // A verse without both quote and author shares nothing.
    ResponseStyle.VERSE -> quote?.let { q -> author?.let { "$q\n-$it\n\n$playStoreUrl" } }
    ResponseStyle.EXPLANATION, ResponseStyle.GUIDANCE -> text?.let { "$it\n\n$playStoreUrl" }
    ResponseStyle.PRAYER -> quote?.let { "$it\n\n$playStoreUrl" }
    ResponseStyle.PLAIN -> null
}
