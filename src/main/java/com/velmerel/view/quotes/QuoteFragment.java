/*
 * Shows one quote as a full-screen page, styled by the saved theme, with favorite, share and info
 * icons. newInstance puts the quote string into the arguments Bundle, onCreate reads it back, and
 * onCreateView inflates the layout, finds the views, wires the click handlers and calls setData to
 * draw the text. The theme is resolved once by getThemeLoad and cached in themeLoad, so setData,
 * changeIconTint, setFavoriteStatus and manageFavorite all read the same Theme object. onResume
 * sets icon visibility and records the quote with PastQuotesManager. Quotes carrying the "SHOW AD
 * #" marker are shown, stored and favorited by the text after the first '#'.
 */
package com.velmerel.view.quotes;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;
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
import java.util.List;
import java.util.Random;

/**
 * Each instance is one page. The click handlers cast getActivity() to QuotesHomeActivity, so the
 * fragment must be hosted by that activity.
 */
public class QuoteFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the quote and onCreate reads it back.
     */
    public static final String QUOTE = "quote";

    /**
     * Icon identifiers for changeIconVisibility. ICON_MORE has no case there, so passing it
     * changes nothing.
     */
    public static final int ICON_FAVORITE = 0;
    public static final int ICON_SHARE = 1;
    public static final int ICON_INFO = 2;
    public static final int ICON_MORE = 3;

    private RelativeLayout relativeShare;
    private ImageView ivShare;
    private RelativeLayout relativeInfoQuote;
    private ImageView ivInfoQuote;
    private RelativeLayout relativeFavorite;
    private ImageView ivFavorite;
    private AppCompatTextView txtQuote;

    private String quote;
    private RelativeLayout llQuoteView;
    private View rootView;
    private ImageView bg;
    private Context mContext;

    /**
     * Set in onCreateView when the saved theme is named "random". setData redraws the background
     * image view only when this is true.
     */
    private boolean loadRandom = false;
    /**
     * Holds the theme resolved by getThemeLoad. Once it is set, later calls reuse it, so a random
     * pick stays the same for the text, the icon tints and the favorite icon of this page.
     */
    private Theme themeLoad = null;


    /***********************************************/
    /********************* INIT ********************/
    /***********************************************/

    // Factory method - Constructor
    public static QuoteFragment newInstance(String quote) {
        // The quote travels in the arguments Bundle, which is the only place onCreate reads it
        // from.
        QuoteFragment fragment = new QuoteFragment();
        Bundle args = new Bundle();
        args.putString(QUOTE, quote);
        fragment.setArguments(args);
        return fragment;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for drawable and color lookups and for AppDataManager.getThemes. It is set here,
        // before onCreateView runs.
        mContext = context;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // quote is only assigned here, and later code calls quote.contains with no null check. The
        // fragment therefore has to be built through newInstance.
        if (getArguments() != null) {
            quote = getArguments().getString(QUOTE);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout y obtiene las referencias de las vistas
        rootView = inflater.inflate(R.layout.fragment_quote, container, false);

        // se binda la UI y se setean listeners
        bindUi();
        setListeners();

        // This must run before setData, which reads loadRandom to decide whether to replace the
        // background.
        if (ThemeManager.getTheme().getName().equals("random")) {
            loadRandom = true;
        }

        // split("#")[1] keeps the part between the first and second '#'. For example, "SHOW AD #Be
        // kind" gives "Be kind".
        if (quote.contains("SHOW AD #")) {
            setData(quote.split("#")[1]);
        } else {
            setData(quote);
        }

        return rootView;
    }

    public void onResume() {
        super.onResume();
        // Both steps run on every resume, not once per creation, so addPastQuote is called each
        // time the page comes back into view.
        showIcons();
        if (quote.contains("SHOW AD #")) {
            PastQuotesManager.addPastQuote(quote.split("#")[1]);
        } else {
            PastQuotesManager.addPastQuote(quote);
        }
    }


    /**************************************************************/
    /******************** FIND VIEWS , BIND UI ********************/
    /**************************************************************/

    private void bindUi() {

        txtQuote = rootView.findViewById(R.id.txtQuote);

        relativeShare = rootView.findViewById(R.id.relativeShare);
        ivShare = rootView.findViewById(R.id.ivShare);

        relativeInfoQuote = rootView.findViewById(R.id.relativeInfoQuote);
        ivInfoQuote = rootView.findViewById(R.id.ivInfoQuote);

        relativeFavorite = rootView.findViewById(R.id.relativeFavorite);
        ivFavorite = rootView.findViewById(R.id.ivFavorite);

        llQuoteView = rootView.findViewById(R.id.llQuoteView);

        bg = rootView.findViewById(R.id.bg);

        loadUiByApp();
    }


    /***************************************************************/
    /******************** HIDE OR SHOW ELEMENTS ********************/
    /***************************************************************/

    private void loadUiByApp() {


    }


    /***********************************************/
    /********************* DATA ********************/
    /***********************************************/

    private Theme getDefaultTheme() {
        // Returns the theme whose name matches the default_th string resource, ignoring case.
        // Returns null when no theme matches.
        for (Theme theme : AppDataManager.getThemes(mContext)) {
            if (theme.getName()
                    .equalsIgnoreCase(getString(R.string.default_th))) {
                return theme;
            }
        }
        return null;
    }

    private Theme getThemeLoad() {
        // Resolves the theme only on the first call. The random branch copies the theme list and
        // removes its first entry before picking. With five themes, for example, nextInt(4) picks
        // one of the last four, so the first theme is never chosen.
        if (themeLoad == null) {
            themeLoad = ThemeManager.getTheme();
            if (themeLoad.getName().equals("random")) {
                List<Theme> themes = new ArrayList<>();
                themes.addAll(AppDataManager.getThemes(mContext));
                themes.remove(0);
                Random generator = new Random();
                int i = generator.nextInt(themes.size());
                themeLoad = themes.get(i);
            }
            // In dark mode the Default theme's colors are written onto the cached Theme object
            // itself. Every later reader in this fragment therefore sees the dark values.
            if (themeLoad.getName().equals("Default") && SettingsManager.isDarkMode()) {
                themeLoad.setBackgroundColor("#151515");
                themeLoad.setTextColor("#FFFFFF");
            }
        }
        return themeLoad;
    }

    private void setData(String quote) {

        Theme theme = getThemeLoad();

        // The background priority is: a decoded image file over the theme background color, then a
        // drawable looked up by name, then the plain color. Without a random theme the background
        // stays as the layout defines it.
        if (this.loadRandom) {
            int color = Color.parseColor(theme.getBackgroundColor());
            if (theme.getImagePath() != null) {
                // Clears any previous image first, so the new background color shows wherever the
                // bitmap does not cover.
                bg.setImageResource(0);
                bg.setBackgroundColor(color);
                bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bg.setImageBitmap(ImageUtils.INSTANCE.decodeBitmap(theme.getImagePath()));
            } else {
                if (theme.getBackgroundImageName() != null) {
                    // getIdentifier returns 0 when no drawable has that name, and
                    // setImageResource(0) then leaves the view with no image.
                    int id = getResources().getIdentifier(theme.getBackgroundImageName(), "drawable", getContext().getPackageName());
                    bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    bg.setImageResource(id);
                } else {
                    bg.setImageResource(0);
                    bg.setBackgroundColor(color);
                }
            }
        }


        Quote textQuote = QuotesManager.getQuote(txtQuote.getLineCount(), quote, false);

        // Text and author are joined directly, with no separator added here. setTextStyle colors
        // the combined string and also applies the rest of the theme to txtQuote.
        SpannableString quoteText = setTextStyle(theme, textQuote.getText() + textQuote.getAuthor());


        // The per-character spans are used only for themes with a color list. Otherwise the plain
        // string is shown in the single text color that setTextStyle already applied.
        if (theme.getTextColors() != null) {
            txtQuote.setText(quoteText);
        } else {
            txtQuote.setText(textQuote.getText() + textQuote.getAuthor());
        }

        // Shrinks the author part to 60%, spanning from the end of the quote text to the end of
        // the shown text. With a 20-character quote and a 10-character author, characters 20 to 29
        // are shrunk. Wrapping the current text keeps its color spans.
        if (textQuote.getAuthor() != null && !textQuote.getAuthor().isEmpty()) {
            SpannableString ss = new SpannableString(txtQuote.getText());
            ss.setSpan(new RelativeSizeSpan(0.6f), textQuote.getText().length(), txtQuote.getText().length(), 0); // set size
            txtQuote.setText(ss);
        }

        // if font doesn't support special characters like é
        if (!QuotesManager.supportsSpecialCharacters(theme.getFont(), getContext())) {
            // toString() drops all spans, so the color and size styling is lost whenever the font
            // cannot show special characters.
            txtQuote.setText(QuotesManager.stripAccents(txtQuote.getText().toString()));
        }

        // Both calls read the same cached theme as the text did, so the icons match the text
        // color.
        changeIconTint();
        setFavoriteStatus();
    }


    // APPLIES THE THEME STYLE TO THE QUOTE VIEW AND RETURNS THE TEXT COLORED CHARACTER BY CHARACTER WITH THE THEME'S COLOR LIST
    public SpannableString setTextStyle(Theme theme, String quote) {
        // Besides returning the colored text, this changes txtQuote directly: color, gravity,
        // caps, autosize, shadow, typeface and background. bindUi must have run first.
        SpannableString text = new SpannableString(quote);

        if (theme.getTextColor() != null) {
            txtQuote.setTextColor(Color.parseColor(theme.getTextColor()));
        }

        if (theme.getTextColors() != null) {
            // counter cycles through the color list one character at a time. With three colors,
            // "Hello" gets H=0, e=1, l=2, l=0, o=1.
            int counter = 0;
            for (int i = 0; i < text.length(); i++) {
                ForegroundColorSpan fcsBlue = new ForegroundColorSpan(Color.parseColor(theme.getTextColors().get(counter)));
                text.setSpan(fcsBlue, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                counter++;
                if (counter >= theme.getTextColors().size()) {
                    counter = 0;
                }
            }
        }

        // There is no else branch, so a theme that is not left-aligned keeps the gravity the
        // layout sets.
        if (theme.isLeftAligned()) {
            // Left align text
            txtQuote.setGravity(Gravity.LEFT);
        }
        if (theme.isCapitalized()) {
            // Uppercase text
            txtQuote.setAllCaps(true);
        } else {
            txtQuote.setAllCaps(false);
        }


        // if small text with theme
        if (theme.isSmallText()) {
            int originalSize = (int) getResources().getDimension(R.dimen.max_size_quote_small_text);
            // The sizes are in pixels (TypedValue.COMPLEX_UNIT_PX), which matches
            // getDimension returning pixels. Text shrinks in steps of 1px, down to 8px for
            // small-text themes or 12px otherwise.
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txtQuote, 8, originalSize, 1, TypedValue.COMPLEX_UNIT_PX);
        } else {
            int originalSize = (int) getResources().getDimension(R.dimen.max_size_quote);
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txtQuote, 12, originalSize, 1, TypedValue.COMPLEX_UNIT_PX);
        }

        if (theme.getShadowColor() != null) {
            // Shadow effect
            float size = txtQuote.getTextSize() / 6.0f;
            txtQuote.setShadowLayer(size, 0, 0, Color.parseColor(theme.getShadowColor()));
        } else {
            txtQuote.setShadowLayer(0.0f, 0.0f, 0.0f, R.color.transparent);
        }

        // Typeface
        txtQuote.setTypeface(theme.getTypeface(getContext()));

        // Transparent text background
        txtQuote.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        return text;
    }


    public String getQuote() {
        return quote;
    }


    /**
     * Picks the icon color in this order: the single text color, then the first entry of the color
     * list, then white. A null theme falls back to the default theme, which is also saved through
     * ThemeManager.
     */
    public void changeIconTint() {

        Theme theme = getThemeLoad();
        if (theme == null) {
            theme = getDefaultTheme();
            ThemeManager.saveThemeData(theme);
        } else if (theme.getName().equals("Default") && SettingsManager.isDarkMode()) {
            // This overrides the dark colors that getThemeLoad set, on the same cached object, so
            // the text color used for later spans changes too.
            theme.setBackgroundColor("#1A1C1E");
            theme.setTextColor("#FFFFFF");
        }

        int color;
        if (theme.getTextColor() != null) {
            color = Color.parseColor(theme.getTextColor());
        } else if (theme.getTextColors() != null) {
            color = Color.parseColor(theme.getTextColors().get(0));
        } else {
            color = Color.parseColor("#ffffff");
        }

        // Only ivFavorite is checked. The other two icons are found in the same bindUi pass.
        if (ivFavorite != null) {
            ImageViewCompat.setImageTintList(ivFavorite, ColorStateList.valueOf(color));
            ImageViewCompat.setImageTintList(ivShare, ColorStateList.valueOf(color));
            ImageViewCompat.setImageTintList(ivInfoQuote, ColorStateList.valueOf(color));
        }
    }

    /**
     * visibily is a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void changeIconVisibility(int icon, int visibily) {
        switch (icon) {
            case ICON_FAVORITE:
                ivFavorite.setVisibility(visibily);
                break;
            case ICON_SHARE:
                ivShare.setVisibility(visibily);
                break;
            case ICON_INFO:
                ivInfoQuote.setVisibility(visibily);
                break;
            default:
                break;
        }
    }

    public void showIcons() {
        // The first-time flag is cleared on the first call, so the icons are hidden only on the
        // first page shown after it was set.
        if (SettingsManager.isFirstTime()) {
            SettingsManager.setFirstTime(false);
            ivFavorite.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
            ivInfoQuote.setVisibility(View.GONE);
        } else {
            ivFavorite.setVisibility(View.VISIBLE);
            ivShare.setVisibility(View.VISIBLE);
            ivInfoQuote.setVisibility(View.VISIBLE);
        }
    }


    /***********************************************/
    /******************* LISTENERS *****************/
    /***********************************************/

    private void setListeners() {

        // Tapping the quote area asks the host activity to move to the next quote. The share
        // container toggles the activity's share menu.
        llQuoteView.setOnClickListener(v -> ((QuotesHomeActivity) getActivity()).swipeNextQuote());
        relativeShare.setOnClickListener(v -> ((QuotesHomeActivity) getActivity()).hideShowShareMenu());
        // The containers and their icons share the same handlers, so a tap on either one triggers
        // the action.
        relativeInfoQuote.setOnClickListener(v -> manageLinkInfoQuote());
        ivInfoQuote.setOnClickListener(v -> manageLinkInfoQuote());
        relativeFavorite.setOnClickListener(v -> manageFavorite());
        ivFavorite.setOnClickListener(v -> manageFavorite());

    }

    /**
     * Resets the favorite icon's background, tint and color filter to transparent. It then sets
     * the full or outline drawable as the background, colored with a MULTIPLY filter. An empty
     * quote leaves the icon cleared.
     */
    public void setFavoriteStatus() {
        Theme theme = getThemeLoad();
        if (theme == null) {
            theme = getDefaultTheme();
            ThemeManager.saveThemeData(theme);
        } else if (theme.getName().equals("Default") && SettingsManager.isDarkMode()) {
            theme.setBackgroundColor("#1A1C1E");
            theme.setTextColor("#FFFFFF");
        }

        int color;
        if (theme.getTextColor() != null) {
            color = Color.parseColor(theme.getTextColor());
        } else if (theme.getTextColors() != null) {
            color = Color.parseColor(theme.getTextColors().get(0));
        } else {
            color = Color.parseColor("#ffffff");
        }

        ivFavorite.setBackgroundResource(0);
        ivFavorite.setBackground(null);
        ImageViewCompat.setImageTintList(ivFavorite, ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.transparent)));
        ivFavorite.setColorFilter(ContextCompat.getColor(mContext, R.color.transparent), PorterDuff.Mode.MULTIPLY);

        if (!quote.isEmpty()) {
            Drawable img;
            // Favorites are looked up by the text without the ad marker, so the marked and plain
            // forms of a quote share one favorite entry.
            if (FavoritesManager.isFavorite(quote.contains("SHOW AD #") ? quote.split("#")[1] : quote)) { // isFavorite
                img = ContextCompat.getDrawable(mContext, R.drawable.ic_favorite_full_line);
                img.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                ivFavorite.setBackground(img);
            } else { // not favorite
                img = ContextCompat.getDrawable(mContext, R.drawable.ic_favorites_line);
                img.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                ivFavorite.setBackground(img);
            }
        }
    }


    public void manageFavorite() {

        Theme theme = getThemeLoad();
        if (theme == null) {
            theme = getDefaultTheme();
            ThemeManager.saveThemeData(theme);
        } else if (theme.getName().equals("Default") && SettingsManager.isDarkMode()) {
            theme.setBackgroundColor("#1A1C1E");
            theme.setTextColor("#FFFFFF");
        }

        int color;
        if (theme.getTextColor() != null) {
            color = Color.parseColor(theme.getTextColor());
        } else if (theme.getTextColors() != null) {
            color = Color.parseColor(theme.getTextColors().get(0));
        } else {
            color = Color.parseColor("#ffffff");
        }

        // This local copy shadows the field and holds the text without the marker. It is used for
        // analytics and the favorites store.
        String quote = this.quote;
        if (this.quote.contains("SHOW AD #")) {
            quote = this.quote.split("#")[1];
        }

        // The event records ThemeManager's saved theme name, which stays "random" even when a
        // specific theme was picked for this page.
        MixpanelManager.registerActionMixpanel("Favorite Touched", quote, CategoryManager.getCategorySelected(), ThemeManager.getTheme().getName(), null);

        // Toggles the favorite. The icon is swapped to the new state first, then the quote is
        // removed from or added to the store.
        if (FavoritesManager.isFavorite(quote)) { // isFavorite
            Drawable img = ContextCompat.getDrawable(mContext, R.drawable.ic_favorites_line);
            img.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            ivFavorite.setBackground(img);
            FavoritesManager.removeFavorite(quote);
        } else {
            Drawable icon = ContextCompat.getDrawable(mContext, R.drawable.ic_favorite_full_line);
            icon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            ivFavorite.setBackground(icon);
            FavoritesManager.addFavorite(quote);

            // show rate if has 3 favorites
            if (FavoritesManager.getFavorites().size() == 3 && !SettingsManager.isRateShowed()) {
                ((QuotesHomeActivity) getActivity()).showRateDialog();
                SettingsManager.setRateShowed();
            }
        }
        // The theme color is applied as both a tint list and a color filter, replacing the
        // transparent values that setFavoriteStatus set.
        ImageViewCompat.setImageTintList(ivFavorite, ColorStateList.valueOf(color));
        ivFavorite.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void manageLinkInfoQuote() {
        // Uses the raw quote field, marker included, for the link lookup. QuoteInfoActivity opens
        // only when a link is found.
        String quoteLink = QuotesManager.getQuoteLink(quote);
        if (quoteLink != null) {
            Intent intent = new Intent(getContext(), QuoteInfoActivity.class);
            intent.putExtra("quote_link", quoteLink);
            startActivity(intent);
        }
    }


}
