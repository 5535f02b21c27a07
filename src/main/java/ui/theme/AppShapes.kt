/*
 * Gathers the app's Compose shapes into one value that screens read through a composition local.
 * AppShapes takes every shape as a constructor parameter with a default, so a caller can override
 * any subset, and premiumBannerShape, if left unset, takes whatever buttonShape was given. The
 * getters in the class body map short role names onto those parameters or onto CircleShape.
 * LocalAppShapes hands out a default AppShapes when no provider supplies one.
 */
package ui.theme

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Kotlin evaluates default arguments in order, so a default may read a parameter listed earlier,
 * as premiumBannerShape does with buttonShape, but not one listed later. Both flavor checks test a
 * fixed literal against a fixed list, so topicCheckShape defaults to CircleShape and
 * homeButtonShape to 16 dp corners.
 */
class AppShapes(
    val buttonShape: Shape = RoundedCornerShape(14.dp),
    val tableRowShape: Shape = RoundedCornerShape(14.dp),
    val onboardingThemeShape: Shape = RoundedCornerShape(16.dp),
    val appIconShape: Shape = RoundedCornerShape(10.dp),
    val chipShape: Shape = RoundedCornerShape(14.dp),
    val secondaryChipShape: Shape = RoundedCornerShape(14.dp),
    val premiumChipShape: Shape = RoundedCornerShape(14.dp),
    val secondaryPremiumChipShape: Shape = RoundedCornerShape(14.dp),
    val topTableRowShape: Shape = RoundedCornerShape(topStart = 14.dp, topEnd = 14.dp),
    val bottomTableRowShape: Shape = RoundedCornerShape(bottomStart = 14.dp, bottomEnd = 14.dp),
    val innerTableRowShape: Shape = RoundedCornerShape(0.dp),
    val singleTableRowShape: Shape = RoundedCornerShape(14.dp),
    /** Grouped list: large rounded top; square bottom. */
    val groupedTableTopShape: Shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp),
    val groupedTableBottomShape: Shape = RoundedCornerShape(bottomStart = 28.dp, bottomEnd = 28.dp),
    val groupedTableSingleShape: Shape = RoundedCornerShape(28.dp),
    val inputShape: Shape = RoundedCornerShape(14.dp),
    val largeInputShape: Shape = RoundedCornerShape(14.dp),
    val profileCardShape: Shape = RoundedCornerShape(22.dp),
    val settingsGroupShape: Shape = RoundedCornerShape(28.dp),
    val settingsFooterShape: Shape = RoundedCornerShape(12.dp),
    val dialogShape: Shape = RoundedCornerShape(20.dp),
    val shareCardShape: Shape = RoundedCornerShape(24.dp),
    val themeShape: Shape = RoundedCornerShape(18.dp),
    val themeSelectionShape: Shape = RoundedCornerShape(20.dp),
    val themesFilterChipShape: Shape = RoundedCornerShape(8.dp),
    val streakCardShape: Shape = RoundedCornerShape(24.dp),
    val streakSheetPanelShape: Shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
    // Flavor check against a fixed list of app flavors
    val topicCheckShape: Shape = if (listOf("vocabulary", "zalrovia", "motivation").contains("motivation")) CircleShape else RoundedCornerShape(8.dp),
    val widgetPreviewShape: Shape = RoundedCornerShape(26.dp),
    val categoryCardShape: Shape = RoundedCornerShape(16.dp),
    val themeMixShape: Shape = RoundedCornerShape(16.dp),
    // Flavor check against a fixed list of app flavors
    val homeButtonShape: Shape = RoundedCornerShape(if (listOf("motivation", "biblewidgets").contains("motivation")) 16.dp else 24.dp),
    val homeGoalPillShape: Shape = RoundedCornerShape(12.dp),
    val premiumBannerShape: Shape = buttonShape,
    val iamCategoryRowShape: Shape = RoundedCornerShape(20.dp),
    val flashcardsCardShape: Shape = RoundedCornerShape(24.dp),
    val flashcardsPillCardShape: Shape = RoundedCornerShape(20.dp),
    val selectionCheckShape: Shape = CircleShape,
    val raisedControlShape: Shape = CircleShape,
    val toonCardShape: Shape = RoundedCornerShape(24.dp),
    val widgetStyleTileShape: Shape = RoundedCornerShape(18.dp),
    val widgetStyleRingShape: Shape = RoundedCornerShape(22.dp),
    val toonPillCardShape: Shape = RoundedCornerShape(20.dp),
    val toonChipShape: Shape = RoundedCornerShape(20.dp),
    val toonInsetShape: Shape = RoundedCornerShape(16.dp),
    val toonCompactInsetShape: Shape = RoundedCornerShape(14.dp),
    val toonSheetShape: Shape = RoundedCornerShape(44.dp),
    val toonStreakToastShape: Shape = RoundedCornerShape(26.dp),
    val toonStreakWeekShape: Shape = RoundedCornerShape(30.dp),
    val mascotTagShape: Shape = RoundedCornerShape(22.dp),
    val paywallToggleShape: Shape = RoundedCornerShape(32.dp),
    val toonTopicPreviewShape: Shape = RoundedCornerShape(12.dp),
    val toonPremiumFooterShape: Shape = RoundedCornerShape(28.dp),
    val toonContentListHeaderShape: Shape = RoundedCornerShape(32.dp),
    val toonAppIconShape: Shape = RoundedCornerShape(16.dp),
    val toonAppIconFrameShape: Shape = RoundedCornerShape(21.dp)
) {
    // The names screens read, each one of the shapes above
    val card: Shape get() = categoryCardShape
    // Each getter re-reads its backing property on every call, but those properties are vals, so a
    // given instance always returns the same shape.
    val button: Shape get() = buttonShape
    // pill, progressBar, selectionBar, segmentedControl, full, circle and badge return CircleShape
    // directly, so no constructor argument can change them.
    val pill: Shape get() = CircleShape
    // sheet and bottomSheet share streakSheetPanelShape, which by default rounds only the two top
    // corners, by 24 dp.
    val sheet: Shape get() = streakSheetPanelShape
    val bottomSheet: Shape get() = streakSheetPanelShape
    // With defaults, small, medium and large come out as 8, 12 and 24 dp corners, read from
    // themesFilterChipShape, settingsFooterShape and streakCardShape.
    val small: Shape get() = themesFilterChipShape
    val medium: Shape get() = settingsFooterShape
    val large: Shape get() = streakCardShape
    val dialog: Shape get() = dialogShape
    val textField: Shape get() = inputShape
    val textArea: Shape get() = largeInputShape
    val progressBar: Shape get() = CircleShape
    val chip: Shape get() = chipShape
    // answerOption and cell both resolve to tableRowShape, so overriding that one parameter
    // changes both.
    val answerOption: Shape get() = tableRowShape
    val toonChip: Shape get() = toonChipShape
    val toonCard: Shape get() = toonCardShape
    val toggle: Shape get() = paywallToggleShape
    val thumbnail: Shape get() = appIconShape
    val themeCover: Shape get() = themeShape
    val selectionBar: Shape get() = CircleShape
    val segmentedControl: Shape get() = CircleShape
    // rounded and card both read categoryCardShape, 16 dp by default.
    val rounded: Shape get() = categoryCardShape
    val personaCard: Shape get() = profileCardShape
    val homeButton: Shape get() = homeButtonShape
    // With defaults, header rounds only its two bottom corners, by 28 dp, and headerExpanded
    // returns the same shape.
    val header: Shape get() = groupedTableBottomShape
    val headerExpanded: Shape get() = groupedTableBottomShape
    val full: Shape get() = CircleShape
    val circle: Shape get() = CircleShape
    val cell: Shape get() = tableRowShape
    // innerTableRowShape defaults to zero-radius corners, so this getter yields square corners
    // unless a caller overrides that parameter.
    val cellInner: Shape get() = innerTableRowShape
    val badge: Shape get() = CircleShape
}

/**
 * Static local: without a provider, readers get the default shapes.
 */
val LocalAppShapes = staticCompositionLocalOf { AppShapes() }
