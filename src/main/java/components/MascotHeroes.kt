package components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.scene.MascotMood
import app.ui.tables.MascotStill
import app.ui.tables.MascotWidgetWord
import mascot.MascotEyes
import mascot.MascotLook
import mascot.MascotPreset
import ui.theme.AppTheme

// The onboarding's mascot heroes (the intro's hero, picks and wardrobe scenes). Their art is not in
// the tree: each is the app's mascot as it is drawn in code (MascotStill), told apart by its mood
// or look.

@Composable
fun MascotHeroAnimation(modifier: Modifier = Modifier) = MascotStill(modifier = modifier)

@Composable
fun PicksHeroAnimation(modifier: Modifier = Modifier) = MascotStill(MascotPreset(MascotMood.Happy), modifier)

@Composable
fun WardrobeHeroAnimation(modifier: Modifier = Modifier) =
    MascotStill(modifier = modifier, look = MascotLook(eyes = MascotEyes.Shades))

/** The widgets the mascot shows: one card a word, the word over its meaning, in the given order. */
@Composable
fun MascotWidgetCarousel(words: List<MascotWidgetWord>, modifier: Modifier = Modifier) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(12.dp)) {
        words.forEach { word ->
            Column(
                Modifier.fillMaxWidth()
                    .background(AppTheme.colors.cardBackground, RoundedCornerShape(16.dp))
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(word.word, color = AppTheme.colors.textPrimary, style = AppTheme.typography.headline)
                Text(word.meaning, color = AppTheme.colors.textSecondary, style = AppTheme.typography.body)
            }
        }
    }
}
