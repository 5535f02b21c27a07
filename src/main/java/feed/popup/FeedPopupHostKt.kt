/*
 * Renders whichever single popup the feed's popup state holds right now, and removes it from that
 * state when the user dismisses it, acts on it, or when it should not appear at all. The main
 * composable first branches on the popup's kind, then for interruptions on the interruption id.
 * Each case shows a bottom sheet or runs an effect that quietly removes the popup. Actions that
 * open another screen first remove the popup, then start an activity found by walking the context
 * chain. Both sale paths share one private composable, which loads products, drives purchase and
 * restore through a paywall view model and reacts to the events it publishes.
 */
package feed.popup

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.base.BaseActivity
import app.common.util.startActivityVertical
import app.common.util.startActivityHorizontal
import app.common.util.DateUtils2
import app.common.util.IntentKeys
import util.LegalUrls
import app.common.util.isResultOk
import app.common.util.launchVerticalSplit
import app.common.util.logWithTag
import app.content.ContentCategory
import app.content.ContextMenuAction as ItemType
import app.content.MenuItem
import app.resources.AppDrawables
import app.resources.ResourceIds
import app.streak.StreakManager
import app.streaks.components.StreakBottomSheet
import com.velmerel.managers.ThemeManager
import interruption.InterruptionHistory
import app.ui.tables.DailyRemindersBottomSheet
import app.ui.tables.GoalBottomSheet
import app.ui.tables.PracticeReminderBottomSheet
import app.ui.tables.RateAppBottomSheet
import app.ui.tables.TestLevelBottomSheet
import app.ui.tables.WidgetFrequencyWhatsNewBottomSheet
import app.ui.tables.AiVoicesBottomSheet
import app.ui.tables.WordInformationBottomSheet
import app.ui.tables.SalePremiumBottomSheet
import app.sale.SalePremiumPricing
import app.sale.SaleProduct
import resources.R
import app.ui.tables.LoadingDialog
import app.ui.tables.WhatsNewBottomSheet
import app.ui.tables.WhatsNewConfig
import app.ui.tables.NewCategoriesBottomSheet
import abtest.AbTests
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.DialogsManager
import com.velmerel.managers.ExternalAppLauncher
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.WallpaperHelper
import com.velmerel.model.Wallpaper
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.quiz.QuizFlowActivity
import com.velmerel.view.quiz.TestFlowActivity
import com.velmerel.view.quotes.ShareStreakActivity
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.wallpaper.WallpaperActivity
import com.velmerel.view.widget.WidgetConfigurationActivity
import kotlinx.coroutines.launch
import premium.PaywallEvent
import premium.toBundle
import premium2.createSaleWinbackBucket
import premium2.PaywallViewModel
import app.whatsnew.WhatsNewType
import quiz.GameType

/**
 * Log tag used only when an interruption id has no handler below.
 */
private const val TAG = "FeedPopupHost"

// Unwraps ContextWrapper layers until the hosting activity is reached.
private fun Context.activity(): BaseActivity {
    // Starts at the receiver; each pass replaces it with its base context.
    var current: Context = this
    // The loop ends on the first context that is not a wrapper. So a chain that never reaches a
    // BaseActivity falls through to the exception below.
    while (current is ContextWrapper) {
        if (current is BaseActivity) {
            return current
        }
        current = current.baseContext
    }
    // Any composable calling this must therefore sit under a BaseActivity in the context chain, or
    // composition fails.
    throw IllegalStateException("No activity found")
}

/**
 * Shows at most one popup per composition: the one in feedPopupsState.currentPopup. Sheets remove
 * that exact popup on dismiss, which lets the state move on to its next popup. onPremium receives
 * a short source label such as "Word Information" or "PracticeReminder", naming where the upsell
 * came from.
 */
@Composable
fun FeedPopupHost(
    feedPopupsState: FeedPopupState,
    onCategoriesClick: () -> Unit,
    onPremium: (String) -> Unit,
) {
    val context = LocalContext.current
    // Resolved again on each recomposition; it throws if the context is not inside a BaseActivity.
    val activity = context.activity()
    // Scope tied to this composition. The rate flow uses it to request a review after the sheet's
    // click has already removed the popup.
    val scope = rememberCoroutineScope()
    // Copied into a local so the is-branches can smart-cast it, and so every callback below
    // captures this same popup instance when it calls removePopup.
    val currentPopup = feedPopupsState.currentPopup

    when (currentPopup) {
        is FeedPopup.NewCategoriesPopup -> {
            NewCategoriesBottomSheet(
                categories = currentPopup.categories,
                onDismiss = { feedPopupsState.removePopup(currentPopup) },
                onConfirm = {
                    feedPopupsState.removePopup(currentPopup)
                    onCategoriesClick()
                },
            )
        }

        is FeedPopup.QuotePopup -> {
            // Unlocking only forwards to onPremium and leaves the popup in place; only the dismiss
            // callback removes it.
            WordInformationBottomSheet(
                userQuote = currentPopup.quote,
                information = currentPopup.wordInformation,
                onDismissWordInformationBottomSheet = { feedPopupsState.removePopup(currentPopup) },
                onUnlockClicked = { onPremium("Word Information") },
            )
        }

        is FeedPopup.StreakPopup -> {
            // Keyed on Unit, so it runs once when this branch enters composition. A different
            // StreakPopup arriving while the branch stays composed does not run it again. It
            // clears isShowBottomSheet, schedules reminders only when the streak prompt is
            // enabled, and logs the view with the current streak count.
            LaunchedEffect(Unit) {
                StreakManager.isShowBottomSheet = false
                if (StreakManager.isStreakPromptEnabled) {
                    StreakManager.scheduleReminders(context)
                }
                AnalyticsManager2.registerAction(
                    "Bottom Sheet - Viewed",
                    mapOf(
                        "Origin" to "Goal completed",
                        "Streak counter" to StreakManager.streak.streak,
                    ),
                )
            }
            // Sharing removes the popup before opening the share screen, and passes the current
            // theme's id as an extra.
            StreakBottomSheet(
                streak = currentPopup.streak,
                showMascot = currentPopup.isAnimated,
                onDismissStreakBottomSheet = { feedPopupsState.removePopup(currentPopup) },
                onShareClick = {
                    feedPopupsState.removePopup(currentPopup)
                    val intent = Intent(activity, ShareStreakActivity::class.java)
                    intent.putExtra(IntentKeys.extraTheme, ThemeManager.currentTheme().id)
                    activity.startActivityVertical(intent)
                },
            )
        }

        is FeedPopup.InterruptionPopup -> {
            // Ids without a handler reach the else case, which logs the popup and removes it, so
            // an unknown interruption never blocks the popups queued after it.
            when (currentPopup.interruption.id) {
                "levelTestMain" -> {
                    TestLevelBottomSheet(
                        onDismissTestLevelBottomSheet = { feedPopupsState.removePopup(currentPopup) },
                        onClickAction = {
                            feedPopupsState.removePopup(currentPopup)
                            val intent = Intent(activity, TestFlowActivity::class.java)
                            intent.putExtra(IntentKeys.gameType, GameType.Test)
                            activity.startActivityVertical(intent)
                        },
                    )
                }
                "pushToPracticeInterruption" -> {
                    // Premium users go straight to a shuffle quiz; everyone else is sent to
                    // onPremium with the "PracticeReminder" label.
                    PracticeReminderBottomSheet(
                        onDismissPracticeReminderBottomSheet = { feedPopupsState.removePopup(currentPopup) },
                        onClickAction = {
                            feedPopupsState.removePopup(currentPopup)
                            if (SettingsManager.isPremium()) {
                                val intent = Intent(activity, QuizFlowActivity::class.java)
                                intent.putExtra(IntentKeys.gameType, GameType.Shuffle)
                                activity.startActivityVertical(intent)
                            } else {
                                onPremium("PracticeReminder")
                            }
                        },
                    )
                }
                "dailyReminderPermissions" -> {
                    // Opens the main menu with two extras: the More destination and the Reminders
                    // screen key. This uses plain startActivity rather than the vertical or
                    // horizontal helpers the other branches use.
                    DailyRemindersBottomSheet(
                        onDismissDailyRemindersBottomSheet = { feedPopupsState.removePopup(currentPopup) },
                        onClickAction = {
                            feedPopupsState.removePopup(currentPopup)
                            val intent = Intent(activity, MainMenuActivity::class.java)
                            intent.putExtra(IntentKeys.destination, MenuItem.More.key)
                            intent.putExtra(IntentKeys.navigationScreen, ItemType.Reminders.key)
                            activity.startActivity(intent)
                        },
                    )
                }
                "rateApp" -> {
                    // A non-empty stored value means the rate sheet was already shown once. Both
                    // sheet callbacks store the current date-time, so a later "rateApp"
                    // interruption skips the sheet and goes straight to the review request.
                    val isRateShowed =
                        !SettingsManager.getNewRateShowed().isNullOrEmpty()
                    if (isRateShowed) {
                        // Keyed on the popup, so each new rate popup triggers its own request. The
                        // popup is removed only after requestReview returns.
                        LaunchedEffect(currentPopup) {
                            DialogsManager.requestReview(activity)
                            feedPopupsState.removePopup(currentPopup)
                        }
                    } else {
                        RateAppBottomSheet(
                            onDismissRateAppBottomSheet = {
                                SettingsManager.setNewRateShowed(
                                    DateUtils2.getCurrentDateTime(),
                                )
                                feedPopupsState.removePopup(currentPopup)
                            },
                            onClickAction = {
                                SettingsManager.setNewRateShowed(
                                    DateUtils2.getCurrentDateTime(),
                                )
                                feedPopupsState.removePopup(currentPopup)
                                scope.launch {
                                    DialogsManager.requestReview(activity)
                                }
                            },
                        )
                    }
                }
                "wallpapersWhatsNew" -> {
                    // When AbTests.isEnabled() is false, nothing is shown and the effect below
                    // removes the popup.
                    if (AbTests.isEnabled()) {
                        WhatsNewBottomSheet(
                            config = WhatsNewConfig(
                                feature = WhatsNewType.Wallpapers,
                                titleId = ResourceIds.resId2131889446,
                                messageId = ResourceIds.resId2131889444,
                                primaryButtonId = ResourceIds.resId2131889445,
                                imageRes = null,
                            ),
                            onCtaClicked = {
                                feedPopupsState.removePopup(currentPopup)
                                if (WallpaperHelper.getSavedWallpaper() != null) {
                                    // A saved wallpaper opens the wallpaper screen directly.
                                    // Otherwise the themes screen is opened with a freshly
                                    // constructed Wallpaper as its extra.
                                    activity.startActivityHorizontal(Intent(activity, WallpaperActivity::class.java),)
                                } else {
                                    val intent = Intent(activity, ThemesActivity::class.java)
                                    intent.putExtra(IntentKeys.extraWallpaper, Wallpaper())
                                    activity.startActivityHorizontal(intent)
                                }
                            },
                            onDismissRequest = {
                                feedPopupsState.removePopup(currentPopup)
                            },
                        )
                    } else {
                        // Removal runs in an effect, not inline, because changing the popup state
                        // during composition would mutate the state being composed.
                        LaunchedEffect(currentPopup) {
                            feedPopupsState.removePopup(currentPopup)
                        }
                    }
                }
                "whatsNewBible" -> {
                    // The call to action removes the popup, then asks ExternalAppLauncher to open
                    // another app by its package name.
                    WhatsNewBottomSheet(
                        config = WhatsNewConfig(
                            feature = WhatsNewType.NewLanguages,
                            titleId = ResourceIds.resId2131889434,
                            messageId = ResourceIds.resId2131889432,
                            primaryButtonId = ResourceIds.resId2131889433,
                            imageRes = AppDrawables.whatsNewIllustration,
                        ),
                        onCtaClicked = {
                            feedPopupsState.removePopup(currentPopup)
                            ExternalAppLauncher.openApp(
                                "com.velmerel.biblewidgets",
                                activity,
                            )
                        },
                        onDismissRequest = {
                            feedPopupsState.removePopup(currentPopup)
                        },
                    )
                }
                "widgetFrequencyWhatsNew" -> {
                    // The call to action picks the first widget whose type is one of
                    // ContentCategory.defaultTypes. If no such widget exists, it just closes the
                    // sheet.
                    WidgetFrequencyWhatsNewBottomSheet(
                        onCtaClicked = {
                            feedPopupsState.removePopup(currentPopup)
                            val widget = QuoteSyncer.getWidgets()
                                .firstOrNull { widget ->
                                    ContentCategory.defaultTypes
                                        .any { it == widget.type }
                                }
                            if (widget != null) {
                                val intent = Intent(
                                    activity,
                                    WidgetConfigurationActivity::class.java,
                                )
                                // The widget id goes under the standard AppWidgetManager extra, so
                                // the configuration screen knows which widget to edit.
                                intent.putExtra(
                                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                                    widget.id,
                                )
                                activity.startActivityHorizontal(intent)
                            }
                        },
                        onDismissRequest = {
                            feedPopupsState.removePopup(currentPopup)
                        },
                    )
                }
                "voiceSelection" -> {
                    // Shown only when the app language is exactly "en"; any other language removes
                    // the popup without showing anything.
                    if (SettingsManager.getLanguage() == "en") {
                        AiVoicesBottomSheet(
                            onDismissAiVoicesBottomSheetBottomSheet = {
                                feedPopupsState.removePopup(currentPopup)
                            },
                            onUnlockVoicesAction = {
                                feedPopupsState.removePopup(currentPopup)
                                onPremium("Ai Voices Bottom Sheet")
                            },
                        )
                    } else {
                        LaunchedEffect(currentPopup) {
                            feedPopupsState.removePopup(currentPopup)
                        }
                    }
                }
                "saleFirstExperienceOffer" -> {
                    // The interruption path reuses the shared sale sheet with its own analytics
                    // label and no extra effect.
                    SalePremiumPopup(
                        feedPopupsState = feedPopupsState,
                        currentPopup = currentPopup,
                        logEventSubscription = "Sale Offer Interruption",
                    )
                }
                else -> {
                    // Captured so the log line can report both the unhandled id and its type.
                    val interruption = currentPopup.interruption
                    LaunchedEffect(currentPopup) {
                        logWithTag(
                            TAG,
                            "InterruptionPopup: id=${interruption.id}, type=${interruption.type}",
                        )
                        feedPopupsState.removePopup(currentPopup)
                    }
                }
            }
        }

        is FeedPopup.SaleOfferPopup -> {
            // The shortcut path records a shown event under "saleFirstExperienceOffer", the same
            // id the interruption branch handles, once products start loading.
            SalePremiumPopup(
                feedPopupsState = feedPopupsState,
                currentPopup = currentPopup,
                logEventSubscription = "Sale Offer Shortcut",
                logEffect = {
                    InterruptionHistory.recordShown("saleFirstExperienceOffer")
                },
            )
        }

        is FeedPopup.GoalPopup -> {
            // Both callbacks only remove the popup; the sheet opens nothing.
            GoalBottomSheet(
                onDismissGoalBottomSheet = { feedPopupsState.removePopup(currentPopup) },
                onClickAction = { feedPopupsState.removePopup(currentPopup) },
            )
        }

        // With no current popup, nothing is rendered.
        null -> Unit
    }
}

/**
 * logEventSubscription is sent as the "Source Screen" value in the restore and other-options
 * analytics. logEffect, when given, runs once right after the product load call.
 */
@Composable
private fun SalePremiumPopup(
    feedPopupsState: FeedPopupState,
    currentPopup: FeedPopup,
    logEventSubscription: String,
    logEffect: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    val activity = context.activity()
    // viewModel() returns one instance per ViewModelStoreOwner and class, so both sale branches
    // under the same owner share this paywall state.
    val paywallViewModel: PaywallViewModel = viewModel()
    // Each new state emission recomposes the sheet with fresh prices and UI actions.
    val paywallState by paywallViewModel.stateFlow.collectAsState()
    val hostActivity = activity
    // Remembered across recompositions. Tapping restore sets it, and the restore events or a
    // dismissal of the loading dialog clear it.
    val showRestoreLoading = remember { mutableStateOf(value = false) }

    // Only an OK result from the options screen shows the toast and removes the popup. A cancelled
    // result leaves the sale sheet open.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { activityResult ->
            if (activityResult.isResultOk) {
                Toast.makeText(
                    context,
                    context.getString(ResourceIds.resId2131888439),
                    Toast.LENGTH_LONG,
                ).show()
                feedPopupsState.removePopup(currentPopup)
            }
        },
    )

    // Re-runs whenever the view model publishes a new uiAction. Each handled event ends with
    // resetFlags. A purchase failure also removes the popup, while a restore success or failure
    // only clears the loading dialog and shows a toast.
    LaunchedEffect(paywallState.uiAction) {
        when (paywallState.uiAction?.event) {
            is PaywallEvent.RestoreSuccess -> {
                showRestoreLoading.value = false
                Toast.makeText(
                    context,
                    context.getString(ResourceIds.resId2131889056),
                    Toast.LENGTH_SHORT,
                ).show()
                paywallViewModel.resetFlags()
            }
            is PaywallEvent.RestoreFailure -> {
                showRestoreLoading.value = false
                Toast.makeText(
                    context,
                    context.getString(ResourceIds.resId2131888440),
                    Toast.LENGTH_LONG,
                ).show()
                paywallViewModel.resetFlags()
            }
            is PaywallEvent.PurchaseFailure -> {
                Toast.makeText(
                    context,
                    context.getString(ResourceIds.resId2131888439),
                    Toast.LENGTH_LONG,
                ).show()
                feedPopupsState.removePopup(currentPopup)
                paywallViewModel.resetFlags()
            }
            is PaywallEvent.Dismissed -> {
                paywallViewModel.resetFlags()
            }
            else -> Unit
        }
    }

    // Prices are rebuilt from the annual and sale products on every recomposition, so they update
    // once loadProducts fills the state.
    SalePremiumBottomSheet(
        onDismissSalePremiumBottomSheet = {
            feedPopupsState.removePopup(currentPopup)
        },
        onPurchaseClicked = {
            paywallViewModel.startPurchase(hostActivity)
        },
        onRestoreClicked = {
            AnalyticsManager2.registerActionPair(
                "Restore Touched",
                "Source Screen" to logEventSubscription,
            )
            showRestoreLoading.value = true
            paywallViewModel.restorePurchase()
        },
        onTermsClicked = {
            AnalyticsManager2.trackEvent("Settings - Terms Touched")
            IntentHelper.openUrl(
                hostActivity,
                LegalUrls.termsUrl(context),
            )
        },
        onOthersClicked = {
            AnalyticsManager2.registerActionPair(
                "Premium - Others Touched",
                "Source Screen" to logEventSubscription,
            )
            val intent = PremiumActivityLauncher.getOptionsPremiumIntent(context)
            intent.putExtras(paywallViewModel.trialInfo.toBundle())
            launcher.launchVerticalSplit(hostActivity, intent)
        },
        state = SalePremiumPricing(
            regularProduct = SaleProduct(paywallState.annual.productId, paywallState.annual.price, paywallState.annual.microPrice),
            saleProduct = SaleProduct(paywallState.sale.productId, paywallState.sale.price, paywallState.sale.microPrice),
            period = stringResource(R.string.sale_offer_period),
        ),
    )

    // Dismissing the dialog only hides it; the restore request already sent to the view model is
    // not cancelled.
    if (showRestoreLoading.value) {
        val loadingText = stringResource(ResourceIds.resId2131888776)
        LoadingDialog(
            message = loadingText,
            onDismissRequest = { showRestoreLoading.value = false },
        )
    }

    // Runs once when this sheet enters composition: it loads products for the bucket built by
    // createSaleWinbackBucket, then invokes logEffect if one was given.
    LaunchedEffect(Unit) {
        paywallViewModel.loadProducts(
            createSaleWinbackBucket(context),
        )
        logEffect?.invoke()
    }
}
