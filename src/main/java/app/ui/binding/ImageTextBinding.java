/*
 * Binds an image and a label from the image-and-text layout, which is inflated straight into a
 * parent that must not be null.
 */
package app.ui.binding;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.views.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class ImageTextBinding {
  private final View rootView;

  public final ImageView image;

  public final TextView label;

  private ImageTextBinding(View rootView, ImageView image, TextView label) {
    this.rootView = rootView;
    this.image = image;
    this.label = label;
  }

  public View getRoot() {
    return rootView;
  }

  public static ImageTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) throw new NullPointerException("parent");
    // Because parent is non-null, this two-argument inflate attaches the inflated views under
    // parent and returns parent. bind therefore searches from the parent, and getRoot returns the
    // parent rather than the inflated layout.
    inflater.inflate(LayoutIds.imageText, parent);
    return bind(parent);
  }

  public static ImageTextBinding bind(View rootView) {
    int id;
    // Lookups stop at the first missing ID, and id then names that view in the thrown message.
    missingId: {
      id = ViewIds.itemImage;
      ImageView image = (ImageView) ViewFinder.find(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.label;
      TextView label = (TextView) ViewFinder.find(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ImageTextBinding(rootView, image, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
