package com.velmerel.managers.assistant

import android.preference.PreferenceManager
import com.google.gson.reflect.TypeToken
import app.json.JsonConfig
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.UserQuote

/** The affirmations the assistant wrote for the user's reframed thoughts, the reframe-thoughts topic's quotes. */
object AssistantManager {
    val allAffirmations: List<UserQuote>
        get() {
            val json = PreferenceManager.getDefaultSharedPreferences(ServiceLocator.context).getString("reframe_thoughts_affirmations", null)
            val type = TypeToken.getParameterized(List::class.java, UserQuote::class.java).type
            return runCatching { JsonConfig.gson.fromJson<List<UserQuote>?>(json, type) }.getOrNull().orEmpty()
        }
}
