package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.unsplash.pickerandroid.photopicker.presentation.AspectRatioImageView;

import V3.a_2;
import jd.d_2;

/**
 * Unlike the other bindings, it has no single-argument inflate, so callers always pass a parent
 * and the attach flag.
 */
public final class PhotoItemBinding {
    private final ConstraintLayout rootView;
    public final View overlay;
    public final ImageView thumbnail;
    public final AspectRatioImageView photo;
    public final View border;
    public final TextView caption;

    /**
     * The lookups are nested, so id always holds the last id tried. The exception therefore names
     * the first view that is missing.
     */
    public static PhotoItemBinding bind(View view) {
        int id = jd.c_2.a;
        // overlay and border are taken as plain View, so any view type with that id is accepted.
        View overlay = a_2.a(view, id);
        if (overlay != null) {
            id = jd.c_2.c;
            ImageView thumbnail = (ImageView) a_2.a(view, id);
            if (thumbnail != null) {
                id = jd.c_2.d;
                AspectRatioImageView photo = (AspectRatioImageView) a_2.a(view, id);
                if (photo != null) {
                    id = jd.c_2.e;
                    View border = a_2.a(view, id);
                    if (border != null) {
                        id = jd.c_2.f;
                        TextView caption = (TextView) a_2.a(view, id);
                        if (caption != null) {
                            return new PhotoItemBinding((ConstraintLayout) view, overlay, thumbnail, photo, border, caption);
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static PhotoItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that bind receives the layout root, not the parent.
        View inflate = inflater.inflate(d_2.c, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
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
