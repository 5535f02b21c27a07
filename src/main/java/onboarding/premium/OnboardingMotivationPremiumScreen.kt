/*
 * Shows the onboarding premium offer and routes the user's choices to a PaywallController. The
 * controller's premiumState flow drives every recomposition. OnboardingPremiumContainer wraps the
 * body and receives a close flag, which the restore action sets, together with a lambda that
 * clears it. When the offer has a nonzero trialDays, the trial explanation screen is shown;
 * otherwise OnboardingMotivationPremiumScreenContent shows an illustration, benefits and price
 * revealed one by one, pinned action buttons, and a close button that appears later.
 */
package onboarding.premium

import android.content.ContextWrapper
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import animation.DelayedAnimatedVisibility
import animation.formatPriceString
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.GameSearchState
import com.velmerel.managers.rememberSnackbarState
import app.ui.tables.ClickableText
import app.ui.tables.PremiumButton
import app.ui.tables.TextDefaults
import app.view.components.MutableSnackbarHost
import components.paywallCloseReveal
import app.ui.tables.premiumCheckedText
import components.sunriseGrowthIllustration
import keys.HostActivity
import links.LegalUrls
import paywall.ConditionType
import paywall.PaywallController
import paywall.PremiumStatusHelper
import app.res.StringIds
import ui.theme.AppTheme
import theme.WindowBackground
import trial.OnboardingNewHowTrialWorksScreen
import viewmodel.rememberPaywallController

// ─── Screen ─────────────────────────────────────────────────────────────────

@Composable
fun OnboardingMotivationPremiumScreen(
    controller: PaywallController = rememberPaywallController("Onboarding"),
    onContinue: () -> Unit
) {
    // The plain context is used for the status lookup and for building the legal URLs, while the
    // activity resolved below is what gets passed to purchase and link opening.
    val context = LocalContext.current
    // Walks the wrapper chain through baseContext until it finds a HostActivity, for example a
    // theme wrapper around the activity. If a context that is not a ContextWrapper ends the chain
    // first, composition fails with IllegalStateException.
    val activity = run {
        var ctx = LocalContext.current
        while (ctx is ContextWrapper) {
            if (ctx is HostActivity) { return@run ctx }
            ctx = ctx.baseContext
        }
        throw IllegalStateException("No activity found")
    }
    // One snackbar state is shared by the container and whichever body branch is shown, so both
    // report through the same host.
    val hostState = rememberSnackbarState()
    // Remembered so the flag survives recomposition; it only goes back to false through the reset
    // lambda handed to the container.
    val closeFlag = remember { mutableStateOf(false) }

    // Delegated state, so each new emission from premiumState recomposes the screen and
    // re-evaluates the trial branch below.
    val state by controller.premiumState.collectAsState()

    OnboardingPremiumContainer(
        state,
        hostState,
        onContinue,
        closeFlag.value,
        { closeFlag.value = false }
    ) {
        // The Unit key makes the status load run once while this content stays in composition; it
        // runs again only if the content leaves composition and comes back.
        LaunchedEffect(Unit) {
            controller.onStatusLoaded(PremiumStatusHelper.statusFor(context))
        }

        // The test is != 0, so a negative trialDays also takes the trial branch. In that case
        // priceLabel and actionButtons, whose own checks are > 0, would never be reached.
        if (state.offer.trialDays != 0) {
            // The arguments are positional, in the order state, snackbar host, purchase, restore,
            // close, terms, privacy and a trailing true. Keep this order in line with the named
            // call below.
            OnboardingNewHowTrialWorksScreen(
                state,
                hostState,
                { controller.show(activity, "Onboarding") },
                {
                    // The flag is raised before dismiss is called, so the container sees it on the
                    // next recomposition whatever dismiss does.
                    closeFlag.value = true
                    controller.dismiss()
                },
                { onContinue() },
                { ExternalLinks.openUrl(activity, LegalUrls.termsUrl(context)) },
                { ExternalLinks.openUrl(activity, LegalUrls.privacyUrl(context)) },
                true
            )
        } else {
            // Gets the same callbacks as the trial branch; here close is what advances onboarding
            // through onContinue.
            OnboardingMotivationPremiumScreenContent(
                appPremiumState = state,
                hostState = hostState,
                onPurchase = {
                    controller.show(activity, "Onboarding")
                },
                onRestore = {
                    closeFlag.value = true
                    controller.dismiss()
                },
                onClose = { onContinue() },
                onTerms = { ExternalLinks.openUrl(activity, LegalUrls.termsUrl(context)) },
                onPrivacy = { ExternalLinks.openUrl(activity, LegalUrls.privacyUrl(context)) }
            )
        }
    }
}

// ─── Content ────────────────────────────────────────────────────────────────
@Composable
fun OnboardingMotivationPremiumScreenContent(
    appPremiumState: ConditionType,
    hostState: GameSearchState,
    onPurchase: () -> Unit,
    onRestore: () -> Unit,
    onClose: () -> Unit,
    onTerms: () -> Unit,
    onPrivacy: () -> Unit
) {
    // The snackbar host is bound to the shared hostState, and the Scaffold insets are applied to
    // the Box so content stays out of system areas.
    Scaffold(
        snackbarHost = {
            MutableSnackbarHost(
                hostState
            )
        },
        containerColor = WindowBackground(AppTheme.colors),
        content = { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = Alignment.TopCenter
            ) {
                // The same topPadding value is used by closeButton, so the close icon and the
                // illustration start at the same height.
                Column(
                    modifier = Modifier.padding(top = topPadding),
                    verticalArrangement = Arrangement.Top
                ) {
                    sunriseGrowthIllustration(
                        modifier = Modifier.fillMaxWidth()
                    )

                    // weight(1f) gives this scrolling column the height that is left over. That
                    // bounded height is what verticalScroll needs, and it keeps the action buttons
                    // below it on screen instead of scrolling away.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .verticalScroll(rememberScrollState())
                            .padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // The reveal delays step by 300 ms: title at 300, the four benefits at 600
                        // to 1500, price at 1800, and buttons at 2100.
                        DelayedAnimatedVisibility(delay = 300L) {
                            priceLabel(
                                state = appPremiumState
                            )
                        }
                        DelayedAnimatedVisibility(delay = 600L) {
                            premiumCheckedText(
                                text = stringResource(id = StringIds.benefitFirst)
                            )
                        }
                        DelayedAnimatedVisibility(delay = 900L) {
                            premiumCheckedText(
                                text = stringResource(id = StringIds.benefitSecond)
                            )
                        }
                        DelayedAnimatedVisibility(delay = 1200L) {
                            premiumCheckedText(
                                text = stringResource(id = StringIds.benefitThird)
                            )
                        }
                        DelayedAnimatedVisibility(delay = 1500L) {
                            premiumCheckedText(
                                text = stringResource(id = StringIds.benefitFourth)
                            )
                        }
                        DelayedAnimatedVisibility(delay = 1800L) {
                            priceText(
                                state = appPremiumState
                            )
                        }
                    }
                    // Placed outside the scroll column, so once revealed the buttons stay visible
                    // however long the benefit text gets.
                    DelayedAnimatedVisibility(
                        delay = 2100L,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 8.dp)
                    ) {
                        actionButtons(
                            state = appPremiumState,
                            onPurchaseClicked = onPurchase,
                            onTerms = onTerms,
                            onRestore = onRestore,
                            onPrivacy = onPrivacy
                        )
                    }
                }

                // Declared after the Column inside the Box, so it is drawn on top. It is revealed
                // only after 5000 ms, well after the buttons at 2100 ms.
                paywallCloseReveal(5000L) {
                    closeButton(
                        onCloseClicked = onClose
                    )
                }
            }
        }
    )
}

// ─── Price Label ──────────────────────────────────────────────────────────────

@Composable
private fun priceLabel(state: ConditionType) {
    // With trialDays of 7, the trial title resource is formatted with 7; zero or a negative value
    // falls back to the plain premium title.
    if (state.offer.trialDays > 0) {
        premiumCheckedText(
            text = stringResource(id = StringIds.trialDaysTitle, state.offer.trialDays)
        )
    } else {
        premiumCheckedText(
            text = stringResource(id = StringIds.premiumTitle)
        )
    }
}

/**
 * Price and currency are formatted together through formatPriceString with the current context.
 * The details line in actionButtons, by contrast, passes state.offer.price straight into its
 * string resource.
 */
@Composable
private fun priceText(state: ConditionType) {
    premiumCheckedText(
        text = formatPriceString(LocalContext.current, state.offer.price, state.offer.currency)
    )
}

// ─── Action Buttons ───────────────────────────────────────────────────────────

@Composable
private fun actionButtons(
    state: ConditionType,
    onPurchaseClicked: () -> Unit,
    onTerms: () -> Unit,
    onRestore: () -> Unit,
    onPrivacy: () -> Unit,
) {
    Column {
        // The trial variant formats both the day count and the price, for example 3 and the offer
        // price; the other variant formats the price alone.
        Text(
            text = if (state.offer.trialDays > 0)
                stringResource(id = StringIds.trialPriceDetails, state.offer.trialDays, state.offer.price)
            else
                stringResource(id = StringIds.priceDetails, state.offer.price),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            color = TextDefaults.textColors().primary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body
        )
        // Both analytics events are recorded, in this order, before the purchase callback runs, so
        // they are logged even if the purchase flow then fails.
        PremiumButton(
            text = stringResource(id = StringIds.purchaseButton),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                AnalyticsManager.trackEventWithPair("Purchase Touched", "Suborigin" to "Original Paywall")
                AnalyticsManager.trackEventWithPair("Premium Screen - Purchase Button Tapped", "Origin" to "Onboarding")
                onPurchaseClicked()
            }
        )
        // Terms, restore and privacy links
        Row(
            modifier = Modifier.padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            // Each link has weight 1, so the row is split into equal thirds in the order terms,
            // restore, privacy.
            ClickableText(
                text = stringResource(id = StringIds.terms),
                modifier = Modifier.weight(1.0f),
                onClick = {
                    AnalyticsManager.trackEvent("Settings - Terms Touched")
                    onTerms()
                }
            )

            // The restore callback, in both branches of the screen, raises the close flag and
            // calls controller.dismiss.
            ClickableText(
                text = stringResource(id = StringIds.restore),
                modifier = Modifier.weight(1.0f),
                onClick = {
                    AnalyticsManager.trackEventWithPair("Restore Touched", "Suborigin" to "Original Paywall")
                    onRestore()
                }
            )

            // Unlike terms and restore, this link logs no analytics event before calling its
            // callback.
            ClickableText(
                text = stringResource(id = StringIds.privacy),
                modifier = Modifier.weight(1.0f),
                onClick = {
                    onPrivacy()
                }
            )
        }
    }
}

// ─── Close Button ─────────────────────────────────────────────────────────────

private val topPadding = 12.dp

/**
 * Only the top padding is set, to topPadding, so the icon lines up with the top of the content
 * column.
 */
@Composable
private fun closeButton(onCloseClicked: () -> Unit) {
    IconButton(
        onClick = onCloseClicked,
        modifier = Modifier.padding(start = 0.dp, top = topPadding, end = 0.dp, bottom = 0.dp),
        content = {
            Icon(imageVector = Icons.Default.Close, contentDescription = null)
        }
    )
}
