/*
 * Defines the chat actions and the trigger label each one matches; fromLabel looks up an action
 * from a label.
 */
package com.velmerel.managers.chat

enum class ChatAction(val label: String) {
    VERSE("give_me_a_verse"),
    EXPLANATION("help_me_understand"),
    PRAYER("give_me_a_prayer"),
    GUIDANCE("get_guidance");

    companion object {
        /**
         * Returns null for a null or unmatched label, which the option mappers use to drop
         * options.
         */
        fun fromLabel(label: String?): ChatAction? =
            entries.firstOrNull { it.label == label }
    }
}
