package com.velmerel.managers

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Asks for an in-app review from a screen: the store's review flow, or the rating fallback when it
 * fails (DialogsManager.requestReview), tied to the screen's lifecycle.
 */
object ReviewManager {

    /** Nothing is asked when [context] belongs to no activity. */
    fun requestReview(context: Context) {
        var current: Context? = context
        while (current is ContextWrapper && current !is AppCompatActivity) current = current.baseContext
        val activity = current as? AppCompatActivity ?: return
        activity.lifecycleScope.launch { DialogsManager.requestReview(activity) }
    }
}
