package res;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class RemindersArrays {
    public static int soundTitles = R.array.sound_titles;
    public static int soundValues = R.array.sound_values;
}
