package resources;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class AppStyles {
    public static int dialogTheme = R.style.dialog_theme;
}
