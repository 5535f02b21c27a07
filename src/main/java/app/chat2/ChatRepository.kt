/*
 * Turns the data source's raw responses into ChatMessage values, using one mapping function from
 * the chat managers package for each endpoint.
 */
package app.chat2

import com.velmerel.managers.chat.ChatAction
import com.velmerel.managers.chat.toChatMessage
import com.velmerel.managers.chat.toGenerateMessage
import com.velmerel.managers.chat.toIntroMessage
import com.velmerel.managers.chat.toSuggestionsMessage

class ChatRepository(
    private val dataSource: ChatRemoteDataSource = ChatRemoteDataSource()
) {
    /** [source] may be null; the request is sent without it. */
    suspend fun sendChat(
        text: String,
        prompt: String?,
        source: ChatSource?,
        chatId: String?
    ): ChatMessage = toChatMessage(
        dataSource.chat(text, prompt, source?.value, chatId)
    )

    /**
     * The action picks the endpoint type through ChatSource.fromTrigger and supplies its label,
     * and it is also handed to the mapper along with the response.
     */
    suspend fun generateReply(action: ChatAction, text: String?, prompt: String?): ChatMessage = toGenerateMessage(
        dataSource.generate(ChatSource.fromTrigger(action).value, action.label, text, prompt),
        action
    )

    /**
     * The action is passed to the mapper here as well.
     */
    suspend fun fetchSuggestions(action: ChatAction, text: String): ChatMessage = toSuggestionsMessage(
        dataSource.suggestions(action.label, text),
        action
    )

    suspend fun fetchIntro(): ChatMessage = toIntroMessage(dataSource.intro())
}
