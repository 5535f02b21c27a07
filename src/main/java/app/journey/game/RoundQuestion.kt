/*
 * Draws the round's current question and turns option taps into answers. It also picks the prompt
 * and option texts for each mechanic and reads the word aloud. RoundQuestion only reads
 * RoundState; a tap goes to RoundViewModel.select. The state that select produces (isAnswered,
 * with the new answer first) recomposes the options into their answered colours and disables them.
 * promptText and optionText work as a pair: for each mechanic the prompt shows one side of the
 * correct quote (meaning, example or word), and the options show the other side of every option.
 */
package app.journey.game

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.ResourceIds
import com.velmerel.managers.ToastManager
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import com.velmerel.voices.VoicePlayer
import journey.Haptics
import journey.JourneySounds
import journey.Mechanic
import ui.theme.AppTheme

/**
 * The current question of the round: its prompt and its options. Once answered, the right option
 * shows in the success colour and a wrong pick in the error colour.
 */
@Composable
fun RoundQuestion(
    state: RoundState,
    viewModel: RoundViewModel,
    sounds: JourneySounds,
    haptics: Haptics,
    modifier: Modifier = Modifier,
) {
    // Draws nothing while the items are still loading (the list is empty) or when index is past
    // the last item.
    val item = state.currentItem ?: return
    val colors = AppTheme.colorScheme
    // answers keeps earlier questions' answers after Next, latest first. So the first entry
    // belongs to this question only while isAnswered is true, and before that picked stays null.
    val picked = if (state.isAnswered) state.answers.firstOrNull()?.picked else null

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
    ) {
        Text(
            text = promptText(item),
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            color = colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title,
        )
        // Before an answer every option uses the chip colour. After one, the correct option is
        // green and a wrong pick is red. A correct pick matches the success branch first, so it
        // shows green, not red.
        item.question.options.forEachIndexed { index, option ->
            val background = when {
                picked == null -> colors.chipBackground
                option == item.correct -> colors.success
                option == picked -> colors.error
                else -> colors.chipBackground
            }
            // Taps are disabled once picked is set, so the screen offers one answer per question.
            // select also ignores a second answer. The testTag carries the option's index for UI
            // tests.
            Text(
                text = optionText(item.mechanic, option),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(background, AppTheme.shapes.answerOption)
                    .border(1.dp, Color.Black.copy(alpha = 0.08f), AppTheme.shapes.answerOption)
                    .clickable(enabled = picked == null, role = Role.Button) {
                        // A short tick on every tap. select then adds a soft or strong vibration
                        // depending on the answer, so each tap gives two haptic signals.
                        haptics.tickShort()
                        viewModel.select(option)
                    }
                    .padding(horizontal = 20.dp, vertical = 16.dp)
                    .testTag("journey.game.option.$index"),
                color = colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.bodyLarge,
            )
        }
    }
}

// GuessWord shows the meaning and offers words, MeaningMatch the word and offers meanings; fill
// the gap shows the example without its word.
private fun promptText(item: RoundItem): String {
    val quote = item.correct.toQuote()
    return when (item.mechanic) {
        Mechanic.GuessWord, Mechanic.CompleteWord -> quote.text
        // Blanks every case-insensitive occurrence of the word in the example; for instance, "A
        // kind act" with word "kind" becomes "A _____ act". If the result is blank, it falls back
        // to the quote's text.
        Mechanic.FillGap -> quote.example.replace(quote.word, "_____", ignoreCase = true).ifBlank { quote.text }
        // These mechanics show the word as the prompt, and their options show meanings. A blank
        // word falls back to the text, so the prompt is never empty when the text is not.
        Mechanic.MeaningMatch, Mechanic.SynonymMatch -> quote.word.ifBlank { quote.text }
    }
}

private fun optionText(mechanic: Mechanic, option: UserQuote): String {
    val quote = option.toQuote()
    return when (mechanic) {
        // These mechanics prompt with the meaning or the example, so each option shows its word.
        // The word falls back to the text when it is blank.
        Mechanic.GuessWord, Mechanic.CompleteWord, Mechanic.FillGap -> quote.word.ifBlank { quote.text }
        Mechanic.MeaningMatch, Mechanic.SynonymMatch -> quote.text
    }
}

/** Reads the round's word aloud; at zero volume a toast asks to turn it up instead. */
suspend fun pronounce(volumeLevel: Int, context: Context, round: RoundItem) {
    // Only a volume of exactly 0 shows the toast; any other value plays the correct word.
    if (volumeLevel == 0) {
        ToastManager.showMessage(context.getString(ResourceIds.turnUpVolume))
    } else {
        VoicePlayer.play(context, round.correct)
    }
}
