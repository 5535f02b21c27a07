/*
 * Binds the chat screen layout to typed view references. inflate turns the layout into a view,
 * optionally adds it to a parent, and hands it to bind. bind resolves ten child views by id in a
 * fixed order and fails on the first one that is absent. The resulting object only holds those
 * references and the root, and keeps no other state.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import V3.a_2;
import jd.d_2;

public final class ChatBinding {
    /**
     * Every child is required. The result of a_2.a for the root and each id is cast to its widget
     * type, and a null result throws before any later id is tried, so a half-filled binding is
     * never returned.
     */
    public static ChatBinding bind(View rootView) {
        // The single id variable is reassigned before each lookup, so the error message names
        // exactly the id that failed.
        int id = jd.c_2.g;
        ImageView firstIcon = (ImageView) a_2.a(rootView, id);
        if (firstIcon == null) {
            // getResourceName turns the numeric id into its resource name, which makes the message
            // readable.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = jd.c_2.h;
        ImageView secondIcon = (ImageView) a_2.a(rootView, id);
        if (secondIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = jd.c_2.i;
        ImageView thirdIcon = (ImageView) a_2.a(rootView, id);
        if (thirdIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = jd.c_2.j;
        ImageView fourthIcon = (ImageView) a_2.a(rootView, id);
        if (fourthIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = jd.c_2.k;
        EditText inputField = (EditText) a_2.a(rootView, id);
        if (inputField == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = jd.c_2.l;
        TextView titleText = (TextView) a_2.a(rootView, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = jd.c_2.m;
        LinearLayout contentLayout = (LinearLayout) a_2.a(rootView, id);
        if (contentLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = jd.c_2.n;
        RecyclerView messageList = (RecyclerView) a_2.a(rootView, id);
        if (messageList == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = jd.c_2.o;
        ImageView emptyIcon = (ImageView) a_2.a(rootView, id);
        if (emptyIcon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = jd.c_2.p;
        TextView subtitleText = (TextView) a_2.a(rootView, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        // The root itself is cast, so a layout whose root is not a ConstraintLayout fails here
        // with a ClassCastException.
        return new ChatBinding(
                (ConstraintLayout) rootView,
                firstIcon,
                secondIcon,
                thirdIcon,
                fourthIcon,
                inputField,
                titleText,
                contentLayout,
                messageList,
                emptyIcon,
                subtitleText
        );
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add the root to a
     * hierarchy itself.
     */
    public static ChatBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChatBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout parameters from it, and false keeps
        // inflate from attaching it.
        View view = inflater.inflate(d_2.b, parent, false);
        // Attaching is done by hand instead. When attachToParent is true the parent must not be
        // null, or addView throws.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    private ChatBinding(
            ConstraintLayout rootView,
            ImageView firstIcon,
            ImageView secondIcon,
            ImageView thirdIcon,
            ImageView fourthIcon,
            EditText inputField,
            TextView titleText,
            LinearLayout contentLayout,
            RecyclerView messageList,
            ImageView emptyIcon,
            TextView subtitleText
    ) {
        this.rootView = rootView;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.inputField = inputField;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.messageList = messageList;
        this.emptyIcon = emptyIcon;
        this.subtitleText = subtitleText;
    }

    /**
     * The root is private and reached through getRoot, while each child view is exposed as a
     * public final field.
     */
    private final ConstraintLayout rootView;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final EditText inputField;
    public final TextView titleText;
    public final LinearLayout contentLayout;
    public final RecyclerView messageList;
    public final ImageView emptyIcon;
    public final TextView subtitleText;

    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
