package app.themes;

import com.velmerel.model.BackgroundTheme;
import com.velmerel.model.Theme;
import com.velmerel.model.themes.ThemeItem;
import com.velmerel.model.themes.ThemeStyle;

import preview.ThemePreview;
import style.BackgroundType;
import style.DarkColorScheme;
import style.LevelTestResultsHeroStyle;
import style.MeasureScope;

/**
 * Every getter returns the same shared instance on each call, never a new one.
 */
public final class DefaultThemes {
    public static final DefaultThemes INSTANCE = new DefaultThemes();
    private static final Theme defaultTheme = new Theme("Default", "Default", "Onest-SemiBold", "#FFFFFFFF", null, MeasureScope.center, null, LevelTestResultsHeroStyle.capitalized, null, DarkColorScheme.XS.getValue(), new BackgroundTheme(BackgroundType.color, "#151515FF"), null, null, null, null, null, false, null, null, null, null, 0.0d, 0.0d, null, 16775504, null);
    /**
     * Shares its id and name with defaultThemeStyle below, so change both together.
     */
    private static final ThemePreview defaultMotivation = new ThemePreview("f90eea86-1091-46e0-ac34-8dd80978cdd8", "default-motivation", "Onest-SemiBold", "Onest-SemiBold.ttf", "#FFFFFFFF", "#3C3837FF", "none", DarkColorScheme.XS.getValue(), "center", "capitalized", "image", "", false, true, -0.5f, null, 32768, null);
    /**
     * The ThemeStyle background is a file type with an empty value. The colour string has six hex
     * digits, while the others have eight.
     */
    private static final ThemeItem defaultThemeStyle = new ThemeItem("f90eea86-1091-46e0-ac34-8dd80978cdd8", "default-motivation", "#755F4E", true, false, new ThemeStyle(BackgroundType.file, "", null, 4, null));

    private DefaultThemes() {
    }

    public final Theme getDefaultTheme() {
        return defaultTheme;
    }

    public final ThemePreview getDefaultMotivation() {
        return defaultMotivation;
    }

    public final ThemeItem getDefaultThemeStyle() {
        return defaultThemeStyle;
    }
}
