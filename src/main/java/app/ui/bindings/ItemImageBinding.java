/*
 * Binds a small layout made of a ConstraintLayout root holding one required image view. inflate
 * creates it, and bind checks the child and wraps both.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import V3.a_2;
import jd.d_2;

public final class ItemImageBinding {
    private final ConstraintLayout rootView;
    public final ConstraintLayout container;
    public final ImageView image;

    public static ItemImageBinding bind(View view) {
        // The cast happens before the child check, so a root of another type fails with a
        // ClassCastException rather than the missing-view message.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        int id = jd.c_2.b;
        ImageView imageView = (ImageView) a_2.a(view, id);
        if (imageView != null) {
            return new ItemImageBinding(constraintLayout, imageView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ItemImageBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemImageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing the parent with false lets it supply layout parameters without attaching, and
        // addView below does the attaching when asked.
        View inflate = layoutInflater.inflate(d_2.a, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    private ItemImageBinding(ConstraintLayout constraintLayout, ImageView imageView) {
        this.rootView = constraintLayout;
        // container and the private root point to the same ConstraintLayout.
        this.container = constraintLayout;
        this.image = imageView;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
