/*
 * Maps a verse-type chat API response through toChatMessage and checks each field the resulting
 * message takes from it.
 */
package com.velmerel.managers.chat

import app.chat2.ResponseStyle
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class ChatResponseMapperTest {

    @Test
    fun aVerseAnswerFromTheApiShowsTheVerseWithoutMarksOrReferenceAndOnlyPresetOptions() {
        val json = """{"intro":"Here is one.","response":"\"Be still.\" - Psalm 46:10","verse_reference":"Psalm 46:10",
            "response_type":"verse","prompt_used":"calm","options":[
            {"id":"1","label":"More","trigger":"give_me_a_verse","input_type":"preset"},
            {"id":"2","label":"Type","trigger":"give_me_a_verse","input_type":"free"}]}"""

        val message = toChatMessage(Gson().fromJson(json, ChatChatResponse::class.java))

        assertEquals(ResponseStyle.VERSE, message.contentType)
        assertEquals("Here is one.", message.text)
        // The quote drops the quote marks, the trailing full stop and the dash with its reference:
        // "\"Be still.\" - Psalm 46:10" becomes "Be still".
        assertEquals("Be still", message.quote)
        // The reference goes to the author field instead.
        assertEquals("Psalm 46:10", message.author)
        assertEquals("calm", message.prompt)
        // Of the two options, only the one whose input_type is preset becomes a chip.
        assertEquals(1, message.chips.size)
    }
}
