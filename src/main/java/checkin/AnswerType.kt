/*
 * Maps a screen's type to the kind of answer it collects; screen types not listed here get null,
 * so those screens are not used.
 */
package checkin

import com.velmerel.model.Screen
import com.velmerel.model.ScreenType

enum class AnswerType {
    Single,
    Multiple,
    Chips,
    TextInput,
    Info;

    companion object {
        fun fromScreen(screen: Screen): AnswerType? {
            return when (screen.screenType) {
                ScreenType.dynamicSingle -> {
                    val options = screen.content?.options.orEmpty()
                    // A single-choice screen whose only option takes open text counts as text
                    // input; no options, or several, stays Single.
                    if (options.size == 1 && options[0].openText) TextInput else Single
                }

                ScreenType.dynamicMultiple -> Multiple
                ScreenType.dynamicMultipleChips -> Chips
                ScreenType.dynamicInfo -> Info
                else -> null
            }
        }
    }
}
