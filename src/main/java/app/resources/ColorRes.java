package app.resources;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class ColorRes {
    public static int colorCompleted = R.color.color_completed;
    public static int colorUncompleted = R.color.color_uncompleted;
    public static int dialogText = R.color.dialog_text;
    public static int snackbarBackground = R.color.snackbar_background;
}
