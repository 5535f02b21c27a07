package app.util

import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * Writes lists and objects into preferences as JSON, the form their readers parse back
 * (parseStringList, Gson.fromJson).
 */
object PreferenceWriter {

    fun putStringList(editor: SharedPreferences.Editor, key: String, list: List<String>): SharedPreferences.Editor =
        editor.putString(key, Gson().toJson(list))

    fun putObject(editor: SharedPreferences.Editor, key: String, value: Any?): SharedPreferences.Editor =
        editor.putString(key, Gson().toJson(value))
}
