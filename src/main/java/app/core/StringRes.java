package app.core;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class StringRes {
    public static int selectedMany = R.string.selected_many;
    public static int selectedOne = R.string.selected_one;
}
