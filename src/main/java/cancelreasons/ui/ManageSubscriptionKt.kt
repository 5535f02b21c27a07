/*
 * Renders the screen where a user reviews their premium plan. ManageSubscriptionScreen reads a
 * ManageSubscriptionUiState and chooses one of four bodies by plan: recurring plans, lifetime, a
 * whitelist grant read from SettingsManager, or a prompt to buy or restore. The recurring and
 * whitelist bodies stack two CheckSubscription rows, a start and an end, joined by a line drawn
 * behind them. The end row's title and detail come from the two string helpers at the bottom,
 * which map a status string or billing hold key to resources. Clicks are logged and passed to
 * caller callbacks; the state kept here is the visibility of the dialog and the bottom sheet, plus
 * a trial reminder switch that writes through to SettingsManager.
 */
package cancelreasons.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.res.DrawableResources
import app.res.StringIds
import app.ui.tables.CancelSubscriptionBottomSheet
import app.ui.tables.ClickableText
import app.ui.tables.PrimaryButton
import app.ui.tables.SecondaryButton
import app.ui.tables.ContentCard
import app.ui.tables.DoubleButtonMessageDialog
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.BackHandlerTracker
import app.ui.tables.SnackbarHost
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.CloseNavigationIcon
import androidx.compose.material3.Switch
import app.common.util.DateUtils
import billing.BillingHoldType
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.SubscriptionStatus as CancelReason
import com.velmerel.managers.GameSearchState
import com.velmerel.managers.SettingsManager
import app.notifications.NotificationHelper
import com.velmerel.managers.PlanType as SubscriptionPlan
import ui.theme.AppTheme
import subscription.ManageSubscriptionUiState
import java.util.Date

/**
 * Draws one timeline row: a 28dp icon beside a title line and an optional detail paragraph. The
 * title is the start label when isTrial is true, which is the default. Otherwise it is the finish
 * title for label. Either way it is followed by a space and the date, so an empty date still
 * leaves the trailing space.
 */
@Composable
fun CheckSubscription(
    icon: Painter,
    date: String,
    label: String? = null,
    isTrial: Boolean = true,
    detail: String = ""
) {
    Row(horizontalArrangement = Arrangement.spacedBy(20.dp)) {
        // The tint is Color.Unspecified, so the painter keeps its own colours. The 28dp size puts
        // the icon's horizontal centre at 14dp, where the callers draw their connecting line.
        Icon(
            painter = icon,
            contentDescription = "Check",
            modifier = Modifier.size(28.dp),
            tint = Color.Unspecified
        )
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // The title row is at least 30dp tall, so a single-line title gives the row 30dp
            // rather than the icon's 28dp. That height fixes where the next row starts in the
            // callers' fixed line geometry.
            Row(
                modifier = Modifier.heightIn(min = 30.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    buildAnnotatedString {
                        withStyle(SpanStyle(color = AppTheme.colorScheme.textPrimary)) {
                            append(
                                if (isTrial)
                                    stringResource(StringIds.subscription_start_title)
                                else
                                    getManageSubscriptionFinishTitle(label)
                            )
                        }
                        append(" ")
                        withStyle(SpanStyle(color = AppTheme.colorScheme.textPrimary)) {
                            append(date)
                        }
                    },
                    style = AppTheme.typography.itemTitle
                )
            }
            // With the default empty detail, no second Text is composed and the row keeps its
            // title height.
            if (detail.isNotEmpty()) {
                val highlight = stringResource(StringIds.subscription_detail_highlight)
                // Only the first occurrence of the highlight resource is styled. If it is absent,
                // indexOf returns -1 and the whole paragraph stays textPrimary. For example,
                // detail "abcXYZ" with highlight "XYZ" gives index 3 and styles the range from 3
                // up to 6.
                val index = detail.indexOf(highlight)
                Text(
                    text = buildAnnotatedString {
                        append(detail)
                        if (index != -1) {
                            addStyle(
                                SpanStyle(color = AppTheme.colorScheme.textHighlight),
                                index,
                                index + highlight.length
                            )
                        }
                    },
                    color = AppTheme.colorScheme.textPrimary,
                    style = AppTheme.typography.body
                )
            }
        }
    }
}

/**
 * Shows the premium icon and a header message on one row. The callers build the message as the
 * premium name, a space and a plan label.
 */
@Composable
fun HeaderSubscription(message: String) {
    val color = if (listOf("motivation", "facts", "biblewidgets", "iam").contains("motivation")) {
        AppTheme.colorScheme.textPrimary
    } else {
        Color.Unspecified
    }

    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(DrawableResources.ic_premium),
            contentDescription = "Premium",
            modifier = Modifier.size(28.dp),
            tint = color
        )
        Text(
            text = message,
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.header
        )
    }
}

/**
 * Body for a lifetime plan: the screen title, a header with the lifetime label, one finish-style
 * row, and a manage link. The screen passes no title, so the row's date is empty.
 */
@Composable
fun LifetimePremiumContent(
    title: String? = null,
    onCancelManageClicked: () -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(24.dp)) {
        Text(
            text = stringResource(StringIds.manage_subscription_title),
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.screenTitle
        )

        HeaderSubscription(stringResource(StringIds.premium_name) + " " + stringResource(StringIds.plan_lifetime))

        // With isTrial false and label null, the title comes from
        // getManageSubscriptionFinishTitle(null). That matches no status and returns the default
        // finish title. The stored-status default parameter is not used, because null is passed
        // explicitly.
        CheckSubscription(
            icon = painterResource(DrawableResources.ic_check),
            date = title ?: "",
            label = null,
            isTrial = false,
            detail = stringResource(StringIds.lifetime_detail)
        )

        // The weighted spacer takes the leftover height of the column, moving the manage link
        // below it to the end of the content.
        Spacer(Modifier.weight(1f))

        ClickableText(
            stringResource(StringIds.manage_subscription_button),
            Modifier.fillMaxWidth(),
            onClick = onCancelManageClicked
        )
    }
}

/**
 * Chooses the body from state.subscription and routes its clicks to the callbacks, logging
 * analytics events on the way. It keeps two remembered flags that compose the cancel dialog and
 * the cancellation bottom sheet over the content.
 */
@Composable
fun ManageSubscriptionScreen(
    state: ManageSubscriptionUiState,
    hostState: GameSearchState,
    onManageSubscriptionClicked: () -> Unit,
    onCancelSubscription: () -> Unit,
    onPremiumClicked: () -> Unit,
    onRestoreClicked: () -> Unit,
    onClose: () -> Unit,
    onCancelConfirmed: () -> Unit = {}
) {
    // Both flags are remembered for this composition and start false. They only decide whether the
    // dialog or the sheet is composed.
    var isCancelAlertVisible by remember { mutableStateOf(false) }
    var isManageSheetVisible by remember { mutableStateOf(false) }

    if (isCancelAlertVisible) {
        // "Keep" logs its event and only hides the dialog. "Cancel" logs its own event, hides the
        // dialog, then calls onCancelSubscription.
        DoubleButtonMessageDialog(
            onDismiss = { isCancelAlertVisible = false },
            icon = DrawableResources.ic_cancel_alert,
            title = stringResource(StringIds.cancel_alert_title),
            message = stringResource(StringIds.cancel_alert_message),
            confirmButton = stringResource(StringIds.keep_subscription_button) to {
                AnalyticsManager.trackEvent("Cancel Subscription Alert - Keep Subscription Button Tapped")
                isCancelAlertVisible = false
            },
            dismissButton = stringResource(StringIds.cancel_subscription_button) to {
                AnalyticsManager.trackEvent("Cancel Subscription Alert - Cancel Subscription Button Tapped")
                isCancelAlertVisible = false
                onCancelSubscription()
            }
        )
    }

    // The same screen name is passed to the close-icon tracking and to BackHandlerTracker, so the
    // screen's events share one label.
    ScreenViewedEffect("Manage Premium Screen")

    Scaffold(
        topBar = {
            ScreenTopBar(
                stringResource(StringIds.manage_subscription_toolbar_title),
                navigationIcon = {
                    CloseNavigationIcon(
                        onClick = {
                            Analytics.trackScreenClosed("Manage Premium Screen")
                            onClose()
                        }
                    )
                }
            )
        },
        snackbarHost = {
            SnackbarHost(hostState)
        },
        containerColor = AppTheme.colorScheme.screenBackground
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                when (state.subscription) {
                    SubscriptionPlan.monthly, SubscriptionPlan.yearly, SubscriptionPlan.trial, SubscriptionPlan.weekly -> {
                        // Arguments are positional: startDate becomes title, status.name becomes
                        // subtitle, endDate becomes detail, and isTrial becomes isTrialReminder.
                        // onManageSubscriptionClicked fills the onFixPayment slot, so the
                        // fix-payment link leads to the same place as managing.
                        SubscriptionPremiumContent(
                            state.subscription,
                            state.startDate,
                            state.status.name,
                            state.endDate,
                            state.isTrial,
                            state.billingIssue,
                            onManageSubscriptionClicked,
                            onCancelManageClicked = {
                                if (listOf(CancelReason.cancelled, CancelReason.expired).contains(state.status)) {
                                    AnalyticsManager.trackEvent("Manage Premium Screen - Manage Button Tapped")
                                    AnalyticsManager.trackEvent("Manage Premium - Manage")
                                    onManageSubscriptionClicked()
                                } else {
                                    // A status other than cancelled or expired opens the
                                    // cancellation bottom sheet. Cancelled or expired skips the
                                    // sheet, logs two events and calls onManageSubscriptionClicked
                                    // directly.
                                    isManageSheetVisible = true
                                }
                            }
                        )
                    }

                    // The lifetime plan has no status check: its link always logs the two manage
                    // events and calls onManageSubscriptionClicked.
                    SubscriptionPlan.lifetime -> {
                        LifetimePremiumContent(
                            onCancelManageClicked = {
                                AnalyticsManager.trackEvent("Manage Premium Screen - Manage Button Tapped")
                                AnalyticsManager.trackEvent("Manage Premium - Manage")
                                onManageSubscriptionClicked()
                            }
                        )
                    }

                    SubscriptionPlan.none -> {
                        // This branch reads SettingsManager directly during composition rather
                        // than from state. A change there shows only when this screen recomposes
                        // for another reason.
                        if (SettingsManager.isPremium()) {
                            // The stored values are multiplied by 1000 because Date takes
                            // milliseconds, so they are treated as seconds. For example, 86400
                            // becomes 86,400,000 ms, one day after the epoch, before it is
                            // formatted with the pattern "d MMMM yyyy".
                            WhitelistPremiumContent(
                                startDate = DateUtils.formatDate(Date(SettingsManager.getWhitelistStartDate() * 1000), "d MMMM yyyy"),
                                endDate = DateUtils.formatDate(Date(SettingsManager.getWhitelistEndDate() * 1000), "d MMMM yyyy")
                            )
                        } else {
                            // The buy button logs two events before onPremiumClicked; the restore
                            // button logs one before onRestoreClicked.
                            NoPremiumContent(
                                onPremiumClicked = {
                                    AnalyticsManager.trackEvent("Manage Premium Screen - Premium Button Tapped")
                                    AnalyticsManager.trackEvent("Manage Premium - Premium")
                                    onPremiumClicked()
                                },

                                onRestoreClicked = {
                                    AnalyticsManager.trackEvent("Manage Premium Screen - Restore Button Tapped")
                                    onRestoreClicked()
                                }
                            )
                        }

                    }
                }
            }

            if (isManageSheetVisible) {
                // Going back hides the sheet and then calls onCancelConfirmed, which is a no-op by
                // default. Continuing runs onCancelSubscription before hiding the sheet.
                CancelSubscriptionBottomSheet(
                    onDismissCancelSubscriptionBottomSheet = { isManageSheetVisible = false },
                    onClickBack = {
                        isManageSheetVisible = false
                        onCancelConfirmed()
                    },
                    onClickContinue = {
                        onCancelSubscription()
                        isManageSheetVisible = false
                    }
                )
            }
        }
    }

    // A system back press gets the same onClose as the close icon in the top bar.
    BackHandlerTracker("Manage Premium Screen", onClose)
}

/**
 * Body shown when there is no plan and no whitelist grant. It has a title, a message with the
 * premium name filled into the no_premium_message format, then the buy and restore buttons.
 */
@Composable
fun NoPremiumContent(
    onPremiumClicked: () -> Unit,
    onRestoreClicked: () -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Column(verticalArrangement = Arrangement.spacedBy(24.dp)) {
            Text(
                text = stringResource(StringIds.no_premium_title),
                color = AppTheme.colorScheme.textPrimary,
                style = AppTheme.typography.screenTitle
            )

            // The inner stringResource supplies the format argument for the outer resource's
            // placeholder.
            Text(
                text = stringResource(StringIds.no_premium_message, stringResource(StringIds.premium_name)),
                color = AppTheme.colorScheme.textPrimary,
                style = AppTheme.typography.body
            )
        }

        // The weighted spacer pushes both buttons below the text to the end of the column.
        Spacer(Modifier.weight(1f))

        PrimaryButton(
            stringResource(StringIds.get_premium_button),
            Modifier.fillMaxWidth().background(Color.Transparent),
            true,
            onClick = onPremiumClicked
        )

        SecondaryButton(
            stringResource(StringIds.restore_purchases_button),
            Modifier.fillMaxWidth(),
            onClick = onRestoreClicked
        )

    }
}

/**
 * Body for recurring plans. A start row shows title, and an end row shows detail, with its title
 * and explanation derived from subtitle or the billing hold key. A fix-payment link appears when
 * billingIssue is set. An optional trial reminder card sits above the manage link.
 */
@Composable
fun SubscriptionPremiumContent(
    subscription: SubscriptionPlan,
    title: String? = null,
    subtitle: String? = null,
    detail: String? = null,
    isTrialReminder: Boolean = false,
    billingIssue: BillingHoldType? = null,
    onFixPayment: () -> Unit = {},
    onCancelManageClicked: () -> Unit
) {
    val context = LocalContext.current
    // Seeded once from SettingsManager when first composed. The switch then drives this local copy
    // and writes each change back, so a change made elsewhere is picked up only if the composable
    // is recreated.
    var isTrialReminderOn by remember { mutableStateOf(SettingsManager.isSubscriptionEndReminderEnabled()) }

    // Only monthly and weekly have their own label. Every other plan, including trial, which the
    // screen routes here, shows the yearly label.
    val header = when (subscription) {
        SubscriptionPlan.monthly -> stringResource(StringIds.premium_name) + " " + stringResource(StringIds.plan_monthly)
        SubscriptionPlan.weekly -> stringResource(StringIds.premium_name) + " " + stringResource(StringIds.plan_weekly)
        else -> stringResource(StringIds.premium_name) + " " + stringResource(StringIds.plan_yearly)
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        Text(
            text = stringResource(StringIds.manage_subscription_title),
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.screenTitle
        )

        HeaderSubscription(header)

        // Read during composition and captured by the draw lambda below, which runs outside
        // composition.
        val dividerColor = AppTheme.colorScheme.divider

        // Vertical line between the two check icons
        Column(modifier = Modifier.drawWithCache {
            onDrawBehind {
                // x is 14dp, the centre of the 28dp icons. The first row has no detail, so it is
                // 30dp tall; the 36dp spacer then puts the second row's top at 66dp. The line runs
                // from 19dp, inside the first icon, to 74dp, 8dp into the second icon. Because it
                // is drawn behind the content, the icons paint over both ends. The offsets are
                // fixed, so a first title that wraps moves the second row without moving the line.
                drawLine(
                    color = dividerColor,
                    start = Offset(14.dp.toPx(), 19.dp.toPx()),
                    end = Offset(14.dp.toPx(), 74.dp.toPx()),
                    strokeWidth = 4.dp.toPx()
                )
            }
        }) {
            CheckSubscription(
                icon = painterResource(DrawableResources.ic_check),
                date = title ?: ""
            )

            // This 36dp spacer is part of the line geometry above; changing it means changing the
            // line's end offset too.
            Spacer(Modifier.height(36.dp))

            // With a billing hold, the end row uses the billing icon and passes the hold key in
            // place of subtitle, for both the title and the detail. For example, the GracePeriod
            // key gives the grace-period title and detail, unless isTrialReminder is true, which
            // replaces the detail with the trial text.
            if (billingIssue != null) {
                CheckSubscription(
                    icon = painterResource(DrawableResources.ic_billing_issue),
                    date = detail ?: "",
                    label = billingIssue.key,
                    isTrial = false,
                    detail = getManageSubscriptionFinishInformation(isTrialReminder, billingIssue.key)
                )
            } else {
                CheckSubscription(
                    icon = painterResource(DrawableResources.ic_check),
                    date = detail ?: "",
                    label = subtitle,
                    isTrial = false,
                    detail = getManageSubscriptionFinishInformation(isTrialReminder, subtitle)
                )
            }
        }

        Spacer(Modifier.weight(1f))

        // The link exists only when a billing issue is present. It logs the hold key and then
        // calls onFixPayment.
        if (billingIssue != null) {
            ClickableText(
                stringResource(StringIds.fix_payment_button),
                Modifier.fillMaxWidth(),
                onClick = {
                    AnalyticsManager.trackEvent(
                        "Billing Recovery Manage Subscription - Fix Payment Button Tapped",
                        mapOf("Billing Issue Type" to billingIssue.key)
                    )
                    onFixPayment()
                }
            )
        }

        // Both branches end with the same manage link. The trial reminder branch adds the switch
        // card above it, inside a nested column with 24dp spacing.
        if (isTrialReminder) {
            Column(
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                ContentCard(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = stringResource(StringIds.trial_reminder_title),
                                color = AppTheme.colorScheme.textPrimary,
                                style = AppTheme.typography.bodyEmphasis
                            )

                            Text(
                                text = stringResource(StringIds.trial_reminder_description),
                                color = AppTheme.colorScheme.textSecondary,
                                style = AppTheme.typography.body
                            )
                        }

                        // On change, the handler updates the local state, persists the flag, and
                        // schedules or cancels the reminder notification. It logs last; by then
                        // isTrialReminderOn has been written, so the logged value equals newValue.
                        Switch(
                            checked = isTrialReminderOn,
                            onCheckedChange = { newValue ->
                                isTrialReminderOn = newValue
                                SettingsManager.setSubscriptionEndReminderEnabled(newValue)
                                if (newValue) {
                                    NotificationHelper.scheduleTrialReminder(context)
                                } else {
                                    NotificationHelper.cancelTrialReminder(context)
                                }
                                AnalyticsManager.trackEventWithPair(
                                    "Onboarding Premium View - Trial Reminder Status Changed",
                                    "Trial Reminder" to isTrialReminderOn
                                )
                            },
                            enabled = true,
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = AppTheme.colorScheme.switchThumbChecked,
                                checkedTrackColor = AppTheme.colorScheme.switchTrackChecked,
                                checkedBorderColor = AppTheme.colorScheme.switchBorderChecked,
                                uncheckedThumbColor = AppTheme.colorScheme.switchThumbUnchecked,
                                uncheckedTrackColor = AppTheme.colorScheme.switchTrackUnchecked,
                                uncheckedBorderColor = AppTheme.colorScheme.switchBorderUnchecked
                            )
                        )
                    }
                }

                ClickableText(
                    stringResource(StringIds.manage_subscription_button),
                    Modifier.fillMaxWidth(),
                    onClick = onCancelManageClicked
                )
            }
        } else {
            ClickableText(
                stringResource(StringIds.manage_subscription_button),
                Modifier.fillMaxWidth(),
                onClick = onCancelManageClicked
            )
        }
    }

}

/**
 * Body for a whitelist grant: a header, then start and end rows joined by the same
 * behind-the-content line as the recurring body. Both rows leave isTrial at its default of true,
 * so both titles use the start label.
 */
@Composable
fun WhitelistPremiumContent(
    startDate: String? = null,
    endDate: String? = null
) {
    // lowercase() without a locale argument uses invariant rules, so the plan label is lowercased
    // the same way on every device locale.
    val text = (stringResource(StringIds.premium_name) + " " + stringResource(StringIds.plan_whitelist).lowercase())

    Column(
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        HeaderSubscription(text)

        val dividerColor = AppTheme.colorScheme.divider

        // Vertical line between the two check icons
        Column(modifier = Modifier.drawWithCache {
            onDrawBehind {
                // Same geometry as the recurring body: neither row has detail, so the second row
                // again starts at 30dp plus 36dp, which is 66dp.
                drawLine(
                    color = dividerColor,
                    start = Offset(14.dp.toPx(), 19.dp.toPx()),
                    end = Offset(14.dp.toPx(), 74.dp.toPx()),
                    strokeWidth = 4.dp.toPx()
                )
            }
        }) {
            CheckSubscription(
                icon = painterResource(DrawableResources.ic_check),
                date = startDate ?: ""
            )

            Spacer(Modifier.height(36.dp))

            CheckSubscription(
                icon = painterResource(DrawableResources.ic_check),
                date = endDate ?: ""
            )
        }
    }

}

/**
 * Produces the end row's explanation. When isPremium is true, the trial text is returned whatever
 * the status, including a billing hold key. Otherwise the status is matched against "expired",
 * "cancelled" and the two hold keys; "cancelled" returns the cancelled text, a newline, then the
 * expired text. Null or any other value gives the default text.
 */
@Composable
fun getManageSubscriptionFinishInformation(
    isPremium: Boolean,
    status: String? = null
): String {
    return if (isPremium) {
        stringResource(StringIds.finish_info_trial)
    } else {
        when {
            status == "expired" -> {
                stringResource(StringIds.finish_info_expired)
            }
            status == "cancelled" -> {
                stringResource(StringIds.finish_info_cancelled) + "\n" + stringResource(StringIds.finish_info_expired)
            }
            status == BillingHoldType.GracePeriod.key -> {
                stringResource(StringIds.finish_info_grace_period)
            }
            status == BillingHoldType.AccountHold.key -> {
                stringResource(StringIds.finish_info_account_hold)
            }
            else -> {
                stringResource(StringIds.finish_info_default)
            }
        }
    }
}

@Composable
fun getManageSubscriptionFinishTitle(status: String? = SettingsManager.getSubscriptionStatus()): String {
    return when {
        status == "expired" -> {
            stringResource(StringIds.finish_title_expired)
        }
        status == "cancelled" -> {
            stringResource(StringIds.finish_title_cancelled)
        }
        status == BillingHoldType.GracePeriod.key -> {
            stringResource(StringIds.finish_title_grace_period)
        }
        status == BillingHoldType.AccountHold.key -> {
            stringResource(StringIds.finish_title_account_hold)
        }
        else -> {
            stringResource(StringIds.finish_title_default)
        }
    }
}
