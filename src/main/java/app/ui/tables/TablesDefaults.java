/*
 * Supplies the icon colors for a table view menu from the current theme during composition. The
 * shared INSTANCE keeps no state, and Compose trace events run around the call only while tracing
 * is on.
 */
package app.ui.tables;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import ui.theme.AppTheme;
import ui.theme.ThemeColorsKt;

public final class TablesDefaults {
    public static final TablesDefaults INSTANCE = new TablesDefaults();

    private TablesDefaults() {
    }

    public final TablesIconColors iconTableViewMenuColors(Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1266702321, i, -1, "com.velmerel.view.components.TablesDefaults.iconTableViewMenuColors (Tables.kt:189)");
        }
        // Both TablesIconColors arguments are the same informationTableColors icon color, looked
        // up twice from the theme's color scheme.
        TablesIconColors tablesIconColors = new TablesIconColors(ThemeColorsKt.informationTableColors(AppTheme.INSTANCE.getColorScheme(composer, 6), composer, 0).getIconColor(), ThemeColorsKt.informationTableColors(AppTheme.INSTANCE.getColorScheme(composer, 6), composer, 0).getIconColor(), null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return tablesIconColors;
    }
}
