package app.theme

import app.view.components.CollectionTableColors
import app.view.components.IconColors
import app.view.components.InformationTableColors
import app.view.components.PremiumChipColors
import app.view.components.PrimaryButtonColors
import app.view.components.ReminderSliderCounterColors
import app.view.components.TableCheckColors
import app.view.components.TextChipColors
import app.view.components.TextFieldColors
import app.view.components.TimePickerRowColors
import app.view.weekdays.ThemeColors
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePickerColors
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Static local: a new value recomposes the whole subtree below the provider. Without a provider, a
 * fresh DefaultColorScheme is used.
 */
val localColors: ProvidableCompositionLocal<ColorScheme> = staticCompositionLocalOf<ColorScheme> { DefaultColorScheme() }

@Composable
fun ColorScheme.tableCheckColors(): TableCheckColors {
    return TableCheckColors(colorHover = accent, colorFill = accentVariant)
}

@Composable
fun ColorScheme.secondaryTableCheckColors(): TableCheckColors {
    // Differs from tableCheckColors only in the hover color; the fill stays accentVariant.
    return TableCheckColors(colorHover = secondarySurface, colorFill = accentVariant)
}

@Composable
fun ColorScheme.topicChipColors(): TextChipColors {
    // ctaHover reuses topicChipHoverText, so hovering a CTA chip matches normal hover. Selected
    // colors come from Color.h(), not from the scheme.
    return TextChipColors(text = topicChipText, staticBackground = topicChipBackground, hoverText = topicChipHoverText, ctaText = topicChipCtaText, ctaHover = topicChipHoverText, border = topicChipBorder, ctaBackground = topicChipCtaBackground, selectedText = Color.h(), selectedBackground = Color.h())
}

@Composable
fun ColorScheme.chipColors(): TextChipColors {
    // The CTA text and hover use the same accent/accentVariant pair as tableCheckColors.
    return TextChipColors(text = chipText, staticBackground = chipBackground, hoverText = chipHoverText, ctaText = accent, ctaHover = accentVariant, border = chipBorder, ctaBackground = chipCtaBackground, selectedText = chipSelectedText, selectedBackground = chipSelectedBackground)
}

@Composable
fun ColorScheme.premiumChipColors(): PremiumChipColors {
    return PremiumChipColors(colorText = premiumText, colorTextSecondary = premiumTextSecondary, colorCtaText = premiumCtaText, colorCtaBorder = premiumCtaBorder, colorCtaBackground = premiumCtaBackground, colorMissingIcon = premiumMissingIcon, colorBubbleNormal = premiumBubbleNormal, colorMissingStrikethrough = premiumMissingStrikethrough, colorBubbleEssential = premiumBubbleEssential, colorBorderEssential = premiumBorderEssential, colorBubbleHighlight = premiumBubbleHighlight, colorBorderHighlight = premiumBorderHighlight)
}

@Composable
fun ColorScheme.sliderColors(): ReminderSliderCounterColors {
    // The active CTA and the active label share sliderActiveCta and always change together.
    return ReminderSliderCounterColors(colorActive = secondarySurface, colorActiveCTA = sliderActiveCta, colorActiveLabel = sliderActiveCta, colorCompleteCTA = sliderCompleteCta, colorHoverCTA = sliderHoverCta, colorDisabledCTA = sliderDisabledCta)
}

@Composable
fun ColorScheme.informationTableColors(): InformationTableColors {
    return InformationTableColors(colorSelectionBorder = tableSelectionBorder, colorHeaderText = tableHeaderText, colorHeaderIcon = tableHeaderIcon, colorTooltip = tooltip)
}

@Composable
fun ColorScheme.collectionTableColors(): CollectionTableColors {
    return CollectionTableColors(colorDeleteHover = collectionDeleteHover, colorDeleteBorder = collectionDeleteBorder, colorReorderHover = collectionReorderHover)
}

@Composable
fun ColorScheme.textFieldColors(): TextFieldColors {
    return TextFieldColors(colorText = textFieldText, colorPlaceholder = textFieldPlaceholder, colorError = textFieldError, colorIconError = textFieldIconError, colorIconWarning = textFieldIconWarning, colorWarning = textFieldWarning)
}

@Composable
fun ColorScheme.iconColors(): IconColors {
    return IconColors(colorResting = iconResting)
}

// Container and period selector container/border colors keep the library defaults
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ColorScheme.timePickerColors(): TimePickerColors {
    return TimePickerDefaults.colors(clockDialColor = timePickerClockDial, clockDialSelectedContentColor = timePickerClockDialSelectedContent, clockDialUnselectedContentColor = timePickerClockDialUnselectedContent, selectorColor = timePickerSelector, periodSelectorSelectedContentColor = timePickerPeriodSelectedContent, periodSelectorUnselectedContentColor = timePickerPeriodUnselectedContent, timeSelectorSelectedContainerColor = timePickerTimeSelectedContainer, timeSelectorUnselectedContainerColor = timePickerTimeUnselectedContainer, timeSelectorSelectedContentColor = timePickerTimeSelectedContent, timeSelectorUnselectedContentColor = timePickerTimeUnselectedContent)
}

@Composable
fun ColorScheme.timePickerRowColors(): TimePickerRowColors {
    // Background and hover background are both secondarySurface, so hovering does not change the
    // row background.
    return TimePickerRowColors(colorBackground = secondarySurface, colorHoverBackground = secondarySurface, colorText = timePickerRowText, colorClockIcon = timePickerRowClockIcon)
}

@Composable
fun ColorScheme.primaryButtonColors(): PrimaryButtonColors {
    // The outline is onPrimary at half opacity. For example, opaque white becomes white with alpha
    // 0.5 (about 128 of 255).
    return PrimaryButtonColors(background = primary, text = onPrimary, outline = onPrimary.copy(alpha = 0.5f))
}

@Composable
fun ColorScheme.onboardingCategoryChipColors(): TextChipColors {
    // The selected state borrows the general chip colors, so a selected onboarding chip looks like
    // a selected regular chip.
    return TextChipColors(text = onboardingChipText, staticBackground = onboardingChipBackground, hoverText = onboardingChipHoverText, ctaText = onboardingChipCtaText, ctaHover = onboardingChipHoverText, border = onboardingChipBorder, ctaBackground = onboardingChipCtaBackground, selectedText = chipSelectedText, selectedBackground = chipSelectedBackground)
}

// The week day colors depend on the app flavor
@Composable
fun ColorScheme.defaultWeekDayColors(): ThemeColors {
    // The flavor names here are compared as string literals. With these values, the
    // weekDayBackground/weekDayBorder variant is the one chosen.
    return if (!"motivation".equals("iam")) {
        if (listOf("motivation", "biblewidgets").contains("motivation")) {
            ThemeColors(color1 = weekDayBackground, color2 = Color.g(), color3 = secondarySurface, color4 = secondarySurface, color5 = weekDayBorder)
        } else {
            ThemeColors(color1 = onPrimary, color2 = Color.g(), color3 = primary, color4 = primaryVariant)
        }
    } else {
        ThemeColors(color1 = weekDayBackground, color2 = Color.g(), color3 = weekDaySelected, color4 = weekDaySelectedText, color6 = weekDayToday)
    }
}

@Composable
fun ColorScheme.windowBackground(): Color {
    // Reading localDarkTheme.current during composition makes callers recompose when the provided
    // dark flag changes.
    return if (localDarkTheme.current) windowBackgroundDark else windowBackgroundLight
}
