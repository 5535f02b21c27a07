/*
 * Binds the photo item layout from the app's R resources to five typed child views plus its
 * ConstraintLayout root. inflate creates the view and passes it to bind, which resolves the
 * children with findViewById and builds the binding only when all of them exist.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.unsplash.pickerandroid.photopicker.presentation.AspectRatioImageView;

import com.velmerel.motivation.R;

public final class PhotoItemBinding {
    private final ConstraintLayout rootView;
    public final View overlay;
    public final ImageView thumbnail;
    public final AspectRatioImageView photo;
    public final View border;
    public final TextView caption;

    /**
     * The lookups nest, so each one runs only after the previous one succeeded. id is updated just
     * before each call, which makes it hold the first missing id when control falls through.
     */
    public static PhotoItemBinding bind(View view) {
        int id = R.id.overlay;
        View overlay = view.findViewById(id);
        if (overlay != null) {
            id = R.id.thumbnail;
            ImageView thumbnail = view.findViewById(id);
            if (thumbnail != null) {
                id = R.id.photo;
                AspectRatioImageView photo = view.findViewById(id);
                if (photo != null) {
                    id = R.id.border;
                    View border = view.findViewById(id);
                    if (border != null) {
                        id = R.id.caption;
                        TextView caption = view.findViewById(id);
                        if (caption != null) {
                            return new PhotoItemBinding((ConstraintLayout) view, overlay, thumbnail, photo, border, caption);
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. For example, a missing border with overlay,
        // thumbnail and photo present reports the border id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Only this three-argument form exists here, so callers always supply the parent, which must
     * be non-null when attachToParent is true.
     */
    public static PhotoItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.photo_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private PhotoItemBinding(ConstraintLayout rootView, View overlay, ImageView thumbnail, AspectRatioImageView photo, View border, TextView caption) {
        this.rootView = rootView;
        this.overlay = overlay;
        this.thumbnail = thumbnail;
        this.photo = photo;
        this.border = border;
        this.caption = caption;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
