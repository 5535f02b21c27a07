package L9;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class ResourceIds {
    public static int resId2131887020 = R.string.res_id2131887020;
    public static int resId2131887023 = R.string.res_id2131887023;
    public static int resId2131887024 = R.string.res_id2131887024;
}
