/*
 * Supplies the text styles a reminder counter uses, each read from AppTheme typography inside a
 * composition. The bounds style chooses between caption and subtitle, while the counter text style
 * and title style return body and title directly. Every getter brackets its work with composer
 * calls on entry and exit, and calls ComposerKt.Q and P only when ComposerKt.H returns true.
 */
package app.view.components;

import app.theme.AppTheme;

import androidx.compose.ui.text.TextStyle;

import We.v_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public final class  ReminderCounterDefaults  {
    public static final  ReminderCounterDefaults  INSTANCE = new  ReminderCounterDefaults ();

    private  ReminderCounterDefaults () {}

    public final TextStyle getBoundsStyle(Composer composer, int i) {
        composer.U(-1792911838);
        if (ComposerKt.H()) {
            ComposerKt.Q(-1792911838, i, -1, "com.velmerel.view.components.ReminderCounterDefaults.<get-boundsStyle> (Counters.kt:61)");
        }
        composer.U(-706389457);
        // Caption is returned when the collection v_2.r builds from the two given strings contains
        // "motivation"; otherwise the subtitle path below runs.
        if (v_2.r(new String[]{"lk", "iam"}).contains("motivation")) {
            TextStyle caption = AppTheme.INSTANCE.getTypography(composer, 6).getCaption();
            // Both return paths call composer.O twice, the same count as the two composer.U calls
            // made on entry, so editing one branch alone changes that count.
            composer.O();
            if (ComposerKt.H()) {
                ComposerKt.P();
            }
            composer.O();
            return caption;
        }
        composer.O();
        TextStyle subtitle = AppTheme.INSTANCE.getTypography(composer, 6).getSubtitle();
        if (ComposerKt.H()) {
            ComposerKt.P();
        }
        composer.O();
        return subtitle;
    }

    public final TextStyle getCounterTextStyle(Composer composer, int i) {
        composer.U(486318992);
        if (ComposerKt.H()) {
            ComposerKt.Q(486318992, i, -1, "com.velmerel.view.components.ReminderCounterDefaults.<get-counterTextStyle> (Counters.kt:56)");
        }
        TextStyle body = AppTheme.INSTANCE.getTypography(composer, 6).getBody();
        if (ComposerKt.H()) {
            ComposerKt.P();
        }
        composer.O();
        return body;
    }

    public final TextStyle getTitleStyle(Composer composer, int i) {
        composer.U(-17516688);
        if (ComposerKt.H()) {
            ComposerKt.Q(-17516688, i, -1, "com.velmerel.view.components.ReminderCounterDefaults.<get-titleStyle> (Counters.kt:51)");
        }
        TextStyle title = AppTheme.INSTANCE.getTypography(composer, 6).getTitle();
        if (ComposerKt.H()) {
            ComposerKt.P();
        }
        composer.O();
        return title;
    }

}
