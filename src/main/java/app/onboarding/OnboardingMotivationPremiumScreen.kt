/*
 * Shows the onboarding premium offer and picks which paywall layout renders it.
 * OnboardingMotivationPremiumScreen finds the hosting BaseActivity, collects the PaywallViewModel
 * state, requests products once, and builds the purchase, restore, close and legal-link callbacks.
 * A product with trial days goes to one of three trial layouts chosen by experiment flags; any
 * other product goes to OnboardingMotivationPremiumScreenContent. The content and wallpaper
 * layouts only render state and forward taps to those callbacks, so purchase and restore work
 * stays in the view model, while a restore tap raises a dialog flag that the outer scaffold reads
 * and clears through a lambda.
 */
package app.onboarding

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.base.BaseActivity
import util.LegalUrls.privacyUrl
import utils.findRange as substringRange
import util.LegalUrls.termsUrl
import app.experiments.ImmersiveHtwExperiment
import app.experiments.WallpaperHtwExperiment
import premium.dualscreen.HowTrialWorksScreen as OnboardingHowTrialWorks
import app.onboarding.trial.OnboardingMotivationImmersiveHtwScreen
import app.onboarding.DelayedAnimatedVisibility as FadeInWithDelay
import app.onboarding2.formatDiscount
import app.resources.R
import app.theme.AppTheme
import com.velmerel.managers.ThemeManager
import app.view.components.MutableSnackbarHost as AppSnackbarHost
import com.velmerel.view.components.ScreenTopBar
import app.onboarding.DelayedAnimatedVisibility as DelayedVisibility
import components.FooterTextButton as LinkTextButton
import components.RoundedContainer as PlanCard
import app.ui.tables.PrimaryButton
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.SnackbarController as MutableSnackbarHostState
import com.velmerel.managers.rememberMutableSnackbarHostState
import kotlinx.coroutines.delay
import premium2.AppPremiumState
import premium2.PaywallViewModel
import premium2.createOnboardingBucket
import app.onboarding.NewOnboardingPremiumScaffold as OnboardingMotivationPremiumScaffold
import paywall.formatPrice

/**
 * Entry point of the onboarding paywall. The origin default is the current theme's id, and only
 * the immersive layout receives it.
 */
@Composable
fun OnboardingMotivationPremiumScreen(
    viewModel: PaywallViewModel = viewModel(),
    onContinue: () -> Unit,
    origin: String = ThemeManager.currentTheme().id
) {
    val context = LocalContext.current
    // Walk up the context wrappers to the hosting activity
    var current: Context = LocalContext.current
    // Each pass unwraps one layer through baseContext. A context that is not a ContextWrapper ends
    // the search with an IllegalStateException, and a BaseActivity ends it by break. The loop runs
    // again on every recomposition of this function.
    while (true) {
        if (current !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        if (current is BaseActivity) {
            break
        }
        current = current.baseContext
    }
    // The loop only exits by break when current is a BaseActivity, so this cast cannot fail. The
    // activity is needed by startPurchase and by IntentHelper.openUrl.
    val activity = current as BaseActivity
    // Created once here and passed to the scaffold and to whichever layout is shown, so snackbars
    // come from one host state on any branch.
    val hostState = rememberMutableSnackbarHostState()
    // Remembered flag that a restore tap sets and the lambda passed to the scaffold clears; both
    // the flag and its reset live here, and the scaffold only reads it.
    var dialogShown by remember { mutableStateOf(false) }
    // Collected as Compose state, so each emission from the view model recomposes this function
    // and re-evaluates the trial-day branch below.
    val state by viewModel.stateFlow.collectAsState()

    OnboardingMotivationPremiumScaffold(
        state,
        hostState,
        onContinue,
        dialogShown,
        { dialogShown = false }
    ) {
        // Keyed on Unit, so products are requested once when this content enters composition, not
        // on each state emission. Leaving and re-entering composition requests them again.
        LaunchedEffect(Unit) {
            viewModel.loadProducts(createOnboardingBucket(context))
        }
        // Any non-zero trial length routes to a trial layout. For example, trialDays 7 picks among
        // the three experiment screens, while 0 shows the plain motivation content. Because state
        // is observed, the branch can switch when a later emission changes the product.
        if (state.product.trialDays != 0) {
            // Callbacks are built here and handed unchanged to whichever trial layout is chosen.
            // The restore callback raises dialogShown before it asks the view model to restore.
            val onPurchase: () -> Unit = { viewModel.startPurchase(activity, "Onboarding") }
            val onRestore: () -> Unit = {
                dialogShown = true
                viewModel.restorePurchase()
            }
            val onClose: () -> Unit = { onContinue() }
            // Both legal links resolve their URL from the composition context and open it through
            // the hosting activity.
            val onTerms: () -> Unit = { IntentHelper.openUrl(activity, termsUrl(context)) }
            val onPrivacy: () -> Unit = { IntentHelper.openUrl(activity, privacyUrl(context)) }
            LaunchedEffect(WallpaperHtwExperiment.state, ImmersiveHtwExperiment.state) { }
            // The immersive flag is checked first, so when both experiments are enabled the
            // immersive layout wins. The how-trial-works screen is the fallback when neither flag
            // is set.
            if (ImmersiveHtwExperiment.isEnabled) {
                OnboardingMotivationImmersiveHtwScreen(
                    state,
                    hostState,
                    onPurchase,
                    onRestore,
                    onClose,
                    onTerms,
                    onPrivacy,
                    origin
                )
            } else if (WallpaperHtwExperiment.isEnabled) {
                OnboardingMotivationWallpaperHtwScreen(
                    state = state,
                    hostState = hostState,
                    onPurchase = onPurchase,
                    onRestore = onRestore,
                    onClose = onClose,
                    onTerms = onTerms,
                    onPrivacy = onPrivacy
                )
            } else {
                OnboardingHowTrialWorks(
                    state,
                    hostState,
                    onPurchase,
                    onRestore,
                    onClose,
                    onTerms,
                    onPrivacy
                )
            }
        } else {
            // The no-trial path rebuilds the same callbacks inline, with the same purchase tag and
            // the same restore ordering as the trial branch.
            OnboardingMotivationPremiumScreenContent(
                appPremiumState = state,
                hostState = hostState,
                onPurchase = { viewModel.startPurchase(activity, "Onboarding") },
                onRestore = {
                    dialogShown = true
                    viewModel.restorePurchase()
                },
                onClose = { onContinue() },
                onTerms = { IntentHelper.openUrl(activity, termsUrl(context)) },
                onPrivacy = { IntentHelper.openUrl(activity, privacyUrl(context)) },
            )
        }
    }
}

/**
 * Stateless layout for products without a trial: a Lottie animation on top, a scrolling list of
 * price and feature lines, and a bottom block with the purchase button and three links. Every tap
 * is forwarded to a caller lambda.
 */
@Composable
fun OnboardingMotivationPremiumScreenContent(
    appPremiumState: AppPremiumState,
    hostState: MutableSnackbarHostState,
    onPurchase: () -> Unit,
    onRestore: () -> Unit,
    onClose: () -> Unit,
    onTerms: () -> Unit,
    onPrivacy: () -> Unit,
) {
    Scaffold(
        snackbarHost = { AppSnackbarHost(hostState) },
        containerColor = AppTheme.colors.screenBackground,
        content = { padding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
            ) {
                // Inside this column the animation and the text list each take weight 1f. They
                // split equally the height left after the unweighted button block is measured.
                Column {
                    // The composition loads asynchronously. Until it is ready the animation area
                    // draws nothing but still keeps its weighted space.
                    val composition by rememberLottieComposition(
                        LottieCompositionSpec.RawRes(R.raw.motivation_premium_animation)
                    )
                    // Progress is driven from the loaded composition and read through the lambda
                    // below, so advancing frames do not need to recompose the surrounding column.
                    val progress by animateLottieCompositionAsState(composition)
                    LottieAnimation(
                        composition,
                        { progress },
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        contentScale = ContentScale.Crop
                    )
                    // Scrollable so the price and feature lines remain reachable when they exceed
                    // the half-height slot they are given.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .verticalScroll(rememberScrollState())
                            .padding(24.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        Spacer(Modifier.height(12.dp))
                        // Delays step by 300 ms per row, from 300 ms for the price to 1800 ms for
                        // the price note, so the lines appear one after another in reading order.
                        FadeInWithDelay(300L) {
                            Text(
                                text = formatPrice(appPremiumState.product),
                                color = AppTheme.colors.textPrimary,
                                style = AppTheme.typography.headline
                            )
                        }
                        FadeInWithDelay(600L) {
                            Text(
                                text = stringResource(R.string.premium_feature_first),
                                color = AppTheme.colors.textPrimary,
                                style = AppTheme.typography.body
                            )
                        }
                        FadeInWithDelay(900L) {
                            Text(
                                text = stringResource(R.string.premium_feature_second),
                                color = AppTheme.colors.textPrimary,
                                style = AppTheme.typography.body
                            )
                        }
                        FadeInWithDelay(1200L) {
                            Text(
                                text = stringResource(R.string.premium_feature_third),
                                color = AppTheme.colors.textPrimary,
                                style = AppTheme.typography.body
                            )
                        }
                        FadeInWithDelay(1500L) {
                            Text(
                                text = stringResource(R.string.premium_feature_fourth),
                                color = AppTheme.colors.textPrimary,
                                style = AppTheme.typography.body
                            )
                        }
                        // The price note formats the same product price into a string resource, as
                        // the button label does.
                        FadeInWithDelay(1800L) {
                            Text(
                                text = stringResource(
                                    R.string.premium_price_info,
                                    formatPrice(appPremiumState.product)
                                ),
                                color = AppTheme.colors.textPrimary,
                                style = AppTheme.typography.caption
                            )
                        }
                    }
                    // The button block uses 2100 ms, 300 ms after the last text line, so the
                    // actions appear only after all of the copy.
                    FadeInWithDelay(
                        2100L,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp)
                    ) {
                        Column {
                            PrimaryButton(
                                stringResource(
                                    R.string.premium_start_button,
                                    formatPrice(appPremiumState.product)
                                ),
                                Modifier.fillMaxWidth()
                            ) {
                                onPurchase()
                            }
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center
                            ) {
                                LinkTextButton(stringResource(R.string.terms_of_use), Modifier.weight(1f)) {
                                    onTerms()
                                }
                                LinkTextButton(stringResource(R.string.restore_purchases), Modifier.weight(1f)) {
                                    onRestore()
                                }
                                LinkTextButton(stringResource(R.string.privacy_policy), Modifier.weight(1f)) {
                                    onPrivacy()
                                }
                            }
                        }
                    }
                }
                // The close button only shows up after a while
                DelayedVisibility(5000L) {
                    // Placed in the Box after the Column, so it draws over the top-left corner of
                    // the animation instead of taking layout space. Its 5000 ms delay is the
                    // longest on this screen.
                    IconButton(onClick = onClose) {
                        Icon(imageVector = Icons.Default.Close, contentDescription = null)
                    }
                }
            }
        },
    )
}

/**
 * Trial layout for the wallpaper experiment: a title, a subtitle with the trial length, the
 * animated hero image, a switch row, the purchase button, an optional discount note and three
 * links. Purchase, restore and terms taps send analytics events before they call the given
 * lambdas.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OnboardingMotivationWallpaperHtwScreen(
    state: AppPremiumState,
    hostState: MutableSnackbarHostState,
    onPurchase: () -> Unit,
    onRestore: () -> Unit,
    onClose: () -> Unit,
    onTerms: () -> Unit,
    onPrivacy: () -> Unit
) {
    // Remembered checked state of the switch in the plan card. It resets when this screen leaves
    // composition.
    var isDialogOpen by remember { mutableStateOf(false) }
    Box(modifier = Modifier.fillMaxSize()) {
        // The transparent top bar holds only the close button, so closing is available at once
        // here, unlike the delayed close button of the content layout.
        Scaffold(
            topBar = {
                ScreenTopBar(
                    "",
                    {
                        IconButton(onClick = onClose) {
                            Icon(imageVector = Icons.Default.Close, contentDescription = null)
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                )
            },
            snackbarHost = { AppSnackbarHost(hostState) },
            containerColor = Color.White
        ) { padding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 16.dp)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "Get Motivation wallpapers for your lock screen",
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.headline
                    )
                    Spacer(Modifier.height(8.dp))
                    // Filled with the product's trial day count. The main entry reaches this
                    // screen only when that count is non-zero.
                    Text(
                        text = stringResource(
                            R.string.wallpaper_premium_subtitle,
                            state.product.trialDays
                        ),
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.body
                    )
                    Spacer(Modifier.height(14.dp))
                    // The hero box takes weight 1f, so it absorbs the height left between the
                    // texts and the bottom controls, and the fixed-size image group is centered in
                    // it.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        MotivationWallpaperHeroImage()
                    }
                    Spacer(Modifier.height(14.dp))
                    Column {
                        PlanCard(
                            modifier = Modifier.fillMaxWidth(),
                            contentPadding = PaddingValues(horizontal = 16.dp),
                            shape = RoundedCornerShape(100.dp)
                        ) {
                            Switch(
                                checked = isDialogOpen,
                                onCheckedChange = { isDialogOpen = it }
                            )
                        }
                        Spacer(modifier = Modifier.height(16.dp))
                        PrimaryButton(
                            stringResource(R.string.premium_start_button, formatPrice(state.product)),
                            Modifier.fillMaxWidth()
                        ) {
                            // Both events are tracked before onPurchase runs, so they are recorded
                            // whatever the purchase flow then does.
                            AnalyticsManager.trackEventWith("Purchase Touched", "Suborigin" to "Original Paywall")
                            AnalyticsManager.trackEventWith(
                                "Premium Screen - Purchase Button Tapped",
                                "Origin" to "Onboarding"
                            )
                            onPurchase()
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        // The discount note is shown only when the product has an original price
                        // to compare with.
                        if (state.product.originalPrice.isNotEmpty()) {
                            val disclaimer = buildAnnotatedString {
                                val text = stringResource(
                                    R.string.premium_discount_disclaimer,
                                    formatDiscount(state.product.price, state.product.originalPrice),
                                    state.product.originalPrice
                                )
                                append(text)
                                // substringRange gives the position of the original price inside
                                // the formatted text. A first value of -1 is treated as not found,
                                // and the text is then left unstyled.
                                val range = substringRange(text, state.product.originalPrice)
                                if (range.first != -1) {
                                    // Text before range.first gets the secondary color, and text
                                    // from range.second to the end gets a line-through. For
                                    // example, with range (10, 15) in a 30-character string,
                                    // characters 0 to 9 are greyed and 15 to 29 are struck.
                                    addStyle(SpanStyle(color = AppTheme.colors.textSecondary), 0, range.first)
                                    addStyle(
                                        SpanStyle(textDecoration = TextDecoration.LineThrough),
                                        range.second,
                                        text.length
                                    )
                                }
                            }
                            Text(
                                text = disclaimer,
                                modifier = Modifier.fillMaxWidth(),
                                color = AppTheme.colors.textPrimary,
                                textAlign = TextAlign.Center,
                                style = AppTheme.typography.caption
                            )
                        }
                        Row(
                            modifier = Modifier.padding(vertical = 2.dp),
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // Only the terms and restore taps send analytics in this row; privacy
                            // goes straight to its callback.
                            LinkTextButton(stringResource(R.string.terms_of_use), Modifier.weight(1f)) {
                                AnalyticsManager.trackEvent("Settings - Terms Touched")
                                onTerms()
                            }
                            LinkTextButton(stringResource(R.string.restore_purchases), Modifier.weight(1f)) {
                                AnalyticsManager.trackEventWith("Restore Touched", "Suborigin" to "Original Paywall")
                                onRestore()
                            }
                            LinkTextButton(stringResource(R.string.privacy_policy), Modifier.weight(1f)) {
                                onPrivacy()
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Three stacked wallpaper previews fade in one after another. Each Animatable is remembered so
 * recompositions keep its progress, and each LaunchedEffect(Unit) starts once per entry into
 * composition.
 */
@Composable
private fun MotivationWallpaperHeroImage() {
    val animImgA = remember { Animatable(0f) }
    val animImgB = remember { Animatable(0f) }
    val animImgC = remember { Animatable(0f) }

    // The end image reaches alpha 0.8 over 1000 ms, not full opacity, so it stays slightly faded
    // behind the other two.
    LaunchedEffect(Unit) {
        animImgA.animateTo(0.8f, animationSpec = tween(1000, easing = LinearEasing))
    }

    // Starts at 500 ms and reaches full opacity at 1500 ms, overlapping the end image's fade.
    LaunchedEffect(Unit) {
        delay(500L)
        animImgB.animateTo(1f, animationSpec = tween(1000, easing = LinearEasing))
    }

    // Starts at 1000 ms and ends at 2000 ms, so the front image is the last to become fully
    // visible.
    LaunchedEffect(Unit) {
        delay(1000L)
        animImgC.animateTo(1f, animationSpec = tween(1000, easing = LinearEasing))
    }

    // Fixed 340 by 365 dp frame. Images are drawn in source order, so each later, larger preview
    // covers the earlier ones.
    Box(
        modifier = Modifier
            .width(340.dp)
            .height(365.dp),
        contentAlignment = Alignment.Center
    ) {
        // Smallest preview, 155 by 262 dp, pinned to the right edge and moved 16 dp down. It is
        // drawn first, so it sits at the back.
        Image(
            painter = painterResource(R.drawable.wallpaper_preview_end),
            contentDescription = null,
            modifier = Modifier
                .width(155.dp)
                .height(262.dp)
                .align(Alignment.CenterEnd)
                .offset(y = 16.dp)
                .clip(RoundedCornerShape(30.dp)),
            contentScale = ContentScale.Crop,
            alpha = animImgA.value
        )

        // Middle preview, 175 by 306 dp, shifted 30 dp right of center and 8 dp down so it
        // overlaps the end image.
        Image(
            painter = painterResource(R.drawable.wallpaper_preview_center),
            contentDescription = null,
            modifier = Modifier
                .width(175.dp)
                .height(306.dp)
                .align(Alignment.Center)
                .offset(x = 30.dp, y = 8.dp)
                .clip(RoundedCornerShape(30.dp)),
            contentScale = ContentScale.Crop,
            alpha = animImgB.value
        )

        // Largest preview, 195 by 348 dp, on the left edge. It is drawn last, so it covers the
        // other two.
        Image(
            painter = painterResource(R.drawable.wallpaper_preview_start),
            contentDescription = null,
            modifier = Modifier
                .width(195.dp)
                .height(348.dp)
                .align(Alignment.CenterStart)
                .clip(RoundedCornerShape(30.dp)),
            contentScale = ContentScale.Crop,
            alpha = animImgC.value
        )
    }
}
