/*
 * Shows an onboarding quote over a theme background, personalised with the stored username when
 * one exists. The theme named by quoteName, which defaults to the catalog's default theme id, is
 * loaded asynchronously from the themes repository. Until it arrives, or if it never does, only
 * the continue button is drawn. The button logs an analytics event and then calls onContinue.
 */
package app.onboarding2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.ResourceIds
import app.themes2.ThemeCatalog
import app.view.components.ThemeBackgroundForTheme
import app.view.components.ThemeLabelText
import app.ui.tables.PrimaryButton
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.UsernameManager
import theme.ThemeDetail

@Composable
fun OnboardingQuoteScreen(
    quoteName: String = ThemeCatalog.defaultTheme().id,
    onContinue: () -> Unit,
) {
    // Loads the theme, fetching it first when it is not available yet
    val quote = produceState<ThemeDetail?>(initialValue = null) {
        val repository = ServiceLocator.getThemesRepository()
        var cached = repository.getThemeAsset(quoteName)
        // On a miss, the file is prefetched and the repository is asked again; if that second read
        // is still null, value stays null.
        if (cached == null) {
            repository.prefetchThemeFile(quoteName)
            cached = repository.getThemeAsset(quoteName)
        }
        value = cached
    }

    // The username is read once and kept across recompositions, so a name stored after this point
    // is not shown.
    val name = remember { mutableStateOf(UsernameManager.getStoredUsername()) }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // This is drawn first in the Box, so the Column below is laid over the background.
        quote.value?.let { theme ->
            ThemeBackgroundForTheme(
                theme = theme,
                modifier = Modifier.fillMaxSize()
            )
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .align(Alignment.Center)
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.weight(1f))
            // The quote text needs the loaded theme for its styling, so it appears at the same
            // moment as the background.
            quote.value?.let { theme ->
                ThemeLabelText(
                    text = getQuoteName(name.value),
                    theme = theme,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            PrimaryButton(
                text = stringResource(ResourceIds.onboardingQuoteButton),
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    AnalyticsManager2.trackEvent(
                        "Onboarding Quote Screen - Continue Button Tapped"
                    )
                    onContinue()
                }
            )
        }
    }
}

@Composable
fun getQuoteName(name: String?): String{
    if(name != null && name.isNotEmpty()){
        return stringResource(ResourceIds.onboardingQuoteNameWithUser,name)
    }
    return stringResource(ResourceIds.onboardingQuoteName)
}
