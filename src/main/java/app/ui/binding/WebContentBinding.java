/*
 * Binds an image, a RelativeLayout panel, a title and a WebView from the web content layout under
 * a LinearLayout root. inflate creates the layout unattached, adds it to the parent when asked,
 * and binds from the layout root. bind throws a NullPointerException naming the first child ID it
 * cannot find. A root of another type that has every child fails at the final LinearLayout cast.
 */
package app.ui.binding;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.views.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class WebContentBinding {
  private final LinearLayout rootView;

  public final ImageView image;

  public final RelativeLayout panel;

  public final TextView title;

  public final WebView webView;

  private WebContentBinding(LinearLayout rootView, ImageView image, RelativeLayout panel,
      TextView title, WebView webView) {
    this.rootView = rootView;
    this.image = image;
    this.panel = panel;
    this.title = title;
    this.webView = webView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static WebContentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WebContentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so bind receives the layout root and not the parent. With
    // attachToParent true the parent must be non-null for addView.
    View root = inflater.inflate(LayoutIds.webContent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebContentBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.image;
      ImageView image = (ImageView) ViewFinder.find(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The panel is looked up by the container ID, which EmptyStateBinding reads as a
      // LinearLayout. Here the view under that ID must be a RelativeLayout, or the cast throws
      // ClassCastException.
      id = ViewIds.container;
      RelativeLayout panel = (RelativeLayout) ViewFinder.find(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView title = (TextView) ViewFinder.find(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.webView;
      WebView webView = (WebView) ViewFinder.find(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The WebView is handed over as found; no settings or content are applied to it here.
      return new WebContentBinding((LinearLayout) rootView, image, panel, title, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
