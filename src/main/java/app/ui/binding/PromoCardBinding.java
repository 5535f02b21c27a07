/*
 * Binds the action button, image, badge and title of a promo card to a view tree that is already
 * inflated and whose root is a CardView. No inflate method is offered, so callers inflate the
 * layout themselves and pass its root to bind.
 */
package app.ui.binding;

import app.resources.ViewIds;
import app.views.ViewFinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

public final class PromoCardBinding {
  private final CardView rootView;

  public final AppCompatButton actionButton;

  public final ImageView image;

  public final ImageView badge;

  public final TextView title;

  private PromoCardBinding(CardView rootView, AppCompatButton actionButton, ImageView image,
      ImageView badge, TextView title) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.image = image;
    this.badge = badge;
    this.title = title;
  }

  public CardView getRoot() {
    return rootView;
  }

  public static PromoCardBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.actionButton;
      AppCompatButton actionButton = (AppCompatButton) ViewFinder.find(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // This uses the shared itemImage ID, the same one ImageTextBinding looks up for its image.
      // Both layouts must keep that ID on their image view.
      id = ViewIds.itemImage;
      ImageView image = (ImageView) ViewFinder.find(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.badge;
      ImageView badge = (ImageView) ViewFinder.find(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = ViewIds.cardTitle;
      TextView title = (TextView) ViewFinder.find(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to CardView only after all four children are found. A non-CardView root
      // that lacks a child reports the missing ID rather than a ClassCastException.
      return new PromoCardBinding((CardView) rootView, actionButton, image, badge, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
