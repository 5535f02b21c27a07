package res;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class StringResources {
    public static int stringResource = R.string.string_resource;
}
