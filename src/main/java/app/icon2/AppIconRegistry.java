/*
 * Holds a fixed catalogue of app icon entries behind a singleton, built once when the class is
 * first initialized. The static block fills two lists of AppIcon objects. The first has one entry
 * per drawable from appicon0 to appicon43. The second has eight entries that carry display names.
 * The block then sets iconSetVersion. All state is static and shared by every caller, and no
 * method shown here changes it after initialization; getIcons hands out the first list.
 */
package app.icon2;

import app.content.AppIcon;

import app.resources.AppDrawables;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * App icon entries.
 * <p>
 * - allIcons: every icon, returned by {@link #getIcons()}.
 * - defaultIcons: a smaller set with display names.
 */
public final class AppIconRegistry {

    /**
     * Created before the static block below runs, because static initializers execute in textual
     * order. The constructor must therefore not read allIcons or defaultIcons, which are still
     * null at that moment.
     */
    public static final AppIconRegistry INSTANCE = new AppIconRegistry();

    /**
     * A blank final that is assigned in the static block rather than at its declaration, so it is
     * not a compile-time constant. Other classes read its value when this class initializes
     * instead of having it inlined at compile time.
     */
    public static final int iconSetVersion;

    /**
     * Forty-four entries for N from 0 to 43, in order, so an entry's list position equals its N.
     * Each pairs the key appicon<N>_show with drawable appicon<N>, a null name and false, and
     * repeats the key as the last argument.
     */
    private static final List<AppIcon> allIcons;
    /**
     * Eight entries whose keys also appear in allIcons, but as separate AppIcon objects with a
     * display name.
     */
    private static final List<AppIcon> defaultIcons;

    static {
        // To add an icon, append an entry at the end with a new AppDrawables field and the next N,
        // so list positions keep matching N.
        allIcons = CollectionsKt.listOf(new AppIcon[]{
                new AppIcon("appicon0_show", AppDrawables.appicon0, null, false, "appicon0_show"),
                new AppIcon("appicon1_show", AppDrawables.appicon1, null, false, "appicon1_show"),
                new AppIcon("appicon2_show", AppDrawables.appicon2, null, false, "appicon2_show"),
                new AppIcon("appicon3_show", AppDrawables.appicon3, null, false, "appicon3_show"),
                new AppIcon("appicon4_show", AppDrawables.appicon4, null, false, "appicon4_show"),
                new AppIcon("appicon5_show", AppDrawables.appicon5, null, false, "appicon5_show"),
                new AppIcon("appicon6_show", AppDrawables.appicon6, null, false, "appicon6_show"),
                new AppIcon("appicon7_show", AppDrawables.appicon7, null, false, "appicon7_show"),
                new AppIcon("appicon8_show", AppDrawables.appicon8, null, false, "appicon8_show"),
                new AppIcon("appicon9_show", AppDrawables.appicon9, null, false, "appicon9_show"),
                new AppIcon("appicon10_show", AppDrawables.appicon10, null, false, "appicon10_show"),
                new AppIcon("appicon11_show", AppDrawables.appicon11, null, false, "appicon11_show"),
                new AppIcon("appicon12_show", AppDrawables.appicon12, null, false, "appicon12_show"),
                new AppIcon("appicon13_show", AppDrawables.appicon13, null, false, "appicon13_show"),
                new AppIcon("appicon14_show", AppDrawables.appicon14, null, false, "appicon14_show"),
                new AppIcon("appicon15_show", AppDrawables.appicon15, null, false, "appicon15_show"),
                new AppIcon("appicon16_show", AppDrawables.appicon16, null, false, "appicon16_show"),
                new AppIcon("appicon17_show", AppDrawables.appicon17, null, false, "appicon17_show"),
                new AppIcon("appicon18_show", AppDrawables.appicon18, null, false, "appicon18_show"),
                new AppIcon("appicon19_show", AppDrawables.appicon19, null, false, "appicon19_show"),
                new AppIcon("appicon20_show", AppDrawables.appicon20, null, false, "appicon20_show"),
                new AppIcon("appicon21_show", AppDrawables.appicon21, null, false, "appicon21_show"),
                new AppIcon("appicon22_show", AppDrawables.appicon22, null, false, "appicon22_show"),
                new AppIcon("appicon23_show", AppDrawables.appicon23, null, false, "appicon23_show"),
                new AppIcon("appicon24_show", AppDrawables.appicon24, null, false, "appicon24_show"),
                new AppIcon("appicon25_show", AppDrawables.appicon25, null, false, "appicon25_show"),
                new AppIcon("appicon26_show", AppDrawables.appicon26, null, false, "appicon26_show"),
                new AppIcon("appicon27_show", AppDrawables.appicon27, null, false, "appicon27_show"),
                new AppIcon("appicon28_show", AppDrawables.appicon28, null, false, "appicon28_show"),
                new AppIcon("appicon29_show", AppDrawables.appicon29, null, false, "appicon29_show"),
                new AppIcon("appicon30_show", AppDrawables.appicon30, null, false, "appicon30_show"),
                new AppIcon("appicon31_show", AppDrawables.appicon31, null, false, "appicon31_show"),
                new AppIcon("appicon32_show", AppDrawables.appicon32, null, false, "appicon32_show"),
                new AppIcon("appicon33_show", AppDrawables.appicon33, null, false, "appicon33_show"),
                new AppIcon("appicon34_show", AppDrawables.appicon34, null, false, "appicon34_show"),
                new AppIcon("appicon35_show", AppDrawables.appicon35, null, false, "appicon35_show"),
                new AppIcon("appicon36_show", AppDrawables.appicon36, null, false, "appicon36_show"),
                new AppIcon("appicon37_show", AppDrawables.appicon37, null, false, "appicon37_show"),
                new AppIcon("appicon38_show", AppDrawables.appicon38, null, false, "appicon38_show"),
                new AppIcon("appicon39_show", AppDrawables.appicon39, null, false, "appicon39_show"),
                new AppIcon("appicon40_show", AppDrawables.appicon40, null, false, "appicon40_show"),
                new AppIcon("appicon41_show", AppDrawables.appicon41, null, false, "appicon41_show"),
                new AppIcon("appicon42_show", AppDrawables.appicon42, null, false, "appicon42_show"),
                new AppIcon("appicon43_show", AppDrawables.appicon43, null, false, "appicon43_show")
        });

        // Entries are not in index order here: 0, 1, 11, 7, 27, 8, 23, 9. The first three all
        // share the name Default, so only the key tells them apart.
        defaultIcons = CollectionsKt.listOf(new AppIcon[]{
                new AppIcon("appicon0_show", AppDrawables.appicon0, "Default", false, "appicon0_show"),
                new AppIcon("appicon1_show", AppDrawables.appicon1, "Default", false, "appicon1_show"),
                new AppIcon("appicon11_show", AppDrawables.appicon11, "Default", false, "appicon11_show"),
                new AppIcon("appicon7_show", AppDrawables.appicon7, "darkpalmtree", false, "appicon7_show"),
                new AppIcon("appicon27_show", AppDrawables.appicon27, "nebula", false, "appicon27_show"),
                new AppIcon("appicon8_show", AppDrawables.appicon8, "colorpastelgradient", false, "appicon8_show"),
                new AppIcon("appicon23_show", AppDrawables.appicon23, "blackmarble", false, "appicon23_show"),
                new AppIcon("appicon9_show", AppDrawables.appicon9, "motivationtheme", false, "appicon9_show"),

        });

        // Assigned after both lists are built. As a blank static final it must be assigned exactly
        // once on every path through this block, which the compiler enforces.
        iconSetVersion = 8;
    }

    /**
     * Private, so INSTANCE stays the only instance; it does no work because all state is static.
     */
    private AppIconRegistry() { }

    /**
     * Returns the allIcons list object itself rather than a copy, so every caller shares the same
     * instance.
     */
    public final List<AppIcon> getIcons() {
        return allIcons;
    }

}
