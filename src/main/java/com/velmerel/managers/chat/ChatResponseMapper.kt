/*
 * Turns the four kinds of chat API response into assistant ChatMessage objects, with one public
 * entry point per kind passing the work to a private builder. Chat responses choose a display
 * style from their responseType string, while generate responses take it from the caller's
 * ChatAction. Both kinds send verse bodies through cleanVerseText into the quote field. Preset
 * options become chips through per-type mappers, which drop any option whose trigger matches no
 * ChatAction. Suggestion options all become chips that carry the caller's action, and every
 * message is tagged with the stage it came from.
 */
package com.velmerel.managers.chat

import app.chat2.ChatChip
import app.chat2.ChatMessage
import app.chat2.ChatRole
import app.chat2.ChatStage
import app.chat2.ResponseStyle

/**
 * These typographic and plain quote marks are removed from verse bodies and references alike.
 */
private val QUOTE_CHARS = setOf(
    '"', '“', '”', '‘', '’', '„', '‟', '‚', '‛', '«', '»', '‹', '›'
)
private val STRIP_CHARS = setOf('-', '(', ')', '.')
/**
 * Matches a parenthesised span with its leading whitespace, so "love (NIV)" becomes "love".
 */
private val PARENTHETICAL_PATTERN = Regex("""\s*\([^)]*\)""")

fun toChatMessage(response: ChatChatResponse): ChatMessage = buildChatMessage(response)

fun toGenerateMessage(response: ChatGenerateResponse, action: ChatAction): ChatMessage =
    buildGenerateMessage(response, action)

fun toIntroMessage(response: ChatIntroResponse): ChatMessage = buildIntroMessage(response)

fun toSuggestionsMessage(response: ChatSuggestionsResponse, action: ChatAction): ChatMessage =
    buildSuggestionsMessage(response, action)

/**
 * Strips quote marks and dash/paren/period artifacts, drops parenthetical content,
 * then removes any reference text from the verse body.
 */
private fun cleanVerseText(text: String, reference: String?): String {
    // Parenthetical spans are removed before the character stripping, because stripping the parens
    // first would leave the pattern nothing to match.
    val cleaned = buildString {
        for (ch in text.replace(PARENTHETICAL_PATTERN, "")) {
            if (ch !in QUOTE_CHARS && ch !in STRIP_CHARS) append(ch)
        }
    }
    // The reference is stripped with the same sets so it can match the cleaned body. For example,
    // the body "The Lord is my shepherd Ps. 23" cleans to "The Lord is my shepherd Ps 23", the
    // reference "Ps. 23" becomes "Ps 23", and removing it and trimming leaves "The Lord is my
    // shepherd".
    val strippedReference = reference?.filter { it !in QUOTE_CHARS && it !in STRIP_CHARS }

    // Every occurrence of the stripped reference is removed, not only a trailing one.
    return if (strippedReference.isNullOrEmpty()) cleaned.trim()
    else cleaned.replace(strippedReference, "").trim()
}

// ─────────────────────────────────────────────────────────────────────
// CHAT_CONTENT
// ─────────────────────────────────────────────────────────────────────
private fun buildChatMessage(response: ChatChatResponse): ChatMessage {
    // A null or unrecognised responseType falls back to PLAIN.
    val style = when (response.responseType) {
        "verse" -> ResponseStyle.VERSE
        "interpretation" -> ResponseStyle.EXPLANATION
        "prayer" -> ResponseStyle.PRAYER
        "guidance" -> ResponseStyle.GUIDANCE
        else -> ResponseStyle.PLAIN
    }

    // Only the VERSE style sets author; every other style leaves it null.
    val (text, quote, author) = when (style) {
        // Verse body goes in `quote`, cleaned of quote marks + dashes/parens and without
        // the reference baked in. `text` is the intro around the verse.
        ResponseStyle.VERSE -> Triple(
            response.intro,
            response.response?.let { cleanVerseText(it, response.verseReference) },
            response.verseReference
        )
        // The response is shown as plain text.
        ResponseStyle.EXPLANATION, ResponseStyle.GUIDANCE -> Triple(
            response.response,
            null,
            null
        )
        // Prayer body goes in `quote`.
        ResponseStyle.PRAYER -> Triple(
            response.intro,
            response.response,
            null
        )
        // Intro and response are joined by a newline, and nulls are skipped. If both are null, the
        // empty join becomes null text.
        ResponseStyle.PLAIN -> Triple(
            listOfNotNull(response.intro, response.response).joinToString("\n").ifEmpty { null },
            null,
            null
        )
    }

    // Only options whose inputType is "preset" are considered, and any whose trigger is unknown is
    // then dropped by toChatOption.
    return ChatMessage(
        role = ChatRole.ASSISTANT,
        contentType = style,
        origin = ChatStage.CHAT_CONTENT,
        text = text,
        quote = quote,
        author = author,
        chips = response.options.filter { it.inputType == "preset" }
            .mapNotNull { it.toChatOption() },
        prompt = response.prompt
    )
}

// ─────────────────────────────────────────────────────────────────────
// GENERATE — the action decides which body field to render
// ─────────────────────────────────────────────────────────────────────
private fun buildGenerateMessage(
    response: ChatGenerateResponse,
    action: ChatAction
): ChatMessage {
    // The style follows the caller's action rather than any type field in the response, and every
    // enum case has a branch.
    val (text, quote, style) = when (action) {
        ChatAction.VERSE -> Triple(
            response.intro,
            response.response?.let { cleanVerseText(it, response.verseReference) },
            ResponseStyle.VERSE
        )
        ChatAction.EXPLANATION -> Triple(
            response.response, null, ResponseStyle.EXPLANATION
        )
        ChatAction.GUIDANCE -> Triple(
            response.response, null, ResponseStyle.GUIDANCE
        )
        ChatAction.PRAYER -> Triple(
            response.intro,
            response.response,
            ResponseStyle.PRAYER
        )
    }
    // Unlike buildChatMessage, author is set to the verse reference for every action, not just
    // VERSE.
    return ChatMessage(
        role = ChatRole.ASSISTANT,
        contentType = style,
        origin = ChatStage.CHAT_CONTENT,
        text = text,
        quote = quote,
        author = response.verseReference,
        chips = response.options.filter { it.inputType == "preset" }
            .mapNotNull { it.toGenerateOption() },
        prompt = response.prompt
    )
}

// ─────────────────────────────────────────────────────────────────────
// INTRO
// ─────────────────────────────────────────────────────────────────────
private fun buildIntroMessage(response: ChatIntroResponse): ChatMessage =
    ChatMessage(
        role = ChatRole.ASSISTANT,
        contentType = ResponseStyle.PLAIN,
        origin = ChatStage.INTRO,
        text = response.introText,
        chips = response.options.filter { it.inputType == "preset" }
            .mapNotNull { it.toIntroOption() }
    )

// ─────────────────────────────────────────────────────────────────────
// SUGGESTIONS
// ─────────────────────────────────────────────────────────────────────
private fun buildSuggestionsMessage(
    response: ChatSuggestionsResponse,
    action: ChatAction
): ChatMessage =
    ChatMessage(
        role = ChatRole.ASSISTANT,
        contentType = ResponseStyle.PLAIN,
        origin = ChatStage.SUGGESTIONS,
        text = response.intro,
        chips = response.options.map {
            // Suggestion chips have no id, and all of them carry the same action passed in by the
            // caller; only their titles differ.
            ChatChip(
                id = null,
                title = it.label,
                trigger = action,
                origin = ChatStage.SUGGESTIONS
            )
        }
    )

// ─────────────────────────────────────────────────────────────────────
// Option mappers — options whose trigger matches no action are dropped
// ─────────────────────────────────────────────────────────────────────
private fun ChatChatResponse.Option.toChatOption(): ChatChip? {
    // A null or unknown trigger makes this return null, so mapNotNull leaves the option out.
    val action = ChatAction.fromLabel(trigger)?: return null
    return ChatChip(
        id = id,
        title = label,
        trigger = action,
        origin = ChatStage.CHAT_CONTENT
    )
}

private fun ChatGenerateResponse.Option.toGenerateOption(): ChatChip? {
    val action = ChatAction.fromLabel(trigger) ?: return null
    return ChatChip(
        id = id,
        title = label,
        trigger = action,
        origin = ChatStage.CHAT_CONTENT
    )
}

/**
 * Intro options take the chip title from their title field rather than a label.
 */
private fun ChatIntroResponse.Option.toIntroOption(): ChatChip? {
    val action = ChatAction.fromLabel(trigger) ?: return null
    return ChatChip(
        id = id,
        title = title,
        trigger = action,
        origin = ChatStage.INTRO
    )
}
