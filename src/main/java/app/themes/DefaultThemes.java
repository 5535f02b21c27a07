/*
 * Holds three default theme objects, each built once when the class loads and returned as the same
 * instance by its getter, so all callers share them. defaultTheme and defaultThemeStyle are built
 * from literal values here, while defaultMotivation comes from ThemeCatalog.
 */
package app.themes;

import com.velmerel.model.BackgroundTheme;
import com.velmerel.model.Theme;
import com.velmerel.model.themes.CoverPreview;
import com.velmerel.model.themes.ThemePreview;

import app.content.Alignment;
import app.content.BackgroundType;
import app.content.FontSize;
import app.content.MediaType2;
import app.content.ScaleLevel;
import app.content.TextAlignment;
import app.content.TextCase;
import app.themes2.ThemeCatalog;
import theme.ThemeDetail;

public final class DefaultThemes {
    /**
     * Only instance; the private constructor keeps others from being made.
     */
    public static final DefaultThemes INSTANCE = new DefaultThemes();
    private static final Theme defaultTheme = new Theme("Default", "Default", "Onest-SemiBold", "#FFFFFFFF", null, TextAlignment.center, Alignment.Center, TextCase.capitalized, ScaleLevel.none, FontSize.XS.getValue(), new BackgroundTheme(MediaType2.color, "#151515FF"), null, null, null, null, null, false, null, "App Theme", null, false, 0.0d, 0.0d, BackgroundType.Normal);
    /**
     * Calls ThemeCatalog.INSTANCE.defaultTheme() during this class's static initialisation, so
     * ThemeCatalog loads first and an exception there makes DefaultThemes fail to load.
     */
    private static final ThemeDetail defaultMotivation = ThemeCatalog.INSTANCE.defaultTheme();
    /**
     * The cover is a file type with an empty source. The colour string has six hex digits, while
     * the others have eight.
     */
    private static final ThemePreview defaultThemeStyle = new ThemePreview("f90eea86-1091-46e0-ac34-8dd80978cdd8", "default-motivation", "#755F4E", true, false, new CoverPreview(MediaType2.file, "", "#00000000"));

    private DefaultThemes() {
    }

    public final Theme getDefaultTheme() {
        return defaultTheme;
    }

    public final ThemeDetail getDefaultMotivation() {
        return defaultMotivation;
    }

    public final ThemePreview getDefaultThemeStyle() {
        return defaultThemeStyle;
    }
}
