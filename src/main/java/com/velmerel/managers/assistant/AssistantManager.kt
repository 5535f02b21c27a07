package com.velmerel.managers.assistant

import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.TextToSpeechManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** The affirmations the assistant wrote for the user's reframed thoughts, the reframe-thoughts topic's quotes. */
object AssistantManager {
    val allAffirmations: List<UserQuote>
        get() {
            val json = PreferenceManager.getDefaultSharedPreferences(ServiceLocator.context).getString("reframe_thoughts_affirmations", null)
            val type = TypeToken.getParameterized(List::class.java, UserQuote::class.java).type
            return runCatching { Gson().fromJson<List<UserQuote>?>(json, type) }.getOrNull().orEmpty()
        }

    /** The quote the assistant reads aloud (its index in the feed) and whether it is reading. */
    data class State(val index: Int = -1, val isPlaying: Boolean = false)

    val state = MutableStateFlow(State())

    fun stop() {
        TextToSpeechManager.stop()
        state.update { it.copy(isPlaying = false) }
    }
}
