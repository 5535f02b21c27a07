/*
 * Lists the kinds of ad-rewarded unlock. Each constant pairs a fixed text label with drawable and
 * string resource ids for its icon, title and description. Callers read the label through getId
 * and the three resource ids through their getters, and every value is final and set once per
 * constant.
 */
package app.ui.tables;

import app.res.DrawableResources;
import app.res.StringIds;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AdRewardType {
    Theme(
            "Ad Rewarded Themes",
            DrawableResources.adRewardThemeIcon,
            StringIds.adRewardThemeTitle,
            StringIds.adRewardThemeDescription
    ),
    Category(
            "Ad Rewarded Categories",
            DrawableResources.adRewardCategoryIcon,
            StringIds.adRewardCategoryTitle,
            StringIds.adRewardCategoryDescription
    ),
    AppIcon(
            "Ad Rewarded App Icon",
            DrawableResources.adRewardAppIconIcon,
            StringIds.adRewardAppIconTitle,
            StringIds.adRewardAppIconDescription
    ),
    /**
     * Default has no data of its own beyond the save-image label and resources; it does not reuse
     * another constant's values.
     */
    Default(
            "Ad Rewarded Save Image",
            DrawableResources.adRewardSaveImageIcon,
            StringIds.adRewardSaveImageTitle,
            StringIds.adRewardSaveImageDescription
    );

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String label;
    private final int iconRes;
    private final int titleRes;
    private final int descriptionRes;

    AdRewardType(String label, int iconRes, int titleRes, int descriptionRes) {
        this.label = label;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }

    /**
     * Returns the human-readable label as the id, so ids contain spaces and must be matched
     * exactly, for example "Ad Rewarded Themes" for Theme.
     */
    public final String getId() {
        return this.label;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final int getDescriptionRes() {
        return this.descriptionRes;
    }
}
