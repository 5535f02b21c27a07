/*
 * A Compose onboarding screen that previews a wallpaper inside a phone frame, lets the user switch
 * a sample quote on or off, and hands back the wallpaper with that choice. Two pieces of local
 * state drive it: includeQuote starts from the incoming wallpaper, and selectedTheme starts at the
 * catalog default until a LaunchedEffect resolves the given theme id through the themes
 * repository. Both the preview background and the quote text read selectedTheme. The quote's fade
 * reads includeQuote, which the bottom switch flips. Continue passes a copy of the wallpaper
 * carrying the current flag to onContinue.
 */
package app.onboarding2

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.R
import app.theme.AppTheme
import app.themes2.ThemeCatalog
import app.view.components.ThemeBackgroundForTheme
import app.view.components.ThemeLabelText
import app.ui.tables.onboardingHeader
import app.ui.tables.PrimaryButton
import app.view.components.showAppSwitch
import app.view.components.showTableRow
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.Wallpaper
import com.velmerel.model.themes.ThemePreview
import onboarding2.OnboardingCommon.horizontalAlignment as columnAlignment
import onboarding2.OnboardingCommon.columnPadding

/**
 * The caller owns the result: nothing is saved here, and onContinue is the only way the chosen
 * flag leaves the screen.
 */
@Composable
fun OnboardingWallpapersConfigScreen(
    wallpaper: Wallpaper,
    theme: ThemePreview?,
    onContinue: (Wallpaper) -> Unit
) {
    // remember has no key, so the flag is read from wallpaper only on first composition; a later
    // wallpaper with a different includeQuote does not reset it.
    var includeQuote by remember { mutableStateOf(wallpaper.includeQuote) }
    // Starting from the default theme lets the preview draw right away, before the lookup below
    // finishes or when no theme is given.
    var selectedTheme by remember { mutableStateOf(ThemeCatalog.defaultTheme()) }

    // Keyed on the theme id, the effect restarts and cancels any running lookup whenever the id
    // changes. A null theme returns early and leaves selectedTheme at whatever it already holds,
    // which is the default or an earlier result.
    LaunchedEffect(theme?.id) {
        val themeId = theme?.id ?: return@LaunchedEffect
        val repo = ServiceLocator.getThemesRepository()
        repo.getThemeById(themeId)
        // A null asset falls back to the default theme, so the preview always has a theme to draw.
        selectedTheme = repo.getThemeAsset(themeId) ?: ThemeCatalog.defaultTheme()
    }

    // The outer column splits the screen: the scrolling header and preview on top, and the toggle
    // row and button pushed to the bottom by the weighted spacer.
    Column(
        modifier = columnPadding,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = columnAlignment
    ) {
        // Only this inner column scrolls, so a tall preview on a small screen scrolls without
        // moving the switch or the Continue button.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            onboardingHeader(
                title = stringResource(R.string.onboarding_wallpapers_title),
                subtitle = stringResource(R.string.onboarding_wallpapers_subtitle)
            )
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Box stacks its children in order, so the frame image is drawn first and the
                // centered preview box lands on top of it.
                Box(contentAlignment = Alignment.Center) {
                    Image(
                        painter = painterResource(R.drawable.wallpaper_phone_frame),
                        contentDescription = "",
                        modifier = Modifier
                            .height(400.dp)
                            .width(290.dp)
                    )
                    // Wallpaper preview placed inside the screen area of the phone frame
                    Box(
                        modifier = Modifier
                            .height(370.dp)
                            .width(290.dp)
                            .padding(start = 22.dp, top = 52.dp, end = 22.dp, bottom = 12.dp)
                            .clip(RoundedCornerShape(24.dp))
                    ) {
                        // Declared first in the preview box, so the logo and quote paint over the
                        // themed background.
                        ThemeBackgroundForTheme(
                            theme = selectedTheme,
                            modifier = Modifier
                                .height(370.dp)
                                .width(250.dp)
                        )
                        // The logo sits top-centered, 24 dp below the top of the clipped preview
                        // area.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 24.dp),
                            contentAlignment = Alignment.TopCenter
                        ) {
                            Image(
                                painter = painterResource(R.drawable.wallpaper_preview_logo),
                                contentDescription = "",
                                modifier = Modifier.height(50.dp)
                            )
                        }
                        // Fades the quote between 0 and 1 over 300 ms when the switch changes. At
                        // alpha 0 the text is still laid out, so toggling never shifts the preview
                        // layout.
                        val animatedAlpha by animateFloatAsState(
                            targetValue = if (includeQuote) 1f else 0f,
                            animationSpec = tween(durationMillis = 300),
                            label = "quoteAlpha"
                        )

                        // fillMaxSize followed by wrapContentHeight lets the text take only its
                        // own height and centers it vertically in the preview area.
                        ThemeLabelText(
                            text = stringResource(id = R.string.onboarding_wallpapers_sample_quote),
                            theme = selectedTheme,
                            modifier = Modifier
                                .alpha(animatedAlpha)
                                .padding(horizontal = 4.dp)
                                .fillMaxSize()
                                .wrapContentHeight()
                        )
                    }
                }
            }
        }
        // The weight takes all leftover height in the outer column, which keeps the toggle row and
        // the button at the bottom.
        Spacer(modifier = Modifier.weight(1f))
        showTableRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight gives the label all width the switch does not need, so a long
                // translated label wraps instead of pushing the switch off screen.
                Text(
                    modifier = Modifier.weight(1f),
                    text = stringResource(id = R.string.onboarding_wallpapers_include_quote),
                    color = AppTheme.colorScheme.textColor,
                    style = AppTheme.typography.bodyLarge
                )

                // The handler ignores the value it is passed and negates the current state, which
                // gives the same result for a single tap.
                showAppSwitch(
                    checked = includeQuote,
                    onCheckedChange = { includeQuote = !includeQuote },
                    enabled = true,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = AppTheme.colorScheme.primary,
                        checkedTrackColor = AppTheme.colorScheme.onPrimary,
                        checkedBorderColor = AppTheme.colorScheme.switchCheckedBorder,
                        uncheckedThumbColor = AppTheme.colorScheme.surfaceVariant,
                        uncheckedBorderColor = AppTheme.colorScheme.switchUncheckedBorder,
                        uncheckedTrackColor = AppTheme.colorScheme.outline
                    )
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // copy changes only includeQuote and leaves the rest of the wallpaper parameter as it is.
        PrimaryButton(
            text = stringResource(R.string.onboarding_wallpapers_continue),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            onClick = { onContinue(wallpaper.copy(includeQuote = includeQuote)) }
        )
    }
}
