/*
 * Turns the fields of a ColorScheme into the colour bundles that individual components take, such
 * as chips, text fields, sliders, time pickers and tables. Each extension only reads the scheme
 * and builds a new holder, so callers get the scheme, for example from DefaultThemeProvider, and
 * then call the matching extension inside composition. A few results depend on LocalDarkTheme, and
 * GetDefaultThemePaletteColors maps a ColorSchemeKind to a background, content and accent triple.
 */
package ui.theme

import androidx.compose.material3.TimePickerColors
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import app.ui.tables.ChipStyle
import app.ui.tables.CollectionTableColors
import app.view.components.IconColors
import app.ui.tables.InformationTableColors
import app.ui.tables.PremiumChipColors
import app.view.components.PrimaryButtonColors
import app.ui.tables.SliderColors
import app.ui.tables.TableCheckColors
import app.ui.tables.TextFieldColors
import app.view.components.TimePickerRowColors
import reminders.WeekDayColors

/**
 * Uses a static composition local, so a provided scheme is read without per-read tracking; with no
 * provider, it falls back to a new LightColorScheme.
 */
val DefaultThemeProvider: ProvidableCompositionLocal<ColorScheme> = staticCompositionLocalOf { GetDefaultTheme() }

/**
 * Lists the palettes offered by default: five kinds, leaving out Paper, Aqua, Ink and Muted.
 */
val defaultPalettes = listOf(
    ColorSchemeKind.Mint,
    ColorSchemeKind.Butter,
    ColorSchemeKind.Lilac,
    ColorSchemeKind.Coral,
    ColorSchemeKind.Sky
)

private fun GetDefaultTheme(): ColorScheme = LightColorScheme()

/**
 * The when conditions compare fixed strings: the first is false and the second is true, so the
 * second branch is the one returned.
 */
@Composable
fun ColorScheme.defaultWeekDayColors(): WeekDayColors = when {
    "motivation" == "iam" -> {
        WeekDayColors(
            weekDayBackground,
            Color.g(),
            weekDaySelectedText,
            weekDayUnselectedText,
            holidayText = weekDayHolidayText
        )
    }

    "motivation" in listOf("motivation", "biblewidgets") -> {
        // Passes accent for both the third and the fourth colour and weekDayOutline as the fifth
        // argument, by position.
        WeekDayColors(
            weekDayBackground,
            Color.g(),
            accent,
            accent,
            weekDayOutline
        )
    }

    else -> {
        // Passes four colours and leaves any remaining WeekDayColors parameters at their defaults.
        WeekDayColors(
            primary,
            Color.g(),
            onPrimary,
            mutedContent
        )
    }
}

@Composable
fun ColorScheme.collectionTableColors(): CollectionTableColors = CollectionTableColors(
    collectionTableBackground,
    collectionTableContent,
    collectionTableDivider
)

/**
 * Reuses the check colours and the shared chip shadows inside the chip style, so they match the
 * table check boxes and the other chip styles.
 */
@Composable
fun ColorScheme.chipColors(): ChipStyle = ChipStyle(
    chipContainer,
    chipLabel,
    chipSelectedContainer,
    checkAccent,
    checkOutline,
    chipBorder,
    chipIcon,
    chipShadow,
    chipSelectedShadow
)

@Composable
fun ColorScheme.textFieldColors(): TextFieldColors = TextFieldColors(
    textFieldCursor,
    textFieldSupporting,
    textFieldContainer,
    textFieldLabel,
    textFieldBorder,
    textFieldLeadingIcon
)

// The theme's onboarding colors apply only in dark mode and only when they are specified.
@Composable
fun ColorScheme.onboardingSurfaceColors(
    backgroundColor: Color,
    surfaceColor: Color = Color.h()
): GlassBorder {
    // Reads the dark flag from LocalDarkTheme, not from the system setting, so a provided override
    // wins.
    val isDark = LocalDarkTheme.current
    // takeOrElse keeps the theme colour unless it is Color.Unspecified; in dark mode with
    // onboardingSurfaceBackground unspecified, the caller's backgroundColor is used, and in light
    // mode the caller's colour always is.
    val background = if (isDark) onboardingSurfaceBackground.takeOrElse { backgroundColor } else backgroundColor
    val surface = if (isDark) onboardingSurfaceColor.takeOrElse { surfaceColor } else surfaceColor
    return GlassBorder(background, surface)
}

/**
 * The third colour is primary at 50% alpha, so it tracks primary when the scheme changes.
 */
@Composable
fun ColorScheme.primaryButton(): PrimaryButtonColors = PrimaryButtonColors(
    onPrimary,
    primary,
    primary.copy(alpha = 0.5f)
)

@Composable
fun ColorScheme.tableCheckColors(): TableCheckColors = TableCheckColors(
    checkAccent,
    checkOutline
)

/**
 * Differs from tableCheckColors only in taking the general accent instead of checkAccent; the
 * outline is shared.
 */
@Composable
fun ColorScheme.secondaryTableCheckColors(): TableCheckColors = TableCheckColors(
    accent,
    checkOutline
)

@Composable
fun ColorScheme.iconColors(): IconColors = IconColors(
    iconTint
)

@Composable
fun ColorScheme.informationTableColors(): InformationTableColors =
    InformationTableColors(
        informationTableBackground,
        informationTableTitle,
        informationTableBody,
        informationTableDivider
    )

/**
 * sliderInactiveTrack fills both the second and the third slot, and accent comes first.
 */
@Composable
fun ColorScheme.sliderColors(): SliderColors = SliderColors(
    accent,
    sliderInactiveTrack,
    sliderInactiveTrack,
    sliderThumb,
    sliderDisabledActiveTrack,
    sliderDisabledInactiveTrack
)

/**
 * The first four arguments go by position into the Material 3 parameters for the clock dial, its
 * selected and unselected content, and the selector; the rest are named, and any unnamed ones keep
 * the library defaults.
 */
@Composable
fun ColorScheme.timePickerColors(): TimePickerColors = TimePickerDefaults.colors(
    timePickerClockDial,
    timePickerClockDialSelectedContent,
    timePickerClockDialUnselectedContent,
    timePickerSelector,
    periodSelectorSelectedContentColor = timePickerPeriodSelectedContent,
    periodSelectorUnselectedContentColor = timePickerPeriodUnselectedContent,
    timeSelectorSelectedContainerColor = timePickerTimeSelectedContainer,
    timeSelectorUnselectedContainerColor = timePickerTimeUnselectedContainer,
    timeSelectorSelectedContentColor = timePickerTimeSelectedContent,
    timeSelectorUnselectedContentColor = timePickerTimeUnselectedContent
)

/**
 * accent fills the first two slots, so both show the same colour.
 */
@Composable
fun ColorScheme.timePickerRowColors(): TimePickerRowColors = TimePickerRowColors(
    accent,
    accent,
    timePickerRowTrailingContent,
    timePickerRowTrailingContainer
)

/**
 * Not composable, so it can run outside composition; the when has no else, so adding a
 * ColorSchemeKind fails to compile until it gets its own triple here.
 */
fun ColorScheme.GetDefaultThemePaletteColors(name: ColorSchemeKind): ColorScheme2 =
    when (name) {
        ColorSchemeKind.Paper -> ColorScheme2(paperPaletteBackground, paperPaletteContent, paperPaletteAccent)
        ColorSchemeKind.Mint -> ColorScheme2(mintPaletteBackground, mintPaletteContent, mintPaletteAccent)
        ColorSchemeKind.Butter -> ColorScheme2(butterPaletteBackground, butterPaletteContent, butterPaletteAccent)
        ColorSchemeKind.Lilac -> ColorScheme2(lilacPaletteBackground, lilacPaletteContent, lilacPaletteAccent)
        ColorSchemeKind.Coral -> ColorScheme2(coralPaletteBackground, coralPaletteContent, coralPaletteAccent)
        ColorSchemeKind.Sky -> ColorScheme2(skyPaletteBackground, skyPaletteContent, skyPaletteAccent)
        ColorSchemeKind.Aqua -> ColorScheme2(aquaPaletteBackground, aquaPaletteContent, aquaPaletteAccent)
        ColorSchemeKind.Ink -> ColorScheme2(inkPaletteBackground, inkPaletteContent, inkPaletteAccent)
        ColorSchemeKind.Muted -> ColorScheme2(mutedPaletteBackground, mutedPaletteContent, mutedPaletteAccent)
    }

/**
 * selectionChipSelected fills both the third and the fifth slot, while the two shadows are shared
 * with chipColors.
 */
@Composable
fun ColorScheme.selectionChipColors(): ChipStyle = ChipStyle(
    selectionChipContainer,
    selectionChipLabel,
    selectionChipSelected,
    selectionChipSelectedLabel,
    selectionChipSelected,
    selectionChipBorder,
    selectionChipIcon,
    chipShadow,
    chipSelectedShadow
)

/**
 * Like selectionChipColors, except that the two shadow slots take Color.h() instead of the chip
 * shadows.
 */
@Composable
fun ColorScheme.topicChipColors(): ChipStyle = ChipStyle(
    topicChipContainer,
    topicChipLabel,
    topicChipSelected,
    topicChipSelectedLabel,
    topicChipSelected,
    topicChipBorder,
    topicChipIcon,
    Color.h(),
    Color.h()
)

@Composable
fun ColorScheme.onboardingCategoryChipColors(): ChipStyle = ChipStyle(
    onboardingChipContainer,
    onboardingChipLabel,
    onboardingChipSelected,
    onboardingChipSelectedLabel,
    onboardingChipSelected,
    onboardingChipBorder,
    onboardingChipIcon,
    chipShadow,
    chipSelectedShadow
)

/**
 * Takes the seven selected-state colours first and then the five unselected ones, all by position.
 */
@Composable
fun ColorScheme.premiumChipColors(): PremiumChipColors = PremiumChipColors(
    premiumChipSelectedContainer,
    premiumChipSelectedLabel,
    premiumChipSelectedLeadingIcon,
    premiumChipSelectedTrailingIcon,
    premiumChipSelectedLeadingBorder,
    premiumChipSelectedTrailingBorder,
    premiumChipSelectedTrailingContainer,
    premiumChipContainer,
    premiumChipLabel,
    premiumChipLeadingIcon,
    premiumChipTrailingIcon,
    premiumChipTrailingContainer
)

/**
 * Picks between the two window colours by LocalDarkTheme, not by the system setting.
 */
@Composable
fun ColorScheme.windowBackground(): Color =
    if (LocalDarkTheme.current) windowBackgroundDark else windowBackgroundLight
