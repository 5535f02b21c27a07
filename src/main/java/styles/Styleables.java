package styles;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class Styleables {
    public static int[] TitleWeekdaysRowView = R.styleable.TitleWeekdaysRowView;
    public static int[] ZoomImageView = R.styleable.ZoomImageView;
}
