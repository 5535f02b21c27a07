package app.res;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class ArrayIds {
    public static int soundLabels = R.array.sound_labels;
    public static int sounds = R.array.sounds;
}
