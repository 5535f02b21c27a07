package app.res;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class MipmapIds {
    public static int ic_launcher = R.mipmap.ic_launcher;
}
