/*
 * Shows one vocabulary entry (word, description, example) on a themed page, with favorite, share,
 * info and sound buttons. The stored quote string comes from the arguments and is resolved through
 * QuotesManager. A string carrying the "SHOW AD #" marker is reduced to the text after the first
 * "#" before any lookup, favorite check or history entry. The theme is fetched once and cached in
 * themeLoad, so background, text style and icon tint all use the same theme on a page. Share,
 * sound and page taps are forwarded to the hosting QuotesHomeActivity, so the fragment must be
 * attached to that activity.
 */
package com.velmerel.view.quotes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.CategoryManager;
import com.velmerel.managers.FavoritesManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.PastQuotesManager;
import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.managers.ThemeManager;
import com.velmerel.model.Quote;
import com.velmerel.model.Theme;
import com.velmerel.motivation.R;
import utils.ImageUtils;

import java.util.ArrayList;
import java.util.Random;

public class QuoteVocabularyFragment extends Fragment {

	private View rootView;
	private RelativeLayout relativeShare, relativeInfoQuote, relativeFavorite, llQuoteView, relativeSoundVocabulary;
	private ImageView bg, ivFavorite, ivShare, ivInfoQuote, ivSoundVocabulary;
	private AppCompatTextView txtWord, txtDescription, txtExample;
	private Context mContext;
	/**
	 * Set in onCreateView when the selected theme is named "random"; only then does setData paint
	 * the page background from the theme.
	 */
	private boolean loadRandom = false;
	/**
	 * Cache filled on the first getThemeLoad call, so a random pick stays fixed for this page's
	 * lifetime.
	 */
	private Theme themeLoad = null;

	/**
	 * Argument key under which newInstance stores the quote string read back in onCreate.
	 */
	public static final String QUOTE = "quote";
	/**
	 * Icon ids accepted by changeIconVisibility.
	 */
	public static final int ICON_FAVORITE   = 0;
	public static final int ICON_SHARE      = 1;
	public static final int ICON_INFO       = 2;
	public static final int ICON_MORE       = 3;
	public static final int ICON_SOUND      = 4;
	/**
	 * Raw quote string, possibly with the ad marker; onCreateView, onResume and setFavoriteStatus
	 * need it to be non-null.
	 */
	private String quote;


	/**
	 * initialize views
	 */
	private void bindUi() {
		txtWord = rootView.findViewById(R.id.txtWord);
		txtDescription = rootView.findViewById(R.id.txtDescription);
		txtExample = rootView.findViewById(R.id.txtExample);
		relativeShare = rootView.findViewById(R.id.relativeShare);
		ivShare = rootView.findViewById(R.id.ivShare);
		relativeInfoQuote = rootView.findViewById(R.id.relativeInfoQuote);
		ivInfoQuote = rootView.findViewById(R.id.ivInfoQuote);
		relativeFavorite = rootView.findViewById(R.id.relativeFavorite);
		ivFavorite = rootView.findViewById(R.id.ivFavorite);
		llQuoteView = rootView.findViewById(R.id.llQuoteView);
		bg = rootView.findViewById(R.id.bg);
		relativeSoundVocabulary = rootView.findViewById(R.id.relativeSoundVocabulary);
		ivSoundVocabulary = rootView.findViewById(R.id.ivSoundVocabulary);
		// loadUiByApp currently has no body, so this call changes nothing.
		loadUiByApp();
	}

	private void loadUiByApp() {
	}

	/**
	 * initialize actions
	 */
	private void setListeners() {
		// Each forwarded click casts getActivity(), so any other host activity throws
		// ClassCastException.
		llQuoteView.setOnClickListener(view -> ((QuotesHomeActivity) getActivity()).swipeNextQuote());
		relativeShare.setOnClickListener(view -> ((QuotesHomeActivity) getActivity()).hideShowShareMenu());
		// The icon and its surrounding layout share a handler, so a tap on either triggers the
		// same action.
		relativeInfoQuote.setOnClickListener(view -> manageLinkInfoQuote());
		ivInfoQuote.setOnClickListener(view -> manageLinkInfoQuote());
		relativeFavorite.setOnClickListener(view -> manageFavorite());
		ivFavorite.setOnClickListener(view -> manageFavorite());
		relativeSoundVocabulary.setOnClickListener(view -> ((QuotesHomeActivity) getActivity()).clickLinearSound());
		ivSoundVocabulary.setOnClickListener(view -> ((QuotesHomeActivity) getActivity()).clickLinearSound());
	}

	/**
	 * changes icon set color tint
	 */
	public void changeIconTint() {
		// Without a theme, the theme named by R.string.default_th is used and also saved through
		// ThemeManager.
		Theme theme = getThemeLoad();
		if (theme == null) {
			theme = getDefaultTheme();
			ThemeManager.saveThemeData(theme);
		}

		// Theme text colour, or white when the theme has none, tints all four icons.
		int iconColor = 0;
		if (theme.getTextColor() != null) {
			iconColor = Color.parseColor(theme.getTextColor());
		} else {
			iconColor = Color.parseColor("#ffffff");
		}
		// Before onCreateView the views are null, so the tint is skipped; only ivFavorite is
		// checked and the other icons are assumed bound with it.
		if (ivFavorite != null) {
			ImageViewCompat.setImageTintList(ivFavorite, ColorStateList.valueOf(iconColor));
			ImageViewCompat.setImageTintList(ivShare, ColorStateList.valueOf(iconColor));
			ImageViewCompat.setImageTintList(ivInfoQuote, ColorStateList.valueOf(iconColor));
			ImageViewCompat.setImageTintList(ivSoundVocabulary, ColorStateList.valueOf(iconColor));
		}
	}

	/**
	 * changes visibility icon with specific value
	 * @param icon that will change
	 * @param visibility set with value
	 */
	public void changeIconVisibility(int icon, int visibility) {
		switch (icon) {
			case ICON_FAVORITE:
				ivFavorite.setVisibility(visibility);
				break;
			case ICON_SHARE:
				ivShare.setVisibility(visibility);
				break;
			case ICON_INFO:
				ivInfoQuote.setVisibility(visibility);
				break;
			// ICON_MORE has no icon in this layout, so it changes nothing, and unknown ids are
			// ignored as well.
			case ICON_MORE:
				break;
			case ICON_SOUND:
				ivSoundVocabulary.setVisibility(visibility);
				break;
		}
	}

	/**
	 * gives current quote
	 * @return current quote
	 */
	public String getQuote() {
		return quote;
	}

	/**
	 * search for the final quote and give a quote word
	 * @return word of the current quote
	 */
	public String getQuoteWord() {
		// Uses the raw quote without stripping the ad marker, unlike setData.
		return QuotesManager.getQuote(0, quote, false).getWord();
	}

	/**
	 * sets favorite status (on or off) on the current quote and registers the action in Mixpanel
	 */
	public void manageFavorite() {
		Theme theme = getThemeLoad();
		if (theme == null) {
			theme = getDefaultTheme();
			ThemeManager.saveThemeData(theme);
		}

		int iconColor = 0;
		if (theme.getTextColor() != null) {
			iconColor = Color.parseColor(theme.getTextColor());
		} else {
			iconColor = Color.parseColor("#ffffff");
		}

		// Example: "SHOW AD #Be kind" splits into "SHOW AD " and "Be kind", so "Be kind" is the
		// key used for favorites.
		String quoteCheck = quote;
		if (quote.contains("SHOW AD #")) {
			String[] quoteSeparated = quote.split("#");
			quoteCheck = quoteSeparated[1];
		}

		// The touch is logged before the toggle, with the global theme name rather than a random
		// pick.
		MixpanelManager.registerActionMixpanel("Favorite Touched", quoteCheck, CategoryManager.getCategorySelected(), ThemeManager.getTheme().getName(), null);
		// Toggles the state: an existing favorite gets the outline icon and is removed, otherwise
		// it gets the filled icon and is added.
		if (FavoritesManager.isFavorite(quoteCheck)) {
			Drawable myDrawable = ContextCompat.getDrawable(mContext,R.drawable.ic_favorites_line);
			myDrawable.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
			ivFavorite.setBackground(myDrawable);
			FavoritesManager.removeFavorite(quoteCheck);
		}
		else {
			Drawable myDrawable = ContextCompat.getDrawable(mContext,R.drawable.ic_favorite_full_line);
			myDrawable.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
			ivFavorite.setBackground(myDrawable);
			FavoritesManager.addFavorite(quoteCheck);

			// The rate dialog appears only when this add makes exactly three favorites and it was
			// never shown before; the flag is set right after, so it shows once.
			if (FavoritesManager.getFavorites().size() == 3 && !SettingsManager.isRateShowed()) {
				((QuotesHomeActivity)getActivity()).showRateDialog();
				SettingsManager.setRateShowed();
			}
		}
		// Tint and filter are reapplied on the image itself, undoing the transparent tint that
		// setFavoriteStatus sets.
		ImageViewCompat.setImageTintList(ivFavorite, ColorStateList.valueOf(iconColor));
		ivFavorite.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * opens the quote link, if there is one
	 */
	public void manageLinkInfoQuote() {
		// Nothing happens when QuotesManager has no link for the quote.
		String url = QuotesManager.getQuoteLink(quote);
		if(url != null) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	/**
	 * create instance "this" class with the data (quote) to send to the next screen
	 * @param quote quote to send
	 * @return this instance with data set
	 */
	public static QuoteVocabularyFragment newInstance(String quote) {
		// Passing the quote through arguments lets the fragment be recreated by the system with
		// the same quote.
		QuoteVocabularyFragment f = new QuoteVocabularyFragment();
		Bundle bundle = new Bundle();
		bundle.putString(QUOTE, quote);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for drawable, colour and theme lookups, which need a context before and after the
		// views exist.
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments quote stays null.
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			quote = bundle.getString(QUOTE);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_quote_vocabulary, container, false);
		bindUi();
		setListeners();

		// The random choice itself is made in getThemeLoad.
		if (ThemeManager.getTheme().getName().equals("random")) {
			loadRandom = true;
		}

		// Only the text after the marker is shown.
		if (quote.contains("SHOW AD #")) {
			String[] quoteSeparated = quote.split("#");
			setData(quoteSeparated[1]);
		} else {
			setData(quote);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the first-time hiding in showIcons applies only to the first
		// page resumed.
		showIcons();

		// Add the viewed quote to the history of past quotes.
		if (quote.contains("SHOW AD #")) {
			String[] quoteSeparated = quote.split("#");
			// Adds one history entry on each resume, so returning to the page records it again.
			PastQuotesManager.addPastQuote(quoteSeparated[1]);
		} else {
			PastQuotesManager.addPastQuote(quote);
		}
	}

	/**
	 * ring the setTextStyle method,
	 * set the text into the views and set actions into icons
	 */
	private void setData(String quoteReCheck) {
		// When loadRandom is false, theme may be null here, which setTextStyle does not handle.
		Theme theme = getThemeLoad();

		if (loadRandom) {
			int backgroundColor = 0;
			backgroundColor = Color.parseColor(theme.getBackgroundColor());
			// A stored image path wins: the colour stays behind the decoded bitmap, which is
			// cropped to fill.
			if (theme.getImagePath() != null) {
				bg.setImageResource(0);
				bg.setBackgroundColor(backgroundColor);
				bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
				bg.setImageBitmap(ImageUtils.INSTANCE.decodeBitmap(theme.getImagePath()));
			} else {
				// Otherwise a named drawable is looked up by name in this package; if neither
				// exists, only the plain colour is used.
				if (theme.getBackgroundImageName() != null) {
					@SuppressLint("DiscouragedApi") int resId = getResources().getIdentifier(theme.getBackgroundImageName(), "drawable", getContext().getPackageName());
					bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
					bg.setImageResource(resId);
				} else {
					bg.setImageResource(0);
					bg.setBackgroundColor(backgroundColor);
				}
			}
		}

		// Text style goes first, before the texts are set and the icons tinted.
		setTextStyle(theme);

		// The marker-free string keys the lookup; word, description and example fill the three
		// text views.
		Quote quoteData = QuotesManager.getQuote(0, quoteReCheck, false);
		txtWord.setText(quoteData.getWord());
		txtDescription.setText(quoteData.getText());
		txtExample.setText(quoteData.getExample());

		// Icon tint comes before favorite status, which sets the favorite drawable after the tint.
		changeIconTint();
		setFavoriteStatus();
	}

	/**
	 * changes favorite icon depending on if quote is a favorite or not
	 */
	public void setFavoriteStatus() {
		Theme theme = getThemeLoad();
		if (theme == null) {
			theme = getDefaultTheme();
			ThemeManager.saveThemeData(theme);
		}

		int iconColor = 0;
		if (theme.getTextColor() != null) {
			iconColor = Color.parseColor(theme.getTextColor());
		} else {
			iconColor = Color.parseColor("#ffffff");
		}
		// Clears the old background and makes the image transparent, so only the drawable set
		// below is visible.
		ivFavorite.setBackgroundResource(0);
		ivFavorite.setBackground(null);
		ImageViewCompat.setImageTintList(ivFavorite, ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.transparent)));
		ivFavorite.setColorFilter(ContextCompat.getColor(mContext, R.color.transparent), PorterDuff.Mode.MULTIPLY);

		String quoteCheck = quote;
		if (quote.contains("SHOW AD #")) {
			String[] quoteSeparated = quote.split("#");
			quoteCheck = quoteSeparated[1];
		}

		// An empty quote leaves the favorite icon cleared.
		if (!quote.isEmpty()) {
			if (FavoritesManager.isFavorite(quoteCheck)) {
				Drawable myDrawable = ContextCompat.getDrawable(mContext,R.drawable.ic_favorite_full_line);
				myDrawable.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
				ivFavorite.setBackground(myDrawable);
			} else {
				Drawable myDrawable = ContextCompat.getDrawable(mContext,R.drawable.ic_favorites_line);
				myDrawable.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
				ivFavorite.setBackground(myDrawable);
			}
		}
	}

	/**
	 * set styles to fonts
	 * @param theme current theme
	 */
	public void setTextStyle(Theme theme) {
		if (theme.getTextColor() != null) {
			txtWord.setTextColor(Color.parseColor(theme.getTextColor()));
			txtDescription.setTextColor(Color.parseColor(theme.getTextColor()));
			txtExample.setTextColor(Color.parseColor(theme.getTextColor()));
		}

		if (theme.getShadowColor() != null) {
			// Shadow radius is a sixth of the word's text size, for example 48px gives 8px; all
			// three views use txtWord's size.
			float factor =  txtWord.getTextSize() / 6F;
			txtWord.setShadowLayer(factor,0.0f, 0.0f, Color.parseColor(theme.getShadowColor()));
			factor =  txtWord.getTextSize() / 6F;
			txtDescription.setShadowLayer(factor, 0.0F, 0.0F, Color.parseColor(theme.getShadowColor()));
			factor =  txtWord.getTextSize() / 6F;
			txtExample.setShadowLayer(factor, 0.0F, 0.0F, Color.parseColor(theme.getShadowColor()));
		} else {
			txtWord.setShadowLayer(0.0f, 0.0f, 0.0f, R.color.transparent);
			txtDescription.setShadowLayer(0.0f, 0.0f, 0.0f, R.color.transparent);
			txtExample.setShadowLayer(0.0f, 0.0f, 0.0f, R.color.transparent);
		}

		// Only the part before the first "-" is kept, lower-cased, for example "Lato-Regular"
		// becomes "lato".
		String theFont = theme.getFont();
		if (theme.getFont().contains("-")) {
			String[] arrTextFont = theme.getFont().split("-");
			theFont = arrTextFont[0].toLowerCase();
		}

		// Word in bold, description normal and example italic, all from the same font family, each
		// on a transparent background.
		Typeface typefaceBold = theme.getTypefaceBold(theFont, getContext());
		txtWord.setTypeface(typefaceBold);
		txtWord.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		Typeface typefaceNormal = theme.getTypefaceNormal(theFont, getContext());
		txtDescription.setTypeface(typefaceNormal);
		txtDescription.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		Typeface typefaceItalic = theme.getTypefaceItalic(theFont, getContext());
		txtExample.setTypeface(typefaceItalic);
		txtExample.setBackgroundColor(getResources().getColor(android.R.color.transparent));
	}

	/**
	 * show or hide icons
	 */
	public void showIcons() {
		// The first-time flag is cleared on first use, so icons are hidden only once per install
		// and shown on every later call.
		if (SettingsManager.isFirstTime()) {
			SettingsManager.setFirstTime(false);
			ivFavorite.setVisibility(View.GONE);
			ivShare.setVisibility(View.GONE);
			ivInfoQuote.setVisibility(View.GONE);
			ivSoundVocabulary.setVisibility(View.GONE);
		} else {
			ivFavorite.setVisibility(View.VISIBLE);
			ivShare.setVisibility(View.VISIBLE);
			ivInfoQuote.setVisibility(View.VISIBLE);
			ivSoundVocabulary.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * gives the default theme
	 * @return the default theme, or null if none matches
	 */
	private Theme getDefaultTheme() {
		// Matches the name case-insensitively and returns null when no theme has the default name.
		Theme themeDefault = null;
		for (Theme theme : AppDataManager.getThemes(mContext)) {
			// Returns on the first match, so if names repeat the earlier theme in the list wins.
			if (theme.getName().equalsIgnoreCase(getString(R.string.default_th))) {
				themeDefault = theme;
				break;
			}
		}
		return themeDefault;
	}

	/**
	 * gives the theme to be loaded
	 * @return the theme to be loaded
	 */
	private Theme getThemeLoad() {
		// ThemeManager.getTheme() must not return null here, since its name is read right away.
		if (themeLoad == null) {
			themeLoad = ThemeManager.getTheme();
			// For "random", the first theme in the list is excluded, so a random pick needs at
			// least two themes.
			if (themeLoad.getName().equals("random")) {
				ArrayList<Theme> themeList = new ArrayList<>();
				themeList.addAll(AppDataManager.getThemes(mContext));
				themeList.remove(0);
				// One pick per fragment, so each page can show a different random theme.
				themeLoad = themeList.get(new Random().nextInt(themeList.size()));
			}
		}
		return themeLoad;
	}
}
