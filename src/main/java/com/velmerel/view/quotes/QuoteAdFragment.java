/*
 * Shows one ad page among the quotes: a native ad that the host QuotesHomeActivity supplies, or a
 * premium upsell when it has none. onCreateView inflates the layout, bindUi stores every view in a
 * field and setListeners attaches the tap handlers; onViewCreated then tries the Facebook ad
 * first, the AdMob ad second, and falls back to showPremium. Each inflate method fills the stored
 * views, colours them by SettingsManager.isDarkMode, and hands the views to that ad library so it
 * can track impressions and clicks. The fragment must be hosted by QuotesHomeActivity, because the
 * ad lookup and every click handler cast getActivity() to it.
 */
package com.velmerel.view.quotes;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.managers.ThemeManager;
import com.velmerel.model.Theme;
import com.velmerel.motivation.R;

import java.util.ArrayList;

public class QuoteAdFragment extends Fragment
{
    // Admob
    private LinearLayout linearAddAdmob;
    /**
     * Root view of the AdMob ad; inflateAdmobAd registers each ad_* view below with it as an asset
     * view.
     */
    private UnifiedNativeAdView unifiedNativeAdView;
    private ImageView ad_app_icon;
    private TextView ad_headline;
    private TextView ad_advertiser;
    private RatingBar ad_stars;
    private TextView ad_body;
    private MediaView ad_media;
    private TextView ad_price;
    private TextView ad_store;
    private Button ad_call_to_action;

    // Facebook
    private TextView sponsoredLabel;
    /**
     * Container that is made visible and passed to registerViewForInteraction as the clickable
     * Facebook ad view.
     */
    private LinearLayout nativeAddFacebook;
    /**
     * Layout passed to AdOptionsView and made visible by onViewCreated when the Facebook ad is
     * shown.
     */
    private NativeAdLayout nativeAdFacebook;
    private com.facebook.ads.MediaView nativeAdMedia;
    private TextView nativeAdTitle;
    private com.facebook.ads.MediaView nativeAdIcon;
    private TextView nativeAdSocialContext;
    private TextView nativeAdBody;
    private Button nativeAdCallToAction;

    private LinearLayout quoteView;
    private RelativeLayout llQuoteView;
    private LinearLayout linearPremium;
    private TextView txtPremiumFirst, txtPremiumSecond, txtPremiumThird, txtTitlePremium;
    private Button btnGoPremium;
    private TextView txtRemoveAds;

    /**
     * Set in onCreateView; bindUi and inflateFacebookAd look views up in it, so neither can run
     * before onCreateView.
     */
    private View rootView;

    public QuoteAdFragment()
    {

    }

    /**
     * Takes no arguments and puts nothing in a Bundle, so the fragment has no state to restore.
     */
    public static QuoteAdFragment newInstance( )
    {
        return new QuoteAdFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate( R.layout.fragment_quote_ad, container, false );
        // bindUi must run before setListeners, which sets handlers on the fields bindUi fills;
        // reversing them would dereference null fields.
        bindUi();
        setListeners();
        return rootView;
    }

    @Override
    public void onDestroy(){  super.onDestroy(); }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both events are logged every time the view is created, whichever branch below ends up
        // being shown.
        MixpanelManager.registerAction( "Show Ad", null, null );
        MixpanelManager.registerAction( "Native Ad", null, null );
        // The Facebook ad wins when both are available; the ad that gets rendered comes from a
        // second call with the same argument.
        if(((QuotesHomeActivity)getActivity()).getNativeAdFacebookShow(true) != null){
            inflateFacebookAd(((QuotesHomeActivity)getActivity()).getNativeAdFacebookShow(true));
            nativeAdFacebook.setVisibility(View.VISIBLE);

        }else if(( (QuotesHomeActivity)getActivity()).getNativeAdAdmobShow(true) != null){
            inflateAdmobAd(((QuotesHomeActivity)getActivity()).getNativeAdAdmobShow(true));
            unifiedNativeAdView.setVisibility(View.VISIBLE);
            // Only the AdMob branch gets the rounded background drawable.
            unifiedNativeAdView.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));

        }else{
            // Neither library returned an ad, so the upsell text and Go Premium button are shown
            // instead.
            showPremium();
        }
    }

    private void bindUi()
    {
        quoteView = (LinearLayout)rootView.findViewById(R.id.llQuoteView);
        linearPremium = (LinearLayout)rootView.findViewById(R.id.linearPremium);
        txtPremiumFirst = (TextView) rootView.findViewById(R.id.txtPremiumFirst);
        txtPremiumSecond = (TextView) rootView.findViewById(R.id.txtPremiumSecond);
        txtPremiumThird = (TextView) rootView.findViewById(R.id.txtPremiumThird);
        txtTitlePremium = (TextView) rootView.findViewById(R.id.txtTitlePremium);
        btnGoPremium = (Button) rootView.findViewById(R.id.btnGoPremium);
        txtRemoveAds = (TextView) rootView.findViewById(R.id.txtRemoveAds);

        // findViewById returns null when an id is missing from fragment_quote_ad, which would only
        // fail later when the inflate methods use the field.
        unifiedNativeAdView = (UnifiedNativeAdView)rootView.findViewById(R.id.unifiedNativeAdView);
        ad_app_icon = (ImageView)rootView.findViewById(R.id.ad_app_icon);
        ad_headline = (TextView)rootView.findViewById(R.id.ad_headline);
        ad_advertiser =  (TextView)rootView.findViewById(R.id.ad_advertiser);
        ad_stars = (RatingBar)rootView.findViewById(R.id.ad_stars);
        ad_body = (TextView)rootView.findViewById(R.id.ad_body);
        ad_media = (MediaView)rootView.findViewById(R.id.ad_media);
        ad_price = (TextView)rootView.findViewById(R.id.ad_price);
        ad_store = (TextView)rootView.findViewById(R.id.ad_store);
        ad_call_to_action = (Button)rootView.findViewById(R.id.ad_call_to_action);
        linearAddAdmob = (LinearLayout) rootView.findViewById(R.id.linearAddAdmob);

        nativeAdFacebook = (NativeAdLayout) rootView.findViewById(R.id.nativeAdFacebook);
        nativeAddFacebook = (LinearLayout) rootView.findViewById(R.id.linearAddFacebook);
        nativeAdIcon = (com.facebook.ads.MediaView) rootView.findViewById(R.id.native_ad_icon);
        nativeAdTitle =  (TextView)rootView.findViewById(R.id.native_ad_title);
        nativeAdMedia = (com.facebook.ads.MediaView) rootView.findViewById(R.id.native_ad_media);
        nativeAdSocialContext = (TextView)rootView.findViewById(R.id.native_ad_social_context);
        nativeAdBody = (TextView)rootView.findViewById(R.id.native_ad_body);
        sponsoredLabel = (TextView)rootView.findViewById(R.id.native_ad_sponsored_label);
        nativeAdCallToAction = (Button)rootView.findViewById(R.id.native_ad_call_to_action);

    }

    /**
     * Fills the AdMob views from the ad, or shows the premium upsell when ad is null.
     */
    private void inflateAdmobAd(UnifiedNativeAd ad){
        LinearLayout linear = linearAddAdmob;
        // The container is made visible even for a null ad; showPremium then hides
        // unifiedNativeAdView instead.
        linear.setVisibility(View.VISIBLE);

        if(ad != null){
            // Headline text is written only when the ad has a headline. Otherwise the view keeps
            // its current text.
            if(ad.getHeadline() == null){

            }else{
                ad_headline.setText(ad.getHeadline());
            }
            // Missing text assets are hidden with INVISIBLE, which keeps their space, while a
            // missing icon uses GONE and collapses it; for example, an ad with a body but no price
            // shows the body and leaves an empty gap where the price would be.
            if(ad.getBody() == null){
                ad_body.setVisibility(View.INVISIBLE);

            }else{
                ad_body.setVisibility(View.VISIBLE);
                ad_body.setText(ad.getBody());
            }
            if(ad.getCallToAction() == null){
                ad_call_to_action.setVisibility(View.INVISIBLE);
            }else{
                ad_call_to_action.setVisibility(View.VISIBLE);
                ad_call_to_action.setText(ad.getCallToAction());
            }

            if(ad.getIcon() == null){
                ad_app_icon.setVisibility(View.GONE);
            }else{
                ad_app_icon.setImageDrawable(ad.getIcon().getDrawable());
                ad_app_icon.setVisibility(View.VISIBLE);
            }
            if(ad.getPrice() == null){
                ad_price.setVisibility(View.INVISIBLE);
            }else{
                ad_price.setVisibility(View.VISIBLE);
                ad_price.setText(ad.getPrice());
            }
            if(ad.getStore() == null){
                ad_store.setVisibility(View.INVISIBLE);
            }else{
                ad_store.setVisibility(View.VISIBLE);
                ad_store.setText(ad.getStore());
            }
            if(ad.getStarRating() == null){
                ad_stars.setVisibility(View.INVISIBLE);
            }else{
                // getStarRating returns a Double, and floatValue converts it for RatingBar.
                ad_stars.setRating(ad.getStarRating().floatValue());
                ad_stars.setVisibility(View.VISIBLE);
            }
            if(ad.getAdvertiser() == null){
                ad_advertiser.setVisibility(View.INVISIBLE);
            }else{
                ad_advertiser.setText(ad.getAdvertiser());
                ad_advertiser.setVisibility(View.VISIBLE);
            }

            // Text colours are set on every call rather than left to the layout, so dark and light
            // mode each get readable text on their matching background.
            if(SettingsManager.isDarkMode()){
                ad_headline.setTextColor(getResources().getColor(android.R.color.white));
                ad_body.setTextColor(getResources().getColor(android.R.color.white));
                ad_price.setTextColor(getResources().getColor(android.R.color.white));
                ad_store.setTextColor(getResources().getColor(android.R.color.white));
                ad_advertiser.setTextColor(getResources().getColor(android.R.color.white));
                linearAddAdmob.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.backgroundDarkModeLight));
            }else{
                ad_headline.setTextColor(getResources().getColor(android.R.color.black));
                ad_body.setTextColor(getResources().getColor(android.R.color.black));
                ad_price.setTextColor(getResources().getColor(android.R.color.black));
                ad_store.setTextColor(getResources().getColor(android.R.color.black));
                ad_advertiser.setTextColor(getResources().getColor(android.R.color.black));
                linearAddAdmob.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            }

            // Asigne los controles de la vista
            unifiedNativeAdView.setMediaView(ad_media);
            // Each asset view is registered before setNativeAd below, so the ad is attached only
            // after the library knows which view holds which asset.
            unifiedNativeAdView.setHeadlineView(ad_headline);
            unifiedNativeAdView.setBodyView(ad_body);
            unifiedNativeAdView.setCallToActionView(ad_call_to_action);
            unifiedNativeAdView.setIconView(ad_app_icon);
            unifiedNativeAdView.setPriceView(ad_price);
            unifiedNativeAdView.setStarRatingView(ad_stars);
            unifiedNativeAdView.setStoreView(ad_store);
            unifiedNativeAdView.setAdvertiserView(ad_advertiser);

            // Asociar el objeto UnifiedNativeAd
            unifiedNativeAdView.setNativeAd(ad);

        }else{
            showPremium();
        }
    }

    /**
     * Fills the Facebook ad views and registers them for clicks, or shows the premium upsell when
     * ad is null.
     */
    private void inflateFacebookAd(final NativeAd ad) {
        nativeAddFacebook.setVisibility(View.VISIBLE);
        if (ad != null){
            // The choices container is cleared before the AdOptionsView is added, so calling this
            // again does not stack a second options icon.
            LinearLayout adChoicesContainer = rootView.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(getContext(), ad, nativeAdFacebook);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
            // Establecer las etiquetas en las vistas
            nativeAdTitle.setText(ad.getAdvertiserName());
            nativeAdBody.setText(ad.getAdBodyText());
            nativeAdSocialContext.setText(ad.getAdSocialContext());
            // The button is hidden when the ad has no call to action, but its text is still set
            // from getAdCallToAction.
            nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(ad.getAdCallToAction());
            sponsoredLabel.setText(ad.getSponsoredTranslation());


            if(SettingsManager.isDarkMode()){
                nativeAdTitle.setTextColor(getResources().getColor(android.R.color.white));
                nativeAdBody.setTextColor(getResources().getColor(android.R.color.white));
                nativeAdSocialContext.setTextColor(getResources().getColor(android.R.color.white));
                linearAddAdmob.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.backgroundDarkModeLight));
            }else{
                nativeAdTitle.setTextColor(getResources().getColor(android.R.color.black));
                nativeAdBody.setTextColor(getResources().getColor(android.R.color.black));
                nativeAdSocialContext.setTextColor(getResources().getColor(android.R.color.black));
                linearAddAdmob.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            }


            // Only the title and the button are passed as clickable; the media and icon views are
            // passed to the call below as separate arguments.
            ArrayList<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            // The container, media view, icon view and clickable list are registered together in
            // one call.
            ad.registerViewForInteraction(nativeAddFacebook, nativeAdMedia, nativeAdIcon, clickableViews);

        }else{
            showPremium();
        }
    }

    private void setListeners() {
        // Tapping the quote area asks the activity to swipe to the next quote, which lets the user
        // skip past the ad page.
        quoteView.setOnClickListener(view -> {
             ((QuotesHomeActivity)getActivity()).swipeNextQuote();
        });

        // The button and the remove-ads text both open the premium flow with the source label
        // "Ad".
        btnGoPremium.setOnClickListener(v-> ((QuotesHomeActivity)getActivity()).goPremium("Ad"));
        txtRemoveAds.setOnClickListener(v-> ((QuotesHomeActivity)getActivity()).goPremium("Ad"));
    }

    /**
     * Hides the AdMob view, shows the upsell block and colours its text from the current theme.
     */
    private void showPremium() {
        unifiedNativeAdView.setVisibility(View.GONE);
        linearPremium.setVisibility(View.VISIBLE);

        Theme theme = ThemeManager.getTheme();

        // In dark mode the theme named "Default" has its colours overwritten on the object
        // returned by ThemeManager.getTheme, so anything else reading that object afterwards sees
        // the dark colours.
        if( theme != null && theme.getName().equals("Default") && SettingsManager.isDarkMode()){
            theme.setBackgroundColor("#1A1C1E");
            theme.setTextColor("#FFFFFF");
        }

        // Text colours change only when a theme with a text colour exists; Color.parseColor throws
        // IllegalArgumentException on a malformed string, and "#FFFFFF" parses to opaque white.
        if(theme != null && theme.getTextColor() != null){
            txtTitlePremium.setTextColor(Color.parseColor(theme.getTextColor()) );
            txtPremiumFirst.setTextColor( Color.parseColor(theme.getTextColor()) );
            txtPremiumSecond.setTextColor(Color.parseColor(theme.getTextColor()) );
            txtPremiumThird.setTextColor( Color.parseColor(theme.getTextColor()) );
        }
    }
}
