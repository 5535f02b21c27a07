/*
 * Shared Compose UI pieces for the billing, refund and onboarding screens: three bottom sheets
 * built on CustomBottomSheet, a billing-issue banner, a drawn switch, and a delayed reveal
 * wrapper. The public showAppSwitch passes its state, modifier and enabled flag to the private
 * showGradientSwitch, which animates its thumb from the checked flag. The reveal wrapper also
 * writes to SettingsManager after its delay, so placing it in a screen has a persistent side
 * effect. The components hold no state of their own, so callers own checked flags and dismissal.
 */
package app.view.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velmerel.R
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.delay
import onboarding2.OnboardingCommon
import app.theme.AppTheme
import app.ui.tables.AppButtonDefaults
import app.ui.tables.CustomBottomSheet
import app.ui.tables.SmallPrimaryButton

/**
 * The sheet's primary button and its own dismissal both call onDismiss, so the caller handles a
 * single close path.
 */
@Composable
fun showRefundSuccessBottomSheet(
    onDismiss: () -> Unit,
) {
    val title = stringResource(R.string.refund_success_title)
    val message = stringResource(R.string.refund_success_message)
    val continueButton = stringResource(R.string.refund_button)

    CustomBottomSheet(
        title = title,
        subtitle = message,
        primaryAction = continueButton to { onDismiss() },
        onDismiss = onDismiss,
    )
}

/**
 * Delegates to the private gradient switch with checked, onCheckedChange, modifier and enabled.
 */
@Composable
fun showAppSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: SwitchColors = SwitchDefaults.colors(),
) {
    showGradientSwitch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
    )
}

@Composable
fun showBillingIssueBanner(
    days: Int,
    onClick: () -> Unit,
) {
    val colors = AppTheme.colorScheme
    val typography = AppTheme.typography
    // days is turned into text and fed to both the title and the message format strings, so 3 is
    // shown as "3" in each.
    val titleText = stringResource(R.string.billing_issue_title, days.toString())

    val paymentIssueText = stringResource(R.string.billing_issue_message, days.toString())

    // The row holds the icon, a weighted text column and the button, inside a 12dp rounded warning
    // fill with a 1dp border drawn on the same shape.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.warningBackground, RoundedCornerShape(12.dp))
            .border(1.dp, colors.warningBorder, RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A tint of Color.Unspecified draws the drawable in its own colors, and a null
        // contentDescription leaves the icon out of accessibility.
        Icon(
            painter = painterResource(R.drawable.ic_billing_issue),
            contentDescription = null,
            modifier = Modifier.size(25.dp),
            tint = Color.Unspecified,
        )

        Spacer(modifier = Modifier.width(12.dp))

        // weight(1f) gives the text column whatever width remains after the icon, spacers and
        // button, so long text wraps instead of pushing the button out.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = titleText,
                color = colors.warningText,
                style = typography.body.copy(fontWeight = FontWeight.Bold),
            )
            Text(
                text = paymentIssueText,
                color = colors.warningText,
                style = typography.body,
            )
        }

        Spacer(modifier = Modifier.width(8.dp))

        SmallPrimaryButton(
            text = stringResource(R.string.billing_issue_button),
            onClick = onClick,
        )
    }
}

@Composable
private fun showGradientSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val colors = AppTheme.colorScheme
    val premium = AppButtonDefaults.premiumButton()
    val trackWidth = 52.dp
    val trackHeight = 32.dp
    // The thumb grows from 16dp when off to 24dp when on, and both size and position animate
    // whenever checked flips.
    val thumbSize by animateDpAsState(
        targetValue = if (checked) 24.dp else 16.dp,
        label = "thumbSize",
    )
    // When on, the offset is 52 - 24 - 4 = 24dp, so the 24dp thumb ends 4dp from the right edge.
    // When off, the 16dp thumb starts 8dp from the left. CenterStart centers the thumb vertically
    // in the 32dp track.
    val thumbOffset by animateDpAsState(
        targetValue = if (checked) trackWidth - 24.dp - 4.dp else 8.dp,
        label = "thumbOffsetX",
    )
    // Gradient track when on, outlined plain track when off
    val trackBackground = if (checked) {
        Modifier.background(
            Brush.linearGradient(listOf(premium.endGradient, premium.startGradient)),
            CircleShape,
        )
    } else {
        Modifier
            .background(colors.switchTrackOff, CircleShape)
            .border(2.dp, colors.switchTrackBorder, CircleShape)
    }

    // clip runs before the background so the fill and the 2dp off-state border stay inside the
    // circle shape. toggleable adds click handling and Switch semantics and calls onCheckedChange
    // with the opposite of checked. When enabled is false the switch ignores clicks and is drawn
    // at half opacity.
    Box(
        modifier = modifier
            .size(trackWidth, trackHeight)
            .clip(CircleShape)
            .then(trackBackground)
            .toggleable(
                value = checked,
                enabled = enabled,
                role = Role.Switch,
                onValueChange = onCheckedChange,
            )
            .alpha(if (enabled) 1f else 0.5f),
        contentAlignment = Alignment.CenterStart,
    ) {
        // The thumb is placed only by its x offset from the track's start, and its color follows
        // checked.
        Box(
            modifier = Modifier
                .offset(x = thumbOffset)
                .size(thumbSize)
                .clip(CircleShape)
                .background(if (checked) colors.switchThumbOn else colors.switchThumbOff),
        )
    }
}

@Composable
fun showBillingRecoverySuccessBottomSheet(
    onDismiss: () -> Unit,
) {
    // Same single close path as the refund sheets, with text taken from the billing recovery
    // strings.
    CustomBottomSheet(
        title = stringResource(R.string.billing_recovery_title),
        subtitle = stringResource(R.string.billing_recovery_message),
        primaryAction = stringResource(R.string.billing_recovery_button) to { onDismiss() },
        onDismiss = onDismiss,
    )
}

@Composable
fun showOnboardingPaywallCloseReveal(
    delayMillis: Long,
    modifier: Modifier = Modifier,
    animationDurationMs: Int = 300,
    content: @Composable () -> Unit,
) {
    // The composition local is read here because the effect's suspend block cannot read it.
    val isInspectionMode = LocalInspectionMode.current
    // Not run in previews
    LaunchedEffect(Unit) {
        if (!isInspectionMode) {
            delay(delayMillis)
            SettingsManager.setFirstTimeApp(false)
        }
    }
    // The same delayMillis is passed here, so the flag is written at the same delay that is handed
    // to the reveal.
    OnboardingCommon.DelayedAnimatedVisibility(
        delayMillis = delayMillis,
        animationDuration = animationDurationMs,
        modifier = modifier,
        content = content,
    )
}

@Composable
fun showRefundErrorBottomSheet(
    errorCode: Int?,
    onDismiss: () -> Unit,
) {
    // A null code, or any code other than 400, 409 or 404, falls to the generic message; for
    // example, 500 shows error_generic.
    val message = when (errorCode) {
        400 -> stringResource(R.string.refund_error_400)
        409 -> stringResource(R.string.refund_error_409)
        404 -> stringResource(R.string.refund_error_404)
        else -> stringResource(R.string.error_generic)
    }
    // The error sheet reuses the refund_button label from the success sheet, and both its button
    // and its dismissal call onDismiss.
    CustomBottomSheet(
        title = stringResource(R.string.refund_error_title),
        subtitle = message,
        primaryAction = stringResource(R.string.refund_button) to { onDismiss() },
        onDismiss = onDismiss,
    )
}
