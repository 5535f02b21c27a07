package paywall

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import app.common.util.IntentKeys
import com.velmerel.managers.PremiumActivityLauncher

/**
 * The onboarding's paywall step: opens the premium screen once, with the theme the user picked as
 * its origin theme, and goes on when that screen closes.
 */
@Composable
fun PremiumPaywallScreen(onNext: () -> Unit, theme: String) {
    val context = LocalContext.current
    var opened by rememberSaveable { mutableStateOf(false) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { onNext() }
    LaunchedEffect(Unit) {
        if (opened) return@LaunchedEffect
        opened = true
        launcher.launch(
            PremiumActivityLauncher.getPremiumIntent(context)
                .putExtra(IntentKeys.EXTRA_ORIGIN, "Onboarding")
                .putExtra(IntentKeys.EXTRA_ORIGIN_THEME, theme)
        )
    }
}
