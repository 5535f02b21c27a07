/*
 * Binds a circular progress indicator and a message text from the loading layout. The layout's
 * LinearLayout root also serves as the container field. inflate builds the layout unattached, adds
 * it to the parent only when asked, and passes the layout root to bind. bind fails with a
 * NullPointerException naming the first missing ID.
 */
package app.ui.binding;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.views.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class LoadingBinding {
  private final LinearLayout rootView;

  public final CircularProgressIndicator progress;

  public final LinearLayout container;

  public final AppCompatTextView message;

  private LoadingBinding(LinearLayout rootView, CircularProgressIndicator progress,
      LinearLayout container, AppCompatTextView message) {
    this.rootView = rootView;
    this.progress = progress;
    this.container = container;
    this.message = message;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LoadingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LoadingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root that bind casts and searches.
    // When attachToParent is true the parent must be non-null.
    View root = inflater.inflate(LayoutIds.loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LoadingBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.progress;
      CircularProgressIndicator progress = (CircularProgressIndicator) ViewFinder.find(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root layout doubles as the container view.
      LinearLayout container = (LinearLayout) rootView;

      id = ViewIds.message;
      AppCompatTextView message = (AppCompatTextView) ViewFinder.find(rootView, id);
      if (message == null) {
        break missingId;
      }

      // rootView and container are the same object, so getRoot() and container refer to one
      // LinearLayout. The earlier cast throws ClassCastException if the root is another type, but
      // only after the progress view has been found.
      return new LoadingBinding(container, progress, container, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
