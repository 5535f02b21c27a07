/*
 * Pairs a title and a drawable resource id with its GameType, and is Java-serializable.
 */
package quiz

import androidx.annotation.DrawableRes
import java.io.Serializable

data class Game(
    val title: String,
    @field:DrawableRes val icon: Int,
    val gameType: GameType,
) : Serializable
