/*
 * Draws the screen shown before a challenge starts, built only from a ChallengeInfoScreenState and
 * two callbacks. ChallengeInfoContent lays out a top bar with a close icon, an illustration looked
 * up in the game catalog by game type, the title, a bordered list of rules and a start button.
 * GameIllustration and GameRulesBox are private helpers that each take one field of the state. The
 * screen keeps no state of its own, and closing and starting are handed back to the caller.
 */
package challenge

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.ResourceIds
import app.theme.AppTheme
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.PrimaryButton
import quiz.GameCatalog
import quiz.GameType
import quiz.TableBorderVocabulary

/**
 * Takes everything it shows from state; the close icon and the start button just invoke onClose
 * and onStartChallenge.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChallengeInfoContent(
    state: ChallengeInfoScreenState,
    onStartChallenge: () -> Unit,
    onClose: () -> Unit
) {
    // Called with an action label, the enum name of the game type and a fixed exercise type
    // string, so the params change only when state.gameType does.
    ScreenViewedEffect(
        action = "Practice Screen Intro - Viewed",
        params = mapOf(
            "Game Type" to state.gameType.name,
            "Exercise type" to "Guess-the-word"
        )
    )

    // The scaffold container and the top bar both use this background, so the bar blends into the
    // page.
    val backgroundColor = AppTheme.colorScheme.background
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    CloseNavigationIcon(onClick = { onClose() })
                },
                actions = { },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = AppTheme.colorScheme.background
                )
            )
        },
        containerColor = backgroundColor,
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The two equal weights split all leftover height, so the illustration sits centred in
            // the free space while the title, rules and button stay at the bottom.
            Spacer(modifier = Modifier.weight(1f))

            GameIllustration(state.gameType)

            Spacer(modifier = Modifier.weight(1f))

            Text(
                modifier = Modifier
                    .padding(bottom = 32.dp),
                text = state.title,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title,
                color = AppTheme.colorScheme.textPrimary,
            )

            GameRulesBox(state.rules)

            Spacer(Modifier.height(32.dp))

            // Full-width button whose label comes from a string resource; tapping it only calls
            // onStartChallenge.
            PrimaryButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(ResourceIds.startChallenge),
                onClick = onStartChallenge,
            )
        }
    }
}

@Composable
private fun GameIllustration(gameType: GameType) {
    // Looks up the catalog entry whose gameType matches; with no match nothing is drawn, and the
    // two spacers simply meet.
    val image = GameCatalog.getMainGames(LocalContext.current).firstOrNull { it.gameType == gameType }

    if (image != null) {
        // The -32dp offset moves the drawing up without changing the space it takes in the column.
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = -32.dp),
            painter = painterResource(image.icon),
            contentDescription = null,
        )
    }
}

@Composable
private fun GameRulesBox(rules: List<ChallengeRule>) {
    TableBorderVocabulary {
        Row(
            modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // One row per rule, in list order; an empty list leaves only the bordered box.
                for (rule in rules) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Color.Unspecified keeps the icon's own colours, and a null description
                        // marks it as decorative for accessibility services.
                        Icon(
                            modifier = Modifier.size(40.dp),
                            painter = painterResource(rule.icon),
                            contentDescription = null,
                            tint = Color.Unspecified
                        )
                        Text(
                            text = rule.text,
                            color = AppTheme.colorScheme.textPrimary,
                            style = AppTheme.typography.body
                        )
                    }
                }
            }
        }
    }
}
