package com.velmerel.managers.assistant

import android.content.Context
import app.content.QuoteCategory
import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.model.Category
import resources.R

/** The reframe-thoughts topic that the assistant fills (titled with its count of affirmations), and whether the assistant is switched on. */
object AssistantRepository {
    fun getReframeCategory(context: Context): Category = Category(
        QuoteCategory.ReframeThougts.slug,
        context.getString(R.string.reframe_thoughts_quotes_title, AssistantManager.allAffirmations.size)
    )

    fun isAssistantEnabled(): Boolean = RemoteConfigHelper.getBoolean("assistant_enabled")
}
