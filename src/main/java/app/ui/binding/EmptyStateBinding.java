/*
 * Holds typed references to the empty-state layout's image, EmptyView, container and title under a
 * LinearLayout root. inflate builds the layout unattached, adds it to the parent only when asked,
 * and hands the layout root to bind. bind looks up each child by ID in a fixed order and throws a
 * NullPointerException naming the first ID it cannot find.
 */
package app.ui.binding;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.views.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmerel.utils.customviews.EmptyView;

public final class EmptyStateBinding {
  private final LinearLayout rootView;

  public final ImageView image;

  public final EmptyView emptyView;

  public final LinearLayout container;

  public final TextView title;

  private EmptyStateBinding(LinearLayout rootView, ImageView image, EmptyView emptyView,
      LinearLayout container, TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.emptyView = emptyView;
    this.container = container;
    this.title = title;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static EmptyStateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EmptyStateBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than the parent, which
    // is what bind expects, while the parent still supplies layout parameters. If attachToParent
    // is true, parent must be non-null or addView throws.
    View root = inflater.inflate(LayoutIds.emptyState, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EmptyStateBinding bind(View rootView) {
    int id;
    // The labelled block runs the lookups in order. Each break leaves id holding the ID that was
    // not found, and the code after the block turns it into a resource name for the exception
    // message.
    missingId: {
      id = ViewIds.image;
      ImageView image = (ImageView) ViewFinder.find(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.emptyView;
      EmptyView emptyView = (EmptyView) ViewFinder.find(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = ViewIds.container;
      LinearLayout container = (LinearLayout) ViewFinder.find(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView title = (TextView) ViewFinder.find(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all four children are found. A root of another
      // type that has every child throws ClassCastException here.
      return new EmptyStateBinding((LinearLayout) rootView, image, emptyView, container, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
