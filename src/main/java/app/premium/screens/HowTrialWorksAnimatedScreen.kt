/*
 * Draws a paywall from an HtwPremiumState and a GameSearchState, whose hostState feeds the
 * snackbar host. Every action leaves as a callback, so the caller owns purchasing, restoring and
 * navigation. A remembered flag is set to true in a launched effect after the first composition,
 * which lets AnimatedVisibility play its enter transition instead of starting already visible.
 * Only the close button stands outside the animated block.
 */
package app.premium.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.velmerel.managers.GameSearchState
import com.velmerel.motivation.R
import paywallmodel.HtwPremiumState

/**
 * The "how trial works" paywall whose content slides in once shown: the trial title, the selected
 * plan's price, and the purchase, restore, other-options and terms actions.
 */
@Composable
fun HowTrialWorksAnimatedScreen(
    state: HtwPremiumState,
    searchState: GameSearchState,
    onClose: () -> Unit,
    onContinue: () -> Unit,
    onPurchase: () -> Unit,
    onAnotherOptions: () -> Unit,
    onTerms: () -> Unit,
) {
    // It starts false, so the first frame lays the content out hidden. The effect keyed on Unit
    // runs once when the screen enters the composition, and remember keeps the flag true from then
    // on.
    var shown by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { shown = true }

    // systemBarsPadding keeps the whole scaffold clear of the status and navigation bars.
    Scaffold(
        modifier = Modifier.systemBarsPadding(),
        snackbarHost = { SnackbarHost(searchState.hostState) },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Always visible and aligned to the start, outside the animation, so the screen can be
            // closed before the content has appeared.
            IconButton(onClick = onClose, modifier = Modifier.align(Alignment.Start)) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
            // The content fades in while sliding up from a quarter of its own height below. The
            // lambda receives the full height, so 400 px of content starts 100 px lower.
            AnimatedVisibility(visible = shown, enter = fadeIn() + slideInVertically { it / 4 }) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Text(stringResource(R.string.trial_title), textAlign = TextAlign.Center)
                    Text(stringResource(R.string.trial_subtitle), textAlign = TextAlign.Center)
                    Button(onClick = onPurchase, modifier = Modifier.fillMaxWidth()) {
                        // The selected plan's displayPrice is placed into the purchase button's
                        // label.
                        Text(stringResource(R.string.trial_purchase_button, state.plan.displayPrice))
                    }
                    TextButton(onClick = onContinue) { Text(stringResource(R.string.restore_purchases)) }
                    TextButton(onClick = onAnotherOptions) { Text(stringResource(R.string.other_options)) }
                    TextButton(onClick = onTerms) { Text(stringResource(R.string.terms_of_use)) }
                }
            }
        }
    }
}
