/*
 * Binds an image and two AppCompatTextView lines, a title and a subtitle, from the list-item
 * layout. inflateInto adds the layout under a required parent and binds against that parent, so
 * the stored rootView is the parent itself. bind can also run on an existing view tree. Any absent
 * child ends in a NullPointerException that carries its resource name.
 */
package app.ui.binding;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.views.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

public final class ListItemBinding {
  private final View rootView;

  public final ImageView image;

  public final AppCompatTextView title;

  public final AppCompatTextView subtitle;

  private ListItemBinding(View rootView, ImageView image, AppCompatTextView title,
      AppCompatTextView subtitle) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
    this.subtitle = subtitle;
  }

  public static ListItemBinding inflateInto(LayoutInflater inflater, ViewGroup parent) {
    // A null parent is rejected before inflating, with the message "parent". The lookups that
    // follow search under the parent.
    if (parent == null) throw new NullPointerException("parent");
    // With a non-null parent this inflate form attaches the new views and returns the parent, so
    // the children become descendants that bind(parent) can find.
    inflater.inflate(LayoutIds.listItem, parent);
    return bind(parent);
  }

  public static ListItemBinding bind(View rootView) {
    int id;
    // IDs are checked in field order, and the first absent one stays in id for the error message.
    missingId: {
      id = ViewIds.listItemImage;
      ImageView image = (ImageView) ViewFinder.find(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.listItemTitle;
      AppCompatTextView title = (AppCompatTextView) ViewFinder.find(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.listItemSubtitle;
      AppCompatTextView subtitle = (AppCompatTextView) ViewFinder.find(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new ListItemBinding(rootView, image, title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
