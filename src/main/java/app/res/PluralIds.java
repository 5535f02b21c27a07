package app.res;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class PluralIds {
    public static int streakDayCount = R.plurals.streak_day_count;
}
