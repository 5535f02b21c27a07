package com.velmerel.managers

import android.content.Context
import app.content.QuoteCategory
import app.res.StringIds
import com.velmerel.model.Category

/** The mood category, which lists the quotes for the user's mood, under the name ContentManager gives it. */
object MoodCategoryManager {

    fun getMoodCategory(context: Context): Category {
        return Category(QuoteCategory.Mood.slug, context.getString(StringIds.e9))
    }
}
