/*
 * Models a theme choice in one of three forms: a single theme id, a list of ids, or a named
 * playlist mix, each serializable and parcelable.
 */
package theme

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class ThemeSelection : Parcelable {

    /**
     * Each SerialName is the type tag written into serialized data, so renaming one stops data
     * stored under the old tag from decoding.
     */
    @Serializable
    @SerialName("single")
    @Parcelize
    data class Single(
        val themeId: String
    ) : ThemeSelection()

    @Serializable
    @SerialName("random")
    @Parcelize
    data class Random(
        val selection: List<String>
    ) : ThemeSelection()

    @Serializable
    @SerialName("mix")
    @Parcelize
    data class Mix(
        val playlistId: String,
        val selection: List<String>,
        val mixName: String = ""
    ) : ThemeSelection()
}
