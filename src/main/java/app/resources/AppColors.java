package app.resources;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class AppColors {
    public static int streakWidgetBackground = R.color.streak_widget_background;
    public static int streakWidgetContent = R.color.streak_widget_content;
}
