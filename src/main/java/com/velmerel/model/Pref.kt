package com.velmerel.model

import android.content.Context
import androidx.core.content.edit
import com.velmerel.utils.Constants

/** The older screens' string settings, kept in the preferences file Constants.PREF_FILE. */
object Pref {
    @JvmStatic
    fun setValue(context: Context, key: String, value: String) {
        context.getSharedPreferences(Constants.PREF_FILE, Context.MODE_PRIVATE).edit { putString(key, value) }
    }
}
