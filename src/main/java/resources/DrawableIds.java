package resources;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class DrawableIds {
    public static int colorPalette = R.drawable.color_palette;
}
