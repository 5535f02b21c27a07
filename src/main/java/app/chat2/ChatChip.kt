/*
 * Describes a chat chip: its title, the ChatAction it triggers and its ChatStage origin, with
 * internalId defaulting to a fresh random UUID.
 */
package app.chat2

import com.velmerel.managers.chat.ChatAction

data class ChatChip(
    val internalId: String = java.util.UUID.randomUUID().toString(),
    val id: String? = null,
    val title: String,
    val trigger: ChatAction,
    val origin: ChatStage
)
