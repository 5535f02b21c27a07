/*
 * Builds the icon colours for a table view menu from the current AppTheme colour scheme, calling
 * ComposerKt.Q and P only when ComposerKt.H returns true.
 */
package app.view.components;

import app.theme.AppTheme;
import app.theme.ColorsKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public final class  TablesDefaults  {
    public static final  TablesDefaults  INSTANCE = new  TablesDefaults ();

    private  TablesDefaults () {}

    public final TablesIconColors iconTableViewMenuColors(Composer composer, int i) {
        composer.U(1266702321);
        if (ComposerKt.H()) {
            ComposerKt.Q(1266702321, i, -1, "com.velmerel.view.components.TablesDefaults.iconTableViewMenuColors (Tables.kt:131)");
        }
        // Both colour arguments come from the same getTableColors(...).getIconColor() chain,
        // evaluated twice; the third argument is null.
        TablesIconColors tablesIconColors = new TablesIconColors(ColorsKt.getTableColors(AppTheme.INSTANCE.getColorScheme(composer, 6), composer, 0).getIconColor(), ColorsKt.getTableColors(AppTheme.INSTANCE.getColorScheme(composer, 6), composer, 0).getIconColor(), null);
        if (ComposerKt.H()) {
            ComposerKt.P();
        }
        composer.O();
        return tablesIconColors;
    }

}
