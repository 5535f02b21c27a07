/*
 * Resolves display text for a ThemeDetail using an Android Context.
 */
package app.text;

import android.content.Context;

import theme.ThemeDetail;

public interface LabelProvider {
    CharSequence resolveLabel(Context context, ThemeDetail theme);
}
