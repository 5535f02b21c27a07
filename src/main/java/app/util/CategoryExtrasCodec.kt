package app.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmerel.model.Category

/**
 * Categories travel between screens as a serializable list extra; stored string lists are JSON.
 */
object CategoryExtrasCodec {

    fun encode(categories: List<Category>): ArrayList<Category> = ArrayList(categories)

    /** The strings stored by PreferenceWriter.putStringList; none when absent or unreadable. */
    fun decode(json: String?): List<String> {
        if (json == null) return emptyList()
        val type = TypeToken.getParameterized(List::class.java, String::class.java).type
        return runCatching { Gson().fromJson<List<String>>(json, type) }.getOrNull() ?: emptyList()
    }
}
