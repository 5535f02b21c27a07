/*
 * Renders design-time previews of the shared button, chip, label and icon composables and has no
 * runtime role of its own. Each preview is a private composable marked DefaultPreview inside one
 * object, so the previewer finds them but no other code can call them. Several previews stack an
 * enabled instance above one with enabled = false so both states show side by side. Every click
 * handler is an empty lambda, and no state is shared between previews.
 */
package app.view.components

import app.ui.tables.PrimaryButton
import androidx.compose.foundation.layout.h
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.resources.AppDrawables
import app.theme.AppTheme
import graphics.Palette
import imaging.IconResolver
import onboarding2.OnboardingCommon
import widgets.IconComposable

object ButtonPreviews {
    @DefaultPreview
    @Composable
    private fun ButtonsTextPreview() =
        OnboardingCommon.PreviewColumn {
            PrimaryButton(
                text = "Text",
                modifier = Modifier.h(),
                onClick = {},
            )
            // Same text and modifier as the call above, differing only in enabled = false, so any
            // visual change comes from the disabled state alone.
            PrimaryButton(
                text = "Text",
                modifier = Modifier.h(),
                enabled = false,
                onClick = {},
            )
        }

    @DefaultPreview
    @Composable
    private fun SimpleTextPreview() =
        OnboardingCommon.PreviewColumn {
            actionLabelButton(
                text = "Text",
                modifier = Modifier.h(),
                onClick = {},
            )
            actionLabelButton(
                text = "Text",
                modifier = Modifier.h(),
                enabled = false,
                onClick = {},
            )
        }

    @DefaultPreview
    @Composable
    private fun TextButtonPreview() =
        buttonControl(
            painter = AppDrawables.controlIcon,
            onClick = {},
        )

    @DefaultPreview
    @Composable
    private fun FilledButtonsPreview() =
        OnboardingCommon.PreviewColumn {
            secondaryButton(
                text = "Text",
                modifier = Modifier.h(),
                onClick = {},
            )
            secondaryButton(
                text = "Text",
                modifier = Modifier.h(),
                enabled = false,
                onClick = {},
            )
            // The destructive pair follows the secondary pair in the same column, again enabled
            // first and disabled second.
            destructiveButton(
                text = "Destructive Button",
                modifier = Modifier.h(),
                onClick = {},
            )
            destructiveButton(
                text = "Destructive Button",
                modifier = Modifier.h(),
                enabled = false,
                onClick = {},
            )
        }

    @DefaultPreview
    @Composable
    private fun ButtonsColumnPreview() =
        OnboardingCommon.PreviewColumn {
            premiumButton(
                text = "Text",
                modifier = Modifier.h(),
                onClick = {},
            )
            premiumButton(
                text = "Text",
                modifier = Modifier.h(),
                enabled = false,
                onClick = {},
            )
        }

    @DefaultPreview
    @Composable
    private fun OutlinedButtonsPreview() =
        OnboardingCommon.PreviewColumn {
            // Chips take isActive rather than enabled; this shows one inactive chip, then two
            // active ones, the last with a longer label.
            dormeroChip(
                text = "A",
                isActive = false,
                onClick = {},
            )
            dormeroChip(
                text = "B",
                isActive = true,
                onClick = {},
            )
            dormeroChip(
                text = "Default",
                isActive = true,
                onClick = {},
            )
        }

    /**
     * Unlike TextButtonPreview and LabelsPreview, which pass AppDrawables entries straight to the
     * component, this converts the drawable through IconResolver.painter first and takes its tint
     * from the theme's color scheme.
     */
    @DefaultPreview
    @Composable
    private fun BackIconPreview() =
        IconComposable(
            painter = IconResolver.painter(AppDrawables.back),
            contentDescription = "back",
            tint = AppTheme.colorScheme.iconColor(),
        )

    @DefaultPreview
    @Composable
    private fun ClickMePreview() =
        clickableText(
            text = "Click me!",
            onClick = {},
        )

    @DefaultPreview
    @Composable
    private fun LabelsPreview() {
        // This preview has a block body and no PreviewColumn, so the three calls go straight into
        // the preview's own scope; the first two differ only in their label.
        homeButtonDefault(
            text = "",
            painter = AppDrawables.homeIcon,
            onClick = {},
            tint = Palette.defaultTint,
        )
        homeButtonDefault(
            text = "General",
            painter = AppDrawables.homeIcon,
            onClick = {},
            tint = Palette.defaultTint,
        )
        // Called with the same set of arguments as homeButtonDefault, but with the accent tint
        // instead of the default one.
        homeButtonLk(
            painter = AppDrawables.homeIcon,
            tint = Palette.accentTint,
            text = "",
            onClick = {},
        )
    }

    @DefaultPreview
    @Composable
    private fun SmallButtonsPreview() =
        OnboardingCommon.PreviewColumn {
            // onProgress receives two arguments, both ignored here, alongside the empty onClick.
            dormeroFloatingButton(
                onClick = {},
                onProgress = { _, _ -> },
            )
        }
}
