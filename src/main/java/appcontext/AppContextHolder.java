/*
 * Keeps one Context in a static field; each setContext call replaces the previous value.
 */
package appcontext;

import android.content.Context;

public abstract class AppContextHolder {
    public static final void setContext(Context context) {
        AppContextHolder.context = context;
    }

    private static Context context;
}
