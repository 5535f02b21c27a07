/*
 * Wraps the content service's four chat calls in suspend functions that run on Dispatchers.IO.
 * Each request carries the fixed app name and a language tag that the language provider computes
 * at request time, so a changed language setting applies from the next call on. Responses come
 * back unmapped for ChatRepository to convert.
 */
package app.chat2

import app.api.ContentApi
import com.velmerel.content.sources.QuotesRepository
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.chat.ChatChatRequest
import com.velmerel.managers.chat.ChatChatResponse
import com.velmerel.managers.chat.ChatGenerateRequest
import com.velmerel.managers.chat.ChatGenerateResponse
import com.velmerel.managers.chat.ChatIntroResponse
import com.velmerel.managers.chat.ChatSuggestionsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Calls the content service's chat endpoints on the IO dispatcher and returns the raw responses.
 */
class ChatRemoteDataSource(
    private val service: ContentApi = ContentApi.create(),
    private val app: String = "motivation",
    private val language: () -> String = { QuotesRepository.toLanguageTag(SettingsManager.getLanguage()) }
) {
    // Arguments map to request fields by position: query to userInput, messages to lastMessage,
    // source to currentState, and chatId to bannedReference.
    suspend fun chat(query: String, messages: String?, source: String?, chatId: String?): ChatChatResponse = withContext(Dispatchers.IO) {
        service.postBibleChat(
            app = app,
            language = language(),
            request = ChatChatRequest(userInput = query, lastMessage = messages, currentState = source, bannedReference = chatId)
        )
    }

    // source becomes the type argument, label becomes metaPromptTrigger, and messages becomes
    // bannedReference; both nullable values may be sent as null.
    suspend fun generate(source: String, label: String, query: String?, messages: String?): ChatGenerateResponse = withContext(Dispatchers.IO) {
        service.generateBibleChat(
            app = app,
            language = language(),
            type = source,
            request = ChatGenerateRequest(metaPromptTrigger = label, userInput = query, bannedReference = messages)
        )
    }

    suspend fun intro(): ChatIntroResponse = withContext(Dispatchers.IO) {
        service.getBibleChatIntro(app = app, language = language())
    }

    // Unlike chat and generate, both arguments here are non-null.
    suspend fun suggestions(label: String, query: String): ChatSuggestionsResponse = withContext(Dispatchers.IO) {
        service.getBibleChatSuggestions(
            app = app,
            language = language(),
            label = label,
            query = query
        )
    }
}
