/*
 * Gathers the fourteen child views of the native ad layout into one holder. These are the
 * headline, two image icons, body, call-to-action button, advertiser, rounded media view, rating
 * bar, card, three linear rows, the NativeAdView and a relative overlay. inflate adds the layout
 * under a required parent and binds from that parent, so the parent becomes the stored root. bind
 * can also run on any view tree that holds these IDs. Lookups follow a fixed order, and the first
 * ID not found is turned into its resource name and thrown in a NullPointerException. Binding
 * therefore succeeds only when every one of these views is present.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.velmerel.utils.customviews.RoundedMediaView;

public final class NativeAdBinding {
  private final View rootView;

  public final TextView headline;

  public final ImageView icon;

  public final TextView body;

  public final AppCompatButton callToAction;

  public final ImageView adIcon;

  public final TextView advertiser;

  public final RoundedMediaView media;

  public final RatingBar rating;

  public final CardView card;

  public final LinearLayout infoRow;

  public final LinearLayout actionRow;

  /**
   * The NativeAdView is found by ID like the other children, so it sits somewhere under the root
   * rather than being the root itself.
   */
  public final NativeAdView adView;

  public final LinearLayout footer;

  public final RelativeLayout overlay;

  private NativeAdBinding(View rootView, TextView headline, ImageView icon, TextView body,
      AppCompatButton callToAction, ImageView adIcon, TextView advertiser, RoundedMediaView media,
      RatingBar rating, CardView card, LinearLayout infoRow, LinearLayout actionRow,
      NativeAdView adView, LinearLayout footer, RelativeLayout overlay) {
    this.rootView = rootView;
    this.headline = headline;
    this.icon = icon;
    this.body = body;
    this.callToAction = callToAction;
    this.adIcon = adIcon;
    this.advertiser = advertiser;
    this.media = media;
    this.rating = rating;
    this.card = card;
    this.infoRow = infoRow;
    this.actionRow = actionRow;
    this.adView = adView;
    this.footer = footer;
    this.overlay = overlay;
  }

  public View getRoot() {
    return rootView;
  }

  public static NativeAdBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A null parent is rejected before any inflation, with the message "parent", because bind
    // searches under the parent.
    if (parent == null) throw new NullPointerException("parent");
    int resId = LayoutIds.nativeAd;
    // With a non-null parent this form attaches the inflated views and returns the parent, so
    // bind(parent) reaches them as descendants and the parent becomes the binding's root.
    inflater.inflate(resId, parent);
    return bind(parent);
  }

  public static NativeAdBinding bind(View rootView) {
    int id;
    missingId: {
      // Each lookup casts to the expected widget class. A view with the right ID but another class
      // throws ClassCastException, not the NullPointerException used for absent IDs.
      id = ViewIds.headline;
      TextView headline = (TextView) ViewFinder.find(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = ViewIds.icon;
      ImageView icon = (ImageView) ViewFinder.find(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.body;
      TextView body = (TextView) ViewFinder.find(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = ViewIds.callToAction;
      AppCompatButton callToAction = (AppCompatButton) ViewFinder.find(rootView, id);
      if (callToAction == null) {
        break missingId;
      }

      id = ViewIds.adIcon;
      ImageView adIcon = (ImageView) ViewFinder.find(rootView, id);
      if (adIcon == null) {
        break missingId;
      }

      id = ViewIds.advertiser;
      TextView advertiser = (TextView) ViewFinder.find(rootView, id);
      if (advertiser == null) {
        break missingId;
      }

      id = ViewIds.media;
      RoundedMediaView media = (RoundedMediaView) ViewFinder.find(rootView, id);
      if (media == null) {
        break missingId;
      }

      id = ViewIds.rating;
      RatingBar rating = (RatingBar) ViewFinder.find(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = ViewIds.card;
      CardView card = (CardView) ViewFinder.find(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = ViewIds.infoRow;
      LinearLayout infoRow = (LinearLayout) ViewFinder.find(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = ViewIds.actionRow;
      LinearLayout actionRow = (LinearLayout) ViewFinder.find(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = ViewIds.adView;
      NativeAdView adView = (NativeAdView) ViewFinder.find(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = ViewIds.footer;
      LinearLayout footer = (LinearLayout) ViewFinder.find(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = ViewIds.overlay;
      RelativeLayout overlay = (RelativeLayout) ViewFinder.find(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      return new NativeAdBinding(rootView, headline, icon, body, callToAction, adIcon, advertiser, media, rating, card, infoRow, actionRow, adView, footer, overlay);
    }
    // getResourceName turns the int ID into its full package:type/name form for the message. An ID
    // that is not defined in the resources makes this call throw Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
