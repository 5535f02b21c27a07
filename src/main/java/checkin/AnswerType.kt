package checkin

import com.velmerel.model.Screen
import onboarding.PaletteName

enum class AnswerType {
    Single,
    Multiple,
    Chips,
    TextInput,
    Info;

    companion object {
        fun fromScreen(screen: Screen): AnswerType? {
            return when (screen.screenType) {
                PaletteName.dynamicSingle -> {
                    val options = screen.content?.options.orEmpty()
                    // A single option with open text turns the screen into a text input.
                    if (options.size == 1 && options[0].openText) TextInput else Single
                }

                PaletteName.dynamicMultiple -> Multiple
                PaletteName.dynamicMultipleChips -> Chips
                PaletteName.dynamicInfo -> Info
                else -> null
            }
        }
    }
}
