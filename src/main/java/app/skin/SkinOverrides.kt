/*
 * Lays a skin's size values over the theme's sizes and shapes. Both functions read the same skin
 * size map by name. Each first checks its own key list and returns null when the skin sets none of
 * those names, so the caller can keep its base object. Otherwise it builds a full copy in which
 * every field takes the skin's number in dp or, when the skin lacks that name, the base field. One
 * map can therefore change sizes, shapes or both.
 */
package app.skin

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ui.theme.AppShapes
import ui.theme.ThemeSizes

/** [base] with the sizes that the skin gives by their names, or null when it gives none of them. */
fun applySkinToSizes(base: ThemeSizes, skin: SkinConfig): ThemeSizes? {
    // Example: a skin whose sizes are {"contentGap": 8} passes this check and yields base with
    // contentGap at 8.dp and the other seven fields unchanged. A skin whose only size is
    // "chipShape" returns null here, though applySkinToShapes uses it.
    if (SIZE_KEYS.none { skin.size(it) != null }) return null
    // The skin's Float is read as dp. A missing name falls back to the base value, never to zero.
    fun size(key: String, value: Dp): Dp = skin.size(key)?.dp ?: value
    return ThemeSizes(
        topStart = size("topStart", base.topStart),
        topEnd = size("topEnd", base.topEnd),
        bottomStart = size("bottomStart", base.bottomStart),
        bottomEnd = size("bottomEnd", base.bottomEnd),
        startPadding = size("startPadding", base.startPadding),
        endPadding = size("endPadding", base.endPadding),
        contentGap = size("contentGap", base.contentGap),
        iconGap = size("iconGap", base.iconGap),
    )
}

/**
 * [base] with each shape that the skin gives a size by its name rounded to that many dp, or null
 * when it gives none of them.
 */
fun applySkinToShapes(base: AppShapes, skin: SkinConfig): AppShapes? {
    // Returns null under the same rule as the sizes function, checking SHAPE_KEYS instead.
    if (SHAPE_KEYS.none { skin.size(it) != null }) return null
    // Any skin number replaces the base shape with a rounded rectangle of that radius on all four
    // corners, whatever kind of shape the base had: "chipShape": 12 gives
    // RoundedCornerShape(12.dp). A value of 0 gives square corners rather than keeping the base
    // shape.
    fun shape(key: String, value: Shape): Shape = skin.size(key)?.let { RoundedCornerShape(it.dp) } ?: value
    // Each field is passed explicitly. AppShapes has defaults (AppTheme builds one from themeShape
    // alone), so a field left out here would take that default instead of the base value. A new
    // shape needs a line here and an entry in SHAPE_KEYS.
    return AppShapes(
        buttonShape = shape("buttonShape", base.buttonShape),
        tableRowShape = shape("tableRowShape", base.tableRowShape),
        onboardingThemeShape = shape("onboardingThemeShape", base.onboardingThemeShape),
        appIconShape = shape("appIconShape", base.appIconShape),
        chipShape = shape("chipShape", base.chipShape),
        secondaryChipShape = shape("secondaryChipShape", base.secondaryChipShape),
        premiumChipShape = shape("premiumChipShape", base.premiumChipShape),
        secondaryPremiumChipShape = shape("secondaryPremiumChipShape", base.secondaryPremiumChipShape),
        topTableRowShape = shape("topTableRowShape", base.topTableRowShape),
        bottomTableRowShape = shape("bottomTableRowShape", base.bottomTableRowShape),
        innerTableRowShape = shape("innerTableRowShape", base.innerTableRowShape),
        singleTableRowShape = shape("singleTableRowShape", base.singleTableRowShape),
        groupedTableTopShape = shape("groupedTableTopShape", base.groupedTableTopShape),
        groupedTableBottomShape = shape("groupedTableBottomShape", base.groupedTableBottomShape),
        groupedTableSingleShape = shape("groupedTableSingleShape", base.groupedTableSingleShape),
        inputShape = shape("inputShape", base.inputShape),
        largeInputShape = shape("largeInputShape", base.largeInputShape),
        profileCardShape = shape("profileCardShape", base.profileCardShape),
        settingsGroupShape = shape("settingsGroupShape", base.settingsGroupShape),
        settingsFooterShape = shape("settingsFooterShape", base.settingsFooterShape),
        dialogShape = shape("dialogShape", base.dialogShape),
        shareCardShape = shape("shareCardShape", base.shareCardShape),
        themeShape = shape("themeShape", base.themeShape),
        themeSelectionShape = shape("themeSelectionShape", base.themeSelectionShape),
        themesFilterChipShape = shape("themesFilterChipShape", base.themesFilterChipShape),
        streakCardShape = shape("streakCardShape", base.streakCardShape),
        streakSheetPanelShape = shape("streakSheetPanelShape", base.streakSheetPanelShape),
        topicCheckShape = shape("topicCheckShape", base.topicCheckShape),
        widgetPreviewShape = shape("widgetPreviewShape", base.widgetPreviewShape),
        categoryCardShape = shape("categoryCardShape", base.categoryCardShape),
        themeMixShape = shape("themeMixShape", base.themeMixShape),
        homeButtonShape = shape("homeButtonShape", base.homeButtonShape),
        homeGoalPillShape = shape("homeGoalPillShape", base.homeGoalPillShape),
        premiumBannerShape = shape("premiumBannerShape", base.premiumBannerShape),
        iamCategoryRowShape = shape("iamCategoryRowShape", base.iamCategoryRowShape),
        flashcardsCardShape = shape("flashcardsCardShape", base.flashcardsCardShape),
        flashcardsPillCardShape = shape("flashcardsPillCardShape", base.flashcardsPillCardShape),
        selectionCheckShape = shape("selectionCheckShape", base.selectionCheckShape),
        raisedControlShape = shape("raisedControlShape", base.raisedControlShape),
        toonCardShape = shape("toonCardShape", base.toonCardShape),
        widgetStyleTileShape = shape("widgetStyleTileShape", base.widgetStyleTileShape),
        widgetStyleRingShape = shape("widgetStyleRingShape", base.widgetStyleRingShape),
        toonPillCardShape = shape("toonPillCardShape", base.toonPillCardShape),
        toonChipShape = shape("toonChipShape", base.toonChipShape),
        toonInsetShape = shape("toonInsetShape", base.toonInsetShape),
        toonCompactInsetShape = shape("toonCompactInsetShape", base.toonCompactInsetShape),
        toonSheetShape = shape("toonSheetShape", base.toonSheetShape),
        toonStreakToastShape = shape("toonStreakToastShape", base.toonStreakToastShape),
        toonStreakWeekShape = shape("toonStreakWeekShape", base.toonStreakWeekShape),
        mascotTagShape = shape("mascotTagShape", base.mascotTagShape),
        paywallToggleShape = shape("paywallToggleShape", base.paywallToggleShape),
        toonTopicPreviewShape = shape("toonTopicPreviewShape", base.toonTopicPreviewShape),
        toonPremiumFooterShape = shape("toonPremiumFooterShape", base.toonPremiumFooterShape),
        toonContentListHeaderShape = shape("toonContentListHeaderShape", base.toonContentListHeaderShape),
        toonAppIconShape = shape("toonAppIconShape", base.toonAppIconShape),
        toonAppIconFrameShape = shape("toonAppIconFrameShape", base.toonAppIconFrameShape),
    )
}

/**
 * Read only by the early check in applySkinToSizes. A name used in that function but missing here
 * would still be applied when other names are present, but a skin setting only that name would get
 * null.
 */
private val SIZE_KEYS = listOf(
    "topStart",
    "topEnd",
    "bottomStart",
    "bottomEnd",
    "startPadding",
    "endPadding",
    "contentGap",
    "iconGap",
)

/**
 * Plays the same role for applySkinToShapes and must hold the same names as its shape calls.
 */
private val SHAPE_KEYS = listOf(
    "buttonShape",
    "tableRowShape",
    "onboardingThemeShape",
    "appIconShape",
    "chipShape",
    "secondaryChipShape",
    "premiumChipShape",
    "secondaryPremiumChipShape",
    "topTableRowShape",
    "bottomTableRowShape",
    "innerTableRowShape",
    "singleTableRowShape",
    "groupedTableTopShape",
    "groupedTableBottomShape",
    "groupedTableSingleShape",
    "inputShape",
    "largeInputShape",
    "profileCardShape",
    "settingsGroupShape",
    "settingsFooterShape",
    "dialogShape",
    "shareCardShape",
    "themeShape",
    "themeSelectionShape",
    "themesFilterChipShape",
    "streakCardShape",
    "streakSheetPanelShape",
    "topicCheckShape",
    "widgetPreviewShape",
    "categoryCardShape",
    "themeMixShape",
    "homeButtonShape",
    "homeGoalPillShape",
    "premiumBannerShape",
    "iamCategoryRowShape",
    "flashcardsCardShape",
    "flashcardsPillCardShape",
    "selectionCheckShape",
    "raisedControlShape",
    "toonCardShape",
    "widgetStyleTileShape",
    "widgetStyleRingShape",
    "toonPillCardShape",
    "toonChipShape",
    "toonInsetShape",
    "toonCompactInsetShape",
    "toonSheetShape",
    "toonStreakToastShape",
    "toonStreakWeekShape",
    "mascotTagShape",
    "paywallToggleShape",
    "toonTopicPreviewShape",
    "toonPremiumFooterShape",
    "toonContentListHeaderShape",
    "toonAppIconShape",
    "toonAppIconFrameShape",
)
