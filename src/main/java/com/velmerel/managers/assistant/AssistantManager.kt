package com.velmerel.managers.assistant

import android.preference.PreferenceManager
import app.api.ContentApi
import app.profile2.GenderPreferences
import app.qa.RevylQaManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.TextToSpeechManager
import com.velmerel.content.sources.QuotesRepository
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/** The affirmations the assistant wrote for the user's reframed thoughts, the reframe-thoughts topic's quotes. */
object AssistantManager {
    val allAffirmations: List<UserQuote>
        get() {
            val json = PreferenceManager.getDefaultSharedPreferences(ServiceLocator.context).getString("reframe_thoughts_affirmations", null)
            val type = TypeToken.getParameterized(List::class.java, UserQuote::class.java).type
            return runCatching { Gson().fromJson<List<UserQuote>?>(json, type) }.getOrNull().orEmpty()
        }

    /** The affirmations waiting for the user when the reframe-thoughts screen opens again. */
    val pendingItems: List<UserQuote> get() = allAffirmations

    fun maxPromptLength(): Int = 250

    /** Sends the thoughts to the backend, which writes affirmations for them; they join the stored ones. */
    suspend fun reframe(thoughts: String): Result<List<UserQuote>> = runCatching {
        check(!RevylQaManager.consumeReframeFailure()) { "Reframe failure forced by QA" }
        val language = QuotesRepository.toLanguageTag(SettingsManager.getLanguage())
        val context = ReframingThoughtsContext(thoughts, 5, GenderPreferences.getGender().orEmpty())
        val response = withContext(Dispatchers.IO) { ContentApi.create().postReframeThoughts("motivation", language, context) }
        val affirmations = response.affirmations.map { UserQuote(it, id = UUID.randomUUID().toString(), source = "reframe-thoughts") }
        PreferenceManager.getDefaultSharedPreferences(ServiceLocator.context).edit()
            .putString("reframe_thoughts_affirmations", Gson().toJson(allAffirmations + affirmations)).apply()
        affirmations
    }

    /** The quote the assistant reads aloud (its index in the feed) and whether it is reading. */
    data class State(val index: Int = -1, val isPlaying: Boolean = false)

    val state = MutableStateFlow(State())

    fun stop() {
        TextToSpeechManager.stop()
        state.update { it.copy(isPlaying = false) }
    }
}
