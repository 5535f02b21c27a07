/*
 * Holds one colour scheme as sixteen base colours and gives each of them out under many names that
 * screens and component colour sets read. All but two of the named properties are stored copies of
 * one constructor argument, taken once at construction; the two tracks for content over a picture
 * are fixed literals. The light scheme, ThemeColors, is the constructor defaults, and the dark
 * scheme, DarkColors, passes all sixteen, so a scheme changes only through its arguments and never
 * name by name. LocalColors hands a scheme down the composition and falls back to a new light
 * scheme when there is no provider. palette and paletteTone add fixed fill and accent pairs per
 * ColorSchemeKind that do not depend on the scheme at all.
 */
package app.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import ui.theme.ColorSchemeKind
import ui.theme.PaletteColors

/**
 * The named colours that screens read through AppTheme.colorScheme and AppTheme.colors. Each name
 * takes one of a few base colours given to the constructor, so a scheme is set by those alone.
 */
open class Colors(
    background: Color = Color(0xFFF2F2F2),
    surface: Color = Color(0xFFFFFFFF),
    inverse: Color = Color(0xFF171717),
    text: Color = Color(0xFF171717),
    muted: Color = Color(0xFF8A8A8A),
    accent: Color = Color(0xFF1F1F1F),
    onAccent: Color = Color(0xFFFFFFFF),
    line: Color = Color(0xFFE0E0E0),
    shadow: Color = Color(0x4D171717),
    scrim: Color = Color(0x66000000),
    success: Color = Color(0xFF34C759),
    successBg: Color = Color(0xFFE8F8EC),
    error: Color = Color(0xFFF4513B),
    errorBg: Color = Color(0xFFFDE9E6),
    warning: Color = Color(0xFFB26A00),
    warningBg: Color = Color(0xFFFFF4E0)
) {
    // Screen and sheet backgrounds
    val background: Color = background
    /**
     * Inside these initializers the bare name reads the constructor parameter, not the property of
     * the same name, so each alias gets the argument directly and the order of declarations does
     * not matter. The properties are final, so a subclass such as DarkColors can change them only
     * through the constructor. To give one screen its own colour, point just that alias at another
     * base colour.
     */
    val backgroundColor: Color = background
    val backgroundLight: Color = background
    val backgroundPrimary: Color = background
    val badgeBackground: Color = background
    val bottomSheetBackground: Color = background
    val coverBackground: Color = background
    val headerBackground: Color = background
    val menuBackground: Color = background
    val motivationBackground: Color = background
    val navigationBackground: Color = background
    val screenBackground: Color = background
    val sheetBackground: Color = background
    val surfaceBackground: Color = background
    val toolkitBackground: Color = background
    val topBarBackground: Color = background
    val vocabularyBackground: Color = background
    val windowBackground: Color = background
    // Cards, chips, fields and other raised surfaces
    val answerBackground: Color = surface
    /**
     * Switch thumbs, the tab bar's content on dark and tooltip text share the surface argument
     * with cards, so a change to surface moves all of them together in both schemes.
     */
    val buttonSurface: Color = surface
    val cardBackground: Color = surface
    val cardFill: Color = surface
    val chipBackground: Color = surface
    val containerColor: Color = surface
    val controlBackground: Color = surface
    val defaultColor: Color = surface
    val floatingButton: Color = surface
    val fortuneCookieBackground: Color = surface
    val homeBackgroundForDarkIcon: Color = surface
    val homeButtonOnDark: Color = surface
    val inputBackground: Color = surface
    val lightSurface: Color = surface
    val neutralBackground: Color = surface
    val pillBackground: Color = surface
    val quizCardBackground: Color = surface
    val stepBackground: Color = surface
    val surface: Color = surface
    val surfaceContainer: Color = surface
    val switchThumbOff: Color = surface
    val switchThumbUnchecked: Color = surface
    val switchUncheckedThumb: Color = surface
    val tabBarDarkContent: Color = surface
    val tabBarDarkIndicator: Color = surface
    val tabBarLightContainer: Color = surface
    val tileBackground: Color = surface
    val tipBackground: Color = surface
    val toggleBackground: Color = surface
    /**
     * tooltipText is surface while tooltipBackground below is inverse, so a tooltip is drawn in
     * the scheme's inverse colours.
     */
    val tooltipText: Color = surface
    val toonChipBackground: Color = surface
    val topBarButtonBackground: Color = surface
    val uncheckedThumb: Color = surface
    val valueBackground: Color = surface
    // The tracks behind content drawn over a theme's picture: light under dark content, dark under light content
    val surfaceForDarkContent: Color = Color(0x99FFFFFF)
    val surfaceForLightContent: Color = Color(0x66000000)
    // Dark surfaces on a light screen
    val backgroundDark: Color = inverse
    val darkBackgroundColor: Color = inverse
    val darkSurface: Color = inverse
    val homeBackgroundForLightIcon: Color = inverse
    val homeButtonOnLight: Color = inverse
    val tabBarDarkContainer: Color = inverse
    val tooltipBackground: Color = inverse
    // Main text and icons
    val answerText: Color = text
    val cardContent: Color = text
    val cardTitle: Color = text
    val chipContent: Color = text
    val chipText: Color = text
    val contentColor: Color = text
    val contentPrimary: Color = text
    val controlIcon: Color = text
    val iconColor: Color = text
    val iconPrimary: Color = text
    val iconTint: Color = text
    val onBackground: Color = text
    val onCard: Color = text
    val onCardBackground: Color = text
    val onSurface: Color = text
    val primaryContent: Color = text
    val primaryLabel: Color = text
    val primaryText: Color = text
    val quizCardText: Color = text
    val sectionTitle: Color = text
    val sectionTitleText: Color = text
    val tabBarLightContent: Color = text
    val text: Color = text
    val textColor: Color = text
    val textPrimary: Color = text
    val toolkitContent: Color = text
    val valueText: Color = text
    // Secondary text and icons
    val iconSecondary: Color = muted
    val neutralText: Color = muted
    val onSurfaceVariant: Color = muted
    val outline: Color = muted
    val questionMark: Color = muted
    val secondary: Color = muted
    val secondaryContent: Color = muted
    val secondaryText: Color = muted
    val sectionHeader: Color = muted
    val stepText: Color = muted
    val surfaceVariant: Color = muted
    val tabText: Color = muted
    val tertiaryLabel: Color = muted
    val textMuted: Color = muted
    val textSecondary: Color = muted
    val textSubtle: Color = muted
    val textVariant: Color = muted
    // Accent: primary buttons, selections, progress
    val accent: Color = accent
    val accentPrimary: Color = accent
    val actionText: Color = accent
    val alternateAccent: Color = accent
    val borderHighlight: Color = accent
    val buttonBackground: Color = accent
    val buttonPrimary: Color = accent
    val checkedBorder: Color = accent
    val checkedColor: Color = accent
    val checkedTrack: Color = accent
    val chipSelected: Color = accent
    val chipSelectedBackground: Color = accent
    val dockIndicator: Color = accent
    val dockItemSelected: Color = accent
    /**
     * dockSurface shares accent with dockItemSelected and dockIndicator, so the selected dock item
     * and its indicator have the same colour as the dock itself.
     */
    val dockSurface: Color = accent
    val floatingButtonBackground: Color = accent
    val freezeBackground: Color = accent
    /**
     * Both gradient ends read accent, so a gradient drawn from gradientStart to gradientEnd is a
     * single colour in every scheme. The same holds for the premium chip, slider thumb and
     * progress highlight pairs.
     */
    val gradientEnd: Color = accent
    val gradientStart: Color = accent
    val link: Color = accent
    val loadingIndicator: Color = accent
    val pagerIndicatorSelected: Color = accent
    val premiumBadge: Color = accent
    val premiumChipGradientEnd: Color = accent
    val premiumChipGradientStart: Color = accent
    val priceText: Color = accent
    val primary: Color = accent
    val progressFill: Color = accent
    val progressHighlightEnd: Color = accent
    val progressHighlightStart: Color = accent
    val progressIndicator: Color = accent
    val segmentedProgress: Color = accent
    val selectedBackground: Color = accent
    val selectionBorder: Color = accent
    val sliderThumbGradientEnd: Color = accent
    val sliderThumbGradientStart: Color = accent
    val switchBorderChecked: Color = accent
    val switchCheckedBorder: Color = accent
    val switchCheckedTrack: Color = accent
    val switchTrackChecked: Color = accent
    val tabBarLightIndicator: Color = accent
    val textAccent: Color = accent
    val textButton: Color = accent
    val textHighlight: Color = accent
    // Text and icons on the accent
    val badgeContent: Color = onAccent
    val badgeTextColor: Color = onAccent
    val buttonContent: Color = onAccent
    val buttonText: Color = onAccent
    val checkedThumb: Color = onAccent
    val chipSelectedContent: Color = onAccent
    val onAccent: Color = onAccent
    val onButton: Color = onAccent
    val onChip: Color = onAccent
    /**
     * onFailure and onSuccess are onAccent and are not derived from error or success, so content
     * on those backgrounds follows the accent's paired colour.
     */
    val onFailure: Color = onAccent
    val onGradient: Color = onAccent
    val onPremiumBadge: Color = onAccent
    val onPrimary: Color = onAccent
    val onSuccess: Color = onAccent
    val switchCheckedThumb: Color = onAccent
    val switchThumbChecked: Color = onAccent
    val switchThumbOn: Color = onAccent
    val toastIcon: Color = onAccent
    // Dividers, borders, tracks and unselected marks
    val answerStroke: Color = line
    val border: Color = line
    val borderShade: Color = line
    val cardBorder: Color = line
    val cardBorderEnd: Color = line
    val cardBorderStart: Color = line
    val cardOutline: Color = line
    /**
     * Unselected chips, dock items, pager dots and unchecked switch parts all take line, the same
     * colour as dividers and tracks.
     */
    val chipUnselected: Color = line
    val divider: Color = line
    val dockBorder: Color = line
    val dockItemUnselected: Color = line
    val dragHandle: Color = line
    val freezeBorder: Color = line
    val headerBorder: Color = line
    val pagerIndicatorUnselected: Color = line
    val placeholder: Color = line
    val progressBackground: Color = line
    val progressOutline: Color = line
    val progressTrack: Color = line
    val separator: Color = line
    val shimmer: Color = line
    val sliderThumbBorder: Color = line
    val switchBorderUnchecked: Color = line
    val switchTrackBorder: Color = line
    val switchTrackOff: Color = line
    val switchTrackUnchecked: Color = line
    val switchUncheckedBorder: Color = line
    val switchUncheckedTrack: Color = line
    val track: Color = line
    val uncheckedBorder: Color = line
    val uncheckedColor: Color = line
    val uncheckedTrack: Color = line
    // Shadows
    val buttonShadow: Color = shadow
    val cardShadow: Color = shadow
    val chipSelectedShadow: Color = shadow
    val chipShadow: Color = shadow
    val motivationShadow: Color = shadow
    val optionShadow: Color = shadow
    val pillShadow: Color = shadow
    val shadow: Color = shadow
    val tileShadow: Color = shadow
    val vocabularyShadow: Color = shadow
    // Scrims and overlays
    val fortuneCookieOverlay: Color = scrim
    /**
     * Highlights, glass tints and ripples all share the scrim argument, so changing the scrim's
     * opacity changes all of them at once.
     */
    val glassTint: Color = scrim
    val glossHighlight: Color = scrim
    val ripple: Color = scrim
    val rippleColor: Color = scrim
    val scrim: Color = scrim
    // Success text and icons
    val correctAnswer: Color = success
    val positive: Color = success
    val success: Color = success
    val successText: Color = success
    // Success backgrounds
    val successBackground: Color = successBg
    val successChip: Color = successBg
    val successContainer: Color = successBg
    // Errors and destructive actions
    val destructive: Color = error
    val error: Color = error
    val errorIcon: Color = error
    val failure: Color = error
    val failureText: Color = error
    /**
     * favoriteColor is error, so a favourite mark shows in the error colour.
     */
    val favoriteColor: Color = error
    val negative: Color = error
    val wrongAnswer: Color = error
    // Error backgrounds
    val errorChip: Color = errorBg
    val errorContainer: Color = errorBg
    val failureBackground: Color = errorBg
    // Warning text and icons
    val warningText: Color = warning
    // Warning backgrounds and borders
    val warningBackground: Color = warningBg
    /**
     * warningBorder is warningBg, so a warning box's border matches its own fill and shows no
     * separate edge.
     */
    val warningBorder: Color = warningBg

    /**
     * The colours of the named palette [kind]: surface, accent, and the accent faded for the
     * shadow.
     */
    fun palette(kind: ColorSchemeKind): PaletteColors {
        // The pairs are literals chosen only by kind, and the scheme's constructor arguments play
        // no part, so palette gives the same colours from ThemeColors and from DarkColors. The
        // when has no else branch, so each kind it can receive needs its own pair here.
        val (fill, content) = when (kind) {
            ColorSchemeKind.Paper -> Color(0xFFF2F2F2) to Color(0xFF171717)
            ColorSchemeKind.Mint -> Color(0xFFE9E9E9) to Color(0xFF30D158)
            ColorSchemeKind.Butter -> Color(0xFFDEDEDE) to Color(0xFF34C759)
            ColorSchemeKind.Lilac -> Color(0xFFE4E4E4) to Color(0xFF333333)
            ColorSchemeKind.Coral -> Color(0xFFB6B6B6) to Color(0xFF595959)
            ColorSchemeKind.Sky -> Color(0xFFEAEAEA) to Color(0xFF171717)
            ColorSchemeKind.Aqua -> Color(0xFF8E8E93) to Color(0xFF6B6459)
            ColorSchemeKind.Ink -> Color(0xFFE0E0E0) to Color(0xFF1F1F1F)
            ColorSchemeKind.Muted -> Color(0xFFDDD9D0) to Color(0xFF8A8A8A)
        }
        // The shadow keeps the content colour's red, green and blue and sets alpha to 0.3. For
        // Mint the result is fill 0xFFE9E9E9, content 0xFF30D158, and a shadow with the content's
        // colour at alpha 0.3.
        return PaletteColors(fill, content, content.copy(alpha = 0.3f))
    }

    /**
     * The same palette as [palette], under the name some screens read.
     */
    fun paletteTone(kind: ColorSchemeKind): PaletteColors = palette(kind)

    // Premium buttons: the gradient from background to border, with the content on it
    val premiumBackground: Color = accent
    val premiumBorder: Color = accent
    val premiumContent: Color = onAccent
    // The fill of action label buttons
    val actionLabel: Color = surface
    // The week day circles of the reminder screens: the chosen day's fill and the outline
    val weekDayBackground: Color = surface
    /**
     * The chosen day is filled with surface and outlined with line; weekDaySelected further down
     * takes accent instead.
     */
    val weekDayOutline: Color = line
    // The colours the component colour sets of ColorsKt read
    val secondarySurface: Color = background
    /**
     * accentVariant is muted and primaryVariant is accent, so in DarkColors, where those two
     * arguments are equal, the variant pair shows as one colour.
     */
    val accentVariant: Color = muted
    val primaryVariant: Color = accent
    val tooltip: Color = inverse
    val iconResting: Color = text
    val windowBackgroundLight: Color = background
    /**
     * Both window variants are the scheme's background, so they are equal within one scheme; light
     * and dark windows differ only by which scheme is provided.
     */
    val windowBackgroundDark: Color = background
    val chipSelectedText: Color = onAccent
    val topicChipText: Color = text
    val topicChipBackground: Color = surface
    val topicChipHoverText: Color = text
    val topicChipCtaText: Color = onAccent
    val topicChipBorder: Color = line
    val topicChipCtaBackground: Color = accent
    val onboardingChipText: Color = text
    val onboardingChipBackground: Color = surface
    val onboardingChipHoverText: Color = text
    val onboardingChipCtaText: Color = onAccent
    val onboardingChipBorder: Color = line
    val onboardingChipCtaBackground: Color = accent
    /**
     * The premium screen's text names follow the general text, muted and onAccent arguments and
     * have no colours of their own.
     */
    val premiumText: Color = text
    val premiumTextSecondary: Color = muted
    val premiumCtaText: Color = onAccent
    val premiumCtaBorder: Color = accent
    val premiumCtaBackground: Color = accent
    val premiumMissingIcon: Color = muted
    val premiumBubbleNormal: Color = surface
    val premiumMissingStrikethrough: Color = muted
    val premiumBubbleEssential: Color = surface
    val premiumBorderEssential: Color = line
    val premiumBubbleHighlight: Color = surface
    val premiumBorderHighlight: Color = accent
    val sliderActiveCta: Color = accent
    /**
     * A completed slider takes success, the active and hover states take accent, and the disabled
     * state takes muted.
     */
    val sliderCompleteCta: Color = success
    val sliderHoverCta: Color = accent
    val sliderDisabledCta: Color = muted
    val tableSelectionBorder: Color = accent
    val tableHeaderText: Color = text
    val tableHeaderIcon: Color = muted
    /**
     * The delete control hovers in error and reordering hovers in muted; the delete border is the
     * line colour.
     */
    val collectionDeleteHover: Color = error
    val collectionDeleteBorder: Color = line
    val collectionReorderHover: Color = muted
    val textFieldText: Color = text
    val textFieldPlaceholder: Color = muted
    val textFieldError: Color = error
    val textFieldIconError: Color = error
    /**
     * Warning text and icons in a text field take warning, not warningBg.
     */
    val textFieldIconWarning: Color = warning
    val textFieldWarning: Color = warning
    val timePickerClockDial: Color = background
    val timePickerClockDialSelectedContent: Color = onAccent
    val timePickerClockDialUnselectedContent: Color = text
    val timePickerSelector: Color = accent
    /**
     * Selected period content is text, not onAccent, while the selected time below puts onAccent
     * on an accent container; no container colour for the period is set here.
     */
    val timePickerPeriodSelectedContent: Color = text
    val timePickerPeriodUnselectedContent: Color = muted
    val timePickerTimeSelectedContainer: Color = accent
    val timePickerTimeUnselectedContainer: Color = background
    val timePickerTimeSelectedContent: Color = onAccent
    val timePickerTimeUnselectedContent: Color = text
    val timePickerRowText: Color = text
    val timePickerRowClockIcon: Color = muted
    /**
     * weekDayBorder repeats weekDayOutline: both read the line argument.
     */
    val weekDayBorder: Color = line
    val weekDaySelected: Color = accent
    val weekDaySelectedText: Color = onAccent
    /**
     * Today takes the same accent as weekDaySelected, so the fill alone does not tell today from a
     * chosen day.
     */
    val weekDayToday: Color = accent
}

/**
 * The light scheme.
 */
class ThemeColors : Colors()

/**
 * The dark scheme.
 */
class DarkColors : Colors(
    background = Color(0xFF151B24),
    surface = Color(0xFF232D3B),
    inverse = Color(0xFFF2F2F2),
    text = Color(0xFFFFFFFF),
    muted = Color(0xFFB5C2D6),
    accent = Color(0xFFB5C2D6),
    onAccent = Color(0xFF151B24),
    line = Color(0xFF343F4F),
    shadow = Color(0x4D000000),
    scrim = Color(0x99000000),
    success = Color(0xFF30D158),
    successBg = Color(0xFF1E3A26),
    error = Color(0xFFFFB1B1),
    errorBg = Color(0xFF4A2320),
    warning = Color(0xFFFFC25C),
    warningBg = Color(0xFF3D2C10)
)

/**
 * Static local: a new value recomposes the whole subtree below the provider. Without a provider,
 * the light scheme is used.
 */
val LocalColors: ProvidableCompositionLocal<Colors> = staticCompositionLocalOf { ThemeColors() }
