package app.res;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class Drawables {
    public static int ic_complete_sentence = R.drawable.ic_complete_sentence;
    public static int ic_game_mix = R.drawable.ic_game_mix;
    public static int ic_guess_definition = R.drawable.ic_guess_definition;
    public static int ic_perfection = R.drawable.ic_perfection;
    public static int ic_rush = R.drawable.ic_rush;
    public static int ic_sprint = R.drawable.ic_sprint;
    public static int il_for_you_history = R.drawable.il_for_you_history;
    public static int il_profile_stats = R.drawable.il_profile_stats;
}
