package res;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class DimenRes {
    public static int snackbarBottomMargin = R.dimen.snackbar_bottom_margin;
}
