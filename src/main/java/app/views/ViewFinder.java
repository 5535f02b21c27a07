package app.views;

import android.view.View;
import android.view.ViewGroup;

/**
 * Looks up the views of a binding: the first view with the id among the root's children and their
 * descendants (the root itself is not matched), or null when there is none.
 */
public final class ViewFinder {
  private ViewFinder() {
  }

  public static View find(View rootView, int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    ViewGroup rootViewGroup = (ViewGroup) rootView;
    for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
      View view = rootViewGroup.getChildAt(i).findViewById(id);
      if (view != null) {
        return view;
      }
    }
    return null;
  }
}
