/*
 * Binds the search screen layout under a LinearLayout root: an edit text, three AppCompatImageView
 * icons, two panels, a RecyclerView list, a ConstraintLayout and two texts. inflate creates the
 * layout without attaching it, adds it to the parent when asked, and binds from the layout root.
 * bind looks up the ten children in a fixed order and reports the first ID it cannot find, by
 * resource name, in a NullPointerException. The root is cast to LinearLayout only once all ten
 * children are found.
 */
package app.ui.binding;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.views.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class SearchBinding {
  private final LinearLayout rootView;

  public final AppCompatEditText searchInput;

  public final AppCompatImageView iconStart;

  public final AppCompatImageView iconEnd;

  public final AppCompatImageView iconClose;

  public final LinearLayout firstPanel;

  public final LinearLayout secondPanel;

  public final RecyclerView list;

  public final ConstraintLayout contentLayout;

  public final TextView primaryText;

  public final TextView secondaryText;

  private SearchBinding(LinearLayout rootView, AppCompatEditText searchInput,
      AppCompatImageView iconStart, AppCompatImageView iconEnd, AppCompatImageView iconClose,
      LinearLayout firstPanel, LinearLayout secondPanel, RecyclerView list,
      ConstraintLayout contentLayout, TextView primaryText, TextView secondaryText) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.iconStart = iconStart;
    this.iconEnd = iconEnd;
    this.iconClose = iconClose;
    this.firstPanel = firstPanel;
    this.secondPanel = secondPanel;
    this.list = list;
    this.contentLayout = contentLayout;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout parameters while the
    // returned view stays the layout root. addView then attaches it only when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(LayoutIds.search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SearchBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.searchInput;
      AppCompatEditText searchInput = (AppCompatEditText) ViewFinder.find(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = ViewIds.iconStart;
      AppCompatImageView iconStart = (AppCompatImageView) ViewFinder.find(rootView, id);
      if (iconStart == null) {
        break missingId;
      }

      id = ViewIds.iconEnd;
      AppCompatImageView iconEnd = (AppCompatImageView) ViewFinder.find(rootView, id);
      if (iconEnd == null) {
        break missingId;
      }

      // The close icon is looked up by the generic image ID rather than an ID of its own.
      // EmptyStateBinding and WebContentBinding read the same ID, so changing it in the resources
      // affects all three bindings.
      id = ViewIds.image;
      AppCompatImageView iconClose = (AppCompatImageView) ViewFinder.find(rootView, id);
      if (iconClose == null) {
        break missingId;
      }

      id = ViewIds.firstPanel;
      LinearLayout firstPanel = (LinearLayout) ViewFinder.find(rootView, id);
      if (firstPanel == null) {
        break missingId;
      }

      id = ViewIds.secondPanel;
      LinearLayout secondPanel = (LinearLayout) ViewFinder.find(rootView, id);
      if (secondPanel == null) {
        break missingId;
      }

      // The RecyclerView is only found here, not configured. Its adapter and layout manager are
      // left to the caller.
      id = ViewIds.list;
      RecyclerView list = (RecyclerView) ViewFinder.find(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = ViewIds.contentLayout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewFinder.find(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.primaryText;
      TextView primaryText = (TextView) ViewFinder.find(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = ViewIds.secondaryText;
      TextView secondaryText = (TextView) ViewFinder.find(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      // Constructor arguments follow the lookup order. A root that is not a LinearLayout throws
      // ClassCastException at this cast.
      return new SearchBinding((LinearLayout) rootView, searchInput, iconStart, iconEnd, iconClose, firstPanel, secondPanel, list, contentLayout, primaryText, secondaryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
