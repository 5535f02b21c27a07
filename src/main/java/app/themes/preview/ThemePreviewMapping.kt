/*
 * Turns theme preview data into ThemeItem, ThemeSectionItem and ThemeMixItem values for the
 * current ThemeSelection. Each list of ids is resolved against the supplied themes in id order.
 * Each resulting item is then flagged selected against the selection and locked when the user is
 * not premium and the theme is not free. Section rows under a Single selection put the selected
 * theme first. Mix rows are marked selected separately, by comparing sectionId with a Mix
 * selection's playlistId.
 */
package app.themes.preview

import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.model.themes.ThemeFiltersPreview
import com.velmerel.model.themes.ThemeMixesPreview
import com.velmerel.model.themes.ThemePreview
import com.velmerel.model.themes.ThemeSectionPreview
import theme.ThemeSelection

/**
 * Calls ThemeManager.buildTransparentThemes on every lookup and returns the first theme with this
 * id, or null when none matches.
 */
fun findThemeById(themeId: String): ThemePreview? {
    return ThemeManager.buildTransparentThemes()
        .find { it.id == themeId }
}

/**
 * All flags keep their false defaults; the mapping functions below set them.
 */
fun ThemePreview.toThemeItem(): ThemeItem = ThemeItem(themePreview = this)

private fun Sequence<ThemeItem>.markLocked(): Sequence<ThemeItem> {
    // Premium is read once, when markLocked is called, not per item. Example: a non-premium user
    // and a theme with isAvailableForFree false gives a locked item; a premium user gets no locked
    // items.
    val premium = SettingsManager.isPremium()
    return map { item ->
        item.copy(isLocked = !premium && !item.themePreview.isAvailableForFree)
    }
}

/**
 * A Single selection matches by id, and Random marks only the item whose id is "random". Mix marks
 * nothing here, because mixes show selection on ThemeMixItem. The copy always overwrites any
 * earlier isSelected.
 */
private fun markSelectedItems(items: Sequence<ThemeItem>, selectedTheme: ThemeSelection): Sequence<ThemeItem> {
    return items.map { item ->
        val isSelected = when (selectedTheme) {
            is ThemeSelection.Single -> item.themePreview.id == selectedTheme.themeId
            is ThemeSelection.Random -> item.themePreview.id == "random"
            is ThemeSelection.Mix -> false
        }
        item.copy(isSelected = isSelected)
    }
}

private fun Sequence<ThemeItem>.markPremiumAndSelected(selectedTheme: ThemeSelection): Sequence<ThemeItem> {
    // The two flags are independent, so running selection before locking does not change the
    // result.
    return markSelectedItems(this, selectedTheme).markLocked()
}

fun List<ThemePreview>.toThemeItems(selectedTheme: ThemeSelection): List<ThemeItem> {
    // The whole chain runs lazily in one pass and is materialised by toList.
    return asSequence().map(ThemePreview::toThemeItem).markPremiumAndSelected(selectedTheme).toList()
}

private fun collectThemes(
    ids: List<String>,
    themes: List<ThemePreview>,
    selectedTheme: ThemeSelection,
): List<ThemeItem> {
    // The result follows the order of ids, skips ids with no matching theme and repeats
    // duplicates. Example: ids [b, x, a] with themes [a, b] gives [b, a].
    val items = buildList {
        ids.forEach { id ->
            themes.find { it.id == id }?.let { add(it) }
        }
    }
    return items.toThemeItems(selectedTheme)
}

private fun buildSectionItems(
    selectedTheme: ThemeSelection,
    themes: List<ThemePreview>,
    themeIds: List<String>,
): List<ThemeItem> {
    return when (selectedTheme) {
        is ThemeSelection.Single -> {
            // The selected theme is put first, looked up in the given themes, then in the transparent ones
            val themeId = selectedTheme.themeId
            val foundTheme = themes.find { it.id == themeId }
            val transparentTheme = findThemeById(themeId)
            // When neither lookup finds the id, a ThemePreview carrying only that id is used, so
            // the selected theme is always shown.
            val prioritizedTheme = foundTheme
                ?: transparentTheme
                ?: ThemePreview(id = themeId)
            // Only this leading item is editable.
            val prioritizedItem = prioritizedTheme.toThemeItem()
                .copy(
                    isSelected = true,
                    isEditable = true,
                )
            // The leading item skips markLocked, so its isLocked stays false. If themeIds also
            // lists the selected id, that id is left out of the rest of the list.
            listOf(prioritizedItem) + collectThemes(themeIds.filter { it != themeId }, themes, selectedTheme)
        }

        is ThemeSelection.Random -> collectThemes(themeIds, themes, selectedTheme)

        is ThemeSelection.Mix -> collectThemes(themeIds, themes, selectedTheme)
    }
}

/**
 * The mix name becomes the title, and the theme order follows themeIds.
 */
fun ThemeMixesPreview.toMixItem(
    selected: ThemeSelection,
    themes: List<ThemePreview>,
): ThemeMixItem {
    val base = ThemeMixItem(
        sectionId = sectionId,
        sectionTitle = mixName,
        themes = collectThemes(themeIds, themes, selected),
        type = ThemeMixType.Mix,
        sticky = sticky,
        averageColor = averageColor,
        cover = cover,
    )
    // This must run last, since it replaces isSelected on the built item.
    return markSelectedMix(base, selected)
}

/**
 * Filters keep themeIds order, and no selected theme is moved to the front.
 */
fun ThemeFiltersPreview.toFilterItem(
    selected: ThemeSelection,
    themes: List<ThemePreview>,
): ThemeSectionItem {
    return ThemeSectionItem(
        sectionId = sectionId,
        sectionTitle = name,
        themes = collectThemes(themeIds, themes, selected),
        type = ThemeMixType.Filter,
    )
}

/**
 * Unlike filters and mixes, sections go through buildSectionItems, so a Single selection leads the
 * list.
 */
fun ThemeSectionPreview.toSectionItem(
    selected: ThemeSelection,
    themes: List<ThemePreview>,
): ThemeSectionItem {
    return ThemeSectionItem(
        sectionId = sectionId,
        sectionTitle = name,
        themes = buildSectionItems(
            selectedTheme = selected,
            themes = themes,
            themeIds = themeIds,
        ),
        type = ThemeMixType.Section,
    )
}

private fun markSelectedMix(
    item: ThemeMixItem,
    selectedTheme: ThemeSelection,
): ThemeMixItem {
    // This is true only for a Mix selection whose playlistId equals this sectionId; otherwise it
    // is false.
    val isSelected = selectedTheme is ThemeSelection.Mix &&
        item.sectionId == selectedTheme.playlistId
    return item.copy(isSelected = isSelected)
}
