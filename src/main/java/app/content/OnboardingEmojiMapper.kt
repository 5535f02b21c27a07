package app.content

import android.annotation.SuppressLint
import android.content.Context

/** Finds the emoji an onboarding option shows in its badge, by the option's id. */
object OnboardingEmojiMapper {

    /** The drawable "onboarding_emoji_<id>" (the id in snake case), or null when the app ships none for the option. */
    @SuppressLint("DiscouragedApi")
    fun getEmojiResource(context: Context, optionId: String): Int? =
        context.resources.getIdentifier("onboarding_emoji_" + key(optionId), "drawable", context.packageName)
            .takeIf { it != 0 }

    /** The option is a quiz step's right answer: its id is "correct" or ends in "_correct". */
    fun isCorrectAlias(optionId: String): Boolean = key(optionId).let { it == "correct" || it.endsWith("_correct") }

    private fun key(optionId: String): String =
        optionId.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").replace('-', '_').lowercase()
}
