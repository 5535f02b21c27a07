/*
 * Maps ChatAction triggers and ResponseStyle content types onto four conversation sources, each
 * with a lowercase string value.
 */
package app.chat2

import com.velmerel.managers.chat.ChatAction

/**
 * Source identifier for the conversation
 */
enum class ChatSource(val value: String) {
    VERSE("verse"),
    GUIDANCE("guidance"),
    PRAYER("prayer"),
    INTERPRETATION("interpretation");

    companion object {
        /**
         * Derive the source from the trigger
         */
        fun fromTrigger(trigger: ChatAction): ChatSource = when (trigger) {
            ChatAction.VERSE -> VERSE
            // This is the one name mismatch: an explanation trigger is recorded as the
            // interpretation source, and the same holds for content types.
            ChatAction.EXPLANATION -> INTERPRETATION
            ChatAction.PRAYER -> PRAYER
            ChatAction.GUIDANCE -> GUIDANCE
        }

        /**
         * Derive the source from the content type
         */
        fun fromContentType(contentType: ResponseStyle): ChatSource? = when (contentType) {
            ResponseStyle.VERSE -> VERSE
            ResponseStyle.EXPLANATION -> INTERPRETATION
            ResponseStyle.PRAYER -> PRAYER
            ResponseStyle.GUIDANCE -> GUIDANCE
            // PLAIN content has no source, so callers of fromContentType must handle null.
            ResponseStyle.PLAIN -> null
        }
    }
}
