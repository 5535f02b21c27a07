/*
 * Turns a Colors scheme into the color holders of individual components through @Composable
 * extension functions, keeping each component's palette choice in one place. Most functions pass
 * scheme fields straight into named constructor parameters; timePickerColors starts from Material
 * defaults, windowBackground also reads localDarkTheme, and three holders take colors as Long
 * rather than Color. Callers get the scheme these run on from localColors.
 */
package app.theme

import app.view.components.CollectionTableColors
import app.view.components.IconColors
import app.view.components.InformationTableColors
import app.ui.tables.PremiumChipColors
import app.view.components.PrimaryButtonColors
import app.view.components.ReminderSliderCounterColors
import app.view.components.TableCheckColors
import app.view.components.TextChipColors
import app.view.components.TextFieldColors
import app.view.components.TimePickerRowColors
import app.reminder.ui.ThemeColors
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePickerColors
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Static local: a new value recomposes the whole subtree below the provider. Without a provider, a
 * fresh light scheme is used.
 */
val localColors: ProvidableCompositionLocal<Colors> = staticCompositionLocalOf<Colors> { ThemeColors() }

/**
 * secondaryTableCheckColors differs only in its selected text, secondarySurface instead of accent;
 * both keep accentVariant for unselected text.
 */
@Composable
fun Colors.tableCheckColors(): TableCheckColors {
    return TableCheckColors(selectedTextColor = accent, unselectedTextColor = accentVariant)
}

@Composable
fun Colors.secondaryTableCheckColors(): TableCheckColors {
    return TableCheckColors(selectedTextColor = secondarySurface, unselectedTextColor = accentVariant)
}

@Composable
fun Colors.topicChipColors(): TextChipColors {
    // ctaHover reuses topicChipHoverText, so hovering a CTA chip matches normal hover. Selected
    // colors are Color.Unspecified, not from the scheme.
    return TextChipColors(textColor = topicChipText, backgroundColor = topicChipBackground, textColorDeselected = topicChipHoverText, iconColor = topicChipCtaText, iconColorSelected = topicChipHoverText, borderColor = topicChipBorder, borderColorSelected = topicChipCtaBackground, textColorSelected = Color.Unspecified, backgroundColorSelected = Color.Unspecified)
}

// chipColors, the colours of the chip-like text fields, is in TextFieldColorsKt.kt

@Composable
fun Colors.premiumChipColors(): PremiumChipColors {
    // Plain chips go from premiumBubbleHighlight to premiumBubbleNormal when deselected, while
    // premium chips go from the CTA background, border and text to premiumBubbleEssential,
    // premiumMissingIcon and premiumMissingStrikethrough.
    return PremiumChipColors(chipsTextColor = premiumText, chipsTextColorDeselected = premiumTextSecondary, premiumChipsTextColor = premiumCtaText, premiumChipsOutlineColor = premiumCtaBorder, premiumChipsColor = premiumCtaBackground, premiumChipsOutlineColorDeselected = premiumMissingIcon, chipsColorDeselected = premiumBubbleNormal, premiumChipsTextColorDeselected = premiumMissingStrikethrough, premiumChipsColorDeselected = premiumBubbleEssential, chipsOutlineColorDeselected = premiumBorderEssential, chipsColor = premiumBubbleHighlight, chipsOutlineColor = premiumBorderHighlight)
}

@Composable
fun Colors.sliderColors(): ReminderSliderCounterColors {
    // sliderActiveCta feeds both the active track and the title, so those two always match.
    return ReminderSliderCounterColors(inactiveTrackColor = secondarySurface, activeTrackColor = sliderActiveCta, titleColor = sliderActiveCta, counterColor = sliderCompleteCta, thumbColor = sliderHoverCta, boundsColor = sliderDisabledCta)
}

@Composable
fun Colors.informationTableColors(): InformationTableColors {
    // Color.value is a packed ULong and toLong keeps its bits, so the holder gets the same packed
    // color, which is not a 0xAARRGGBB number and can be negative.
    return InformationTableColors(indicatorColor = tableSelectionBorder.value.toLong(), titleColor = tableHeaderText.value.toLong(), dividerColor = tableHeaderIcon.value.toLong(), descriptionColor = tooltip.value.toLong())
}

@Composable
fun Colors.collectionTableColors(): CollectionTableColors {
    // Same Long conversion as informationTableColors, with the title taken from the reorder hover
    // color and the rest from the delete colors.
    return CollectionTableColors(iconColor = collectionDeleteHover.value.toLong(), descriptionColor = collectionDeleteBorder.value.toLong(), titleColor = collectionReorderHover.value.toLong())
}

@Composable
fun Colors.textFieldColors(): TextFieldColors {
    // Selected fields use the error border and error icon colors, and the unselected background
    // and border use the warning colors, so those scheme fields also drive the normal field look.
    return TextFieldColors(contentColor = textFieldText, placeholderColor = textFieldPlaceholder, borderColorSelected = textFieldError, backgroundColorSelected = textFieldIconError, backgroundColor = textFieldIconWarning, borderColor = textFieldWarning)
}

@Composable
fun Colors.iconColors(): IconColors {
    return IconColors(mainMenuIconColor = iconResting.value.toLong())
}

// Container and period selector container/border colors keep the library defaults
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Colors.timePickerColors(): TimePickerColors {
    // TimePickerDefaults.colors is composable and fills every parameter not named here from the
    // current MaterialTheme color scheme, so the result also depends on that theme.
    return TimePickerDefaults.colors(clockDialColor = timePickerClockDial, clockDialSelectedContentColor = timePickerClockDialSelectedContent, clockDialUnselectedContentColor = timePickerClockDialUnselectedContent, selectorColor = timePickerSelector, periodSelectorSelectedContentColor = timePickerPeriodSelectedContent, periodSelectorUnselectedContentColor = timePickerPeriodUnselectedContent, timeSelectorSelectedContainerColor = timePickerTimeSelectedContainer, timeSelectorUnselectedContainerColor = timePickerTimeUnselectedContainer, timeSelectorSelectedContentColor = timePickerTimeSelectedContent, timeSelectorUnselectedContentColor = timePickerTimeUnselectedContent)
}

@Composable
fun Colors.timePickerRowColors(): TimePickerRowColors {
    return TimePickerRowColors(timeContainerColor = secondarySurface, rippleColor = secondarySurface, titleColor = timePickerRowText, timeColor = timePickerRowClockIcon)
}

@Composable
fun Colors.primaryButtonColors(): PrimaryButtonColors {
    // copy keeps onPrimary's color and changes only alpha, to half opacity.
    return PrimaryButtonColors(containerColor = primary, contentColor = onPrimary, disabledContainerColor = onPrimary.copy(alpha = 0.5f))
}

@Composable
fun Colors.onboardingCategoryChipColors(): TextChipColors {
    // Same slots as topicChipColors, but selected text and background come from chipSelectedText
    // and chipSelectedBackground instead of Color.Unspecified.
    return TextChipColors(textColor = onboardingChipText, backgroundColor = onboardingChipBackground, textColorDeselected = onboardingChipHoverText, iconColor = onboardingChipCtaText, iconColorSelected = onboardingChipHoverText, borderColor = onboardingChipBorder, borderColorSelected = onboardingChipCtaBackground, textColorSelected = chipSelectedText, backgroundColorSelected = chipSelectedBackground)
}

// The week day colors depend on the app flavor
@Composable
fun Colors.defaultWeekDayColors(): ThemeColors {
    // With these literals the outer test is true and the list contains "motivation", so the first
    // branch runs: weekDayBackground, transparent, secondarySurface twice and weekDayBorder; the
    // other branches apply only if the literals change.
    return if (!"motivation".equals("iam")) {
        if (listOf("motivation", "biblewidgets").contains("motivation")) {
            ThemeColors(color1 = weekDayBackground, color2 = Color.Transparent, color3 = secondarySurface, color4 = secondarySurface, color5 = weekDayBorder)
        } else {
            ThemeColors(color1 = onPrimary, color2 = Color.Transparent, color3 = primary, color4 = primaryVariant)
        }
    } else {
        ThemeColors(color1 = weekDayBackground, color2 = Color.Transparent, color3 = weekDaySelected, color4 = weekDaySelectedText, color6 = weekDayToday)
    }
}

@Composable
fun Colors.windowBackground(): Color {
    // The choice follows localDarkTheme.current, not any field of this Colors, so one scheme
    // carries both backgrounds.
    return if (localDarkTheme.current) windowBackgroundDark else windowBackgroundLight
}
