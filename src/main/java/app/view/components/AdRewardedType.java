/*
 * Lists the rewarded-ad variants. Each constant bundles a fixed title string, an AppDrawables icon
 * id and two ResourceIds ids, and the four getters return those values unchanged.
 */
package app.view.components;

import app.resources.AppDrawables;
import app.resources.ResourceIds;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AdRewardedType {
    /**
     * For Theme, titleRes receives rewarded_theme_message and descriptionRes receives
     * get_theme_for_free. The field names follow argument position, not the resource names.
     */
    Theme("Ad Rewarded Themes", AppDrawables.artboard, ResourceIds.rewarded_theme_message, ResourceIds.get_theme_for_free),
    Category("Ad Rewarded Categories", AppDrawables.page, ResourceIds.rewarded_custom_category_save, ResourceIds.get_categories_for_free),
    AppIcon("Ad Rewarded App Icon", AppDrawables.app_icon, ResourceIds.rewarded_custom_icon_save, ResourceIds.get_app_icon_for_free),
    Default("Ad Rewarded Save Image", AppDrawables.background_svgrepo_com, ResourceIds.rewarded_image_save_msg, ResourceIds.rewarded_image_save_cta);

    /**
     * Built once at class load from values(), so it lists the four constants in declaration order:
     * Theme, Category, AppIcon, Default.
     */
    private static final EnumEntries<AdRewardedType> entries = EnumEntriesKt.enumEntries(values());

    private final int descriptionRes;
    private final int iconRes;
    private final String title;
    private final int titleRes;

    /**
     * Arguments are stored in order: title, then iconRes from the AppDrawables value, titleRes
     * from the third and descriptionRes from the fourth. title is a fixed string, not a resource.
     */
    private AdRewardedType(String title, int iconRes, int titleRes, int descriptionRes) {
        this.title = title;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }

    public final int getTitleRes() {
        return titleRes;
    }

    public final String getTitle() {
        return title;
    }

    public final int getDescriptionRes() {
        return descriptionRes;
    }

    public final int getIconRes() {
        return iconRes;
    }
}
