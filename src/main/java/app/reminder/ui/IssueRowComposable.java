/*
 * Captures every argument of one RoutinesScreenKt.drawRoutineItem call so that the call can be
 * repeated later with the new composer and change flags passed to invoke.
 */
package app.reminder.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IssueRowComposable implements Function2 {
    public final String title;
    public final Integer badgeCount;
    public final int iconRes;
    public final String subtitle;
    public final String actionLabel;
    public final String description;
    public final boolean enabled;
    public final boolean selected;
    public final Function0 onClick;
    public final Function0 onLongClick;
    /**
     * changed and defaultsMask are the flags of the captured call, forwarded as they are; they are
     * separate from the changedFlags that invoke receives.
     */
    public final int changed;
    public final int defaultsMask;

    public IssueRowComposable(String title, Integer badgeCount, int iconRes, String subtitle, String actionLabel, String description, boolean enabled, boolean selected, Function0 onClick, Function0 onLongClick, int changed, int defaultsMask) {
        this.title = title;
        this.badgeCount = badgeCount;
        this.iconRes = iconRes;
        this.subtitle = subtitle;
        this.actionLabel = actionLabel;
        this.description = description;
        this.enabled = enabled;
        this.selected = selected;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.changed = changed;
        this.defaultsMask = defaultsMask;
    }

    /**
     * Returns whatever drawRoutineItem returns. changedFlags is cast straight to Integer, so any
     * other Number type throws ClassCastException, and null title or badgeCount values are passed
     * on untouched.
     */
    @Override
    public final Object invoke(Object composer, Object changedFlags) {
        return RoutinesScreenKt.drawRoutineItem(
                title,
                badgeCount,
                iconRes,
                subtitle,
                actionLabel,
                description,
                enabled,
                selected,
                onClick,
                onLongClick,
                changed,
                defaultsMask,
                (Composer) composer,
                (Integer) changedFlags
        );
    }
}
