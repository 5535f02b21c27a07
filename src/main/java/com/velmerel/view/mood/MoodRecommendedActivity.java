/*
 * Shows one quote and two recommended categories, both drawn from the mood categories the user has
 * selected, with controls to close, open mood history or jump to a recommended category. onCreate
 * binds views, applies tint and theme, then loadRandomQuote reads a category's raw quote file into
 * quotesList, drops quotes already read, lightly shuffles the rest and passes one to setQuote for
 * styling. getThemeLoad caches one theme in themeLoad, so setQuote, changeIconTint and
 * setFavoriteStatus all style with the same theme. Every way out sets RESULT_OK, and a category
 * tap also adds a "mood_category" extra set to true for the caller.
 */
package com.velmerel.view.mood;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.CategoryManager;
import com.velmerel.managers.FavoritesManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.MoodManager;
import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.managers.ThemeManager;
import com.velmerel.model.Category;
import com.velmerel.model.Information;
import com.velmerel.model.Quote;
import com.velmerel.model.Theme;
import com.velmerel.motivation.R;
import com.velmerel.utils.FileChooserUtils;
import com.velmerel.view.mood.adapters.CategoriesRecommendedAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class MoodRecommendedActivity extends BaseActivity implements CategoriesRecommendedAdapter.RecyclerViewClickListener {

    private ImageView ivClose;
    private ImageView ivHistory;
    private ImageView bg;
    private TextView txtQuote;
    private RelativeLayout relativeShare;
    private RelativeLayout relativeMore;
    private RelativeLayout relativeFavorite;
    private ImageView ivShare;
    private ImageView ivMore;
    private ImageView ivFavorite;
    /**
     * The quote shown on screen. setFavoriteStatus checks it against the favorites, so it must be
     * set before setQuote runs.
     */
    private String randomQuote;
    private RecyclerView listCategoriesRecommended;
    private CategoriesRecommendedAdapter categoriesRecommendedAdapter;
    private Button btnHistory;
    /**
     * Candidate quotes for the current category, with no duplicates, filled by addQuotesFromFile
     * and then filtered and reordered by removeReadQuotesAndSort.
     */
    private ArrayList<String> quotesList = new ArrayList<>();
    /**
     * Cache for getThemeLoad; null until the first call, then fixed for the life of this activity.
     */
    private Theme themeLoad = null;
    /**
     * Backing list for the grid adapter; categoryRecommendedClick indexes into it by adapter
     * position.
     */
    private ArrayList<Category> categoriesRecommended = new ArrayList<>();
    private ArrayList<Category> allCategories = new ArrayList<>();

    private BufferedReader reader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mood_recommended);
        MixpanelManager.registerAction("Mood Recommended View", null, null);
        bindUI();
        setListeners();
        // setTheme must run before loadDarkMode, because in dark mode loadDarkMode overrides the
        // close icon tint that setTheme applies.
        setTheme();
        loadDarkMode();
        // For a "random" theme this only paints a plain white or black background; setQuote later
        // lays the randomly picked theme's background over it.
        loadTheme(ThemeManager.getTheme());
        loadRandomQuote();
        loadRecommendedCategories();
    }

    private void bindUI() {
        ivClose = findViewById(R.id.ivClose);
        ivHistory = findViewById(R.id.ivHistory);
        txtQuote = findViewById(R.id.txtQuote);
        relativeShare = findViewById(R.id.relativeShare);
        relativeMore = findViewById(R.id.relativeMore);
        relativeFavorite = findViewById(R.id.relativeFavorite);
        ivShare = findViewById(R.id.ivShare);
        ivMore = findViewById(R.id.ivMore);
        ivFavorite = findViewById(R.id.ivFavorite);
        bg = findViewById(R.id.bg);
        listCategoriesRecommended = findViewById(R.id.listCategoriesRecommended);
        btnHistory = findViewById(R.id.btnHistory);

        // Two-column grid; nested scrolling is off so the list scrolls with its parent instead of
        // on its own.
        listCategoriesRecommended.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        listCategoriesRecommended.setNestedScrollingEnabled(false);
        // The adapter is given the same list object that loadRecommendedCategories fills later.
        categoriesRecommendedAdapter = new CategoriesRecommendedAdapter(categoriesRecommended, this, this);
        listCategoriesRecommended.setAdapter(categoriesRecommendedAdapter);
    }

    /**
     * Looks up the theme whose name matches the default_th string, ignoring case, and returns null
     * if none matches.
     */
    private Theme getDefaultTheme(){
        for(Theme theme : AppDataManager.getThemes(this)){
            if(theme.getName().equalsIgnoreCase(getString(R.string.default_th))){
                return theme;
            }
        }
        return null;
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(ivHistory, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            btnHistory.setBackgroundResource(R.drawable.btn_stroke_dark_style);
            btnHistory.setTextAppearance(this, R.style.ButtonStrokeDarkMode);
        } else {
            ImageViewCompat.setImageTintList(ivHistory, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
            btnHistory.setBackgroundResource(R.drawable.btn_stroke_light_style);
            btnHistory.setTextAppearance(this, R.style.ButtonStrokeLightMode);
        }
    }

    /**
     * Collects the recommended ids of all selected mood categories without duplicates, picks two
     * different ones at random and resolves them to Category objects from the app information.
     */
    private void loadRecommendedCategories() {
        Information info = AppDataManager.getInformation(this);
        allCategories.addAll(info.getCategories());
        ArrayList<Category> selectedCategories = MoodManager.getSelectedMoodCategories();
        ArrayList<String> catIds = new ArrayList<>();
        ArrayList<String> resultIds = new ArrayList<>();

        for (Category cat : selectedCategories) {
            for (String id : cat.getRecommended()) {
                if (!catIds.contains(id)) catIds.add(id);
            }
        }



        // The first pick is removed from catIds so the second draw cannot return the same id; with
        // ids [a, b, c] and a first pick of b, the second draw is from [a, c].
        int rnd = new Random().nextInt(catIds.size());
        resultIds.add(catIds.get(rnd));
        catIds.remove(rnd);

        rnd = new Random().nextInt(catIds.size());
        resultIds.add(catIds.get(rnd));

        // The result follows the order of allCategories, not the order of the draw.
        for (Category cat : allCategories) {
            for (String id : resultIds) {
                if(cat.getId().equals(id)){
                    categoriesRecommended.add(cat);
                }
            }
        }
        // The adapter is refreshed with the now-filled list so the grid shows the two picks.
        if (categoriesRecommendedAdapter != null) {
            categoriesRecommendedAdapter.updateItems(categoriesRecommended);
        }

    }

    private void setListeners() {
        // Closing returns RESULT_OK with an empty intent, so the caller reads the "mood_category"
        // extra as false.
        ivClose.setOnClickListener(view -> {
            setResult(RESULT_OK, new Intent());
            finish();
        });

        ivHistory.setOnClickListener(view -> {
        });

        ivHistory.setOnClickListener(view -> goMoodHistory());

        btnHistory.setOnClickListener(view -> goMoodHistory());
    }


    /**
     * Applies the cached theme's background, but only when the saved theme is "random", then shows
     * the quote text with the author appended and resized, and finally refreshes icon tint and the
     * favorite icon.
     */
    private void setQuote(String quote) {
        Theme theme = getThemeLoad();
        String themeName = ThemeManager.getTheme().getName();
        if(themeName.equals("random")) {
            int color = Color.parseColor(theme.getBackgroundColor());

            if (theme.getImagePath() != null) {
                bg.setImageResource(0);
                bg.setBackgroundColor(color);
                bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bg.setImageBitmap(FileChooserUtils.getBitmapOwn(theme.getImagePath()));
            } else if (theme.getBackgroundImageName() != null) {
                int backgroundID = getResources().getIdentifier(theme.getBackgroundImageName(), "drawable", getPackageName());
                bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bg.setImageResource(backgroundID);
            } else {
                bg.setImageResource(0);
                bg.setBackgroundColor(color);
            }
        }

        // The current line count of the text view is passed along with the raw line from the quote
        // file, and a Quote with separate text and author comes back.
        Quote q = QuotesManager.getQuote(txtQuote.getLineCount(), quote, false);


        // Author is appended straight after the text so that one string can carry per-character
        // color spans across both parts.
        String textQuote = q.getText();
        textQuote += q.getAuthor();
        SpannableString ss = setTextStyle(theme, textQuote);

        // Color spans exist only for themes with a list of text colors; otherwise the plain string
        // is shown and the single color that setTextStyle set on the view applies.
        if (theme.getTextColors() != null) {
            txtQuote.setText(ss);
        } else {
            txtQuote.setText(textQuote);
        }

        if (q.getAuthor() != null && !q.getAuthor().isEmpty()) {
            // This string is rebuilt from the current text, keeping any color spans, and the size
            // span below is added to it.
            SpannableString s = new SpannableString(txtQuote.getText());
            // Shrinks only the author part to 60% size: with text of 40 characters and an author
            // of 12, the span covers 40 to 52.
            s.setSpan(new RelativeSizeSpan(0.6f), q.getText().length(), txtQuote.getText().length(), 0);
            txtQuote.setText(s);
        }
        changeIconTint();
        setFavoriteStatus();
    }

    private void setTheme() {
        ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
    }

    /**
     * Reads one raw text resource line by line, in UTF-8, and adds each line not already present
     * in this read or in quotesList. A resource id of 0 falls back to the language file named
     * "quotes" plus the language suffix.
     */
    public void addQuotesFromFile(int resourceFile) {
        // getIdentifier returns 0 when no resource of that name exists, so a category without its
        // own file falls back to the general quotes file.
        if(resourceFile == 0) {
            String fileName = "quotes" + SettingsManager.getLanguageFiles();
            resourceFile = getResources().getIdentifier(fileName, "raw", getPackageName());
        }
        String line;
        ArrayList<String> rawQuotes = new ArrayList<>();
        try {
            InputStream inputStream = getResources().openRawResource(resourceFile);
            reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            while ((line = reader.readLine()) != null) {
                if (!rawQuotes.contains(line) && !quotesList.contains(line)) {
                    rawQuotes.add(line);
                }
            }
            // New lines are added only after the whole file has been read, so an IOException
            // partway through adds nothing from this file.
            quotesList.addAll(rawQuotes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void categoryRecommendedClick(View view, int position) {
        // position indexes categoriesRecommended, the same list the adapter shows.
        Category selectedCategory = categoriesRecommended.get(position);
        goBackAndLoadCategory(selectedCategory);
    }

    /**
     * Tints the favorite, share and more icons with the theme's text color. A null theme is
     * replaced by the default theme and saved; the Default theme in dark mode is given dark colors
     * on the cached object itself.
     */
    public void changeIconTint() {
        Theme t = getThemeLoad();

        if (t == null) {
            t = getDefaultTheme();
            ThemeManager.saveThemeData(t);
        }else if(t.getName().equals("Default") && SettingsManager.isDarkMode()){
            t.setBackgroundColor("#1A1C1E");
            t.setTextColor("#FFFFFF");
        }

        // Color priority: the single text color, then the first entry of the color list, then
        // white.
        int iconColor;
        if (t.getTextColor() != null) {
            iconColor = android.graphics.Color.parseColor(t.getTextColor());
        } else if (t.getTextColors() != null) {
            iconColor = android.graphics.Color.parseColor(t.getTextColors().get(0));
        } else {
            iconColor = android.graphics.Color.parseColor("#ffffff");
        }

        // All three icons are set together, guarded by the ivFavorite check alone.
        if(ivFavorite != null){
            ImageViewCompat.setImageTintList(ivFavorite, ColorStateList.valueOf(iconColor));
            ImageViewCompat.setImageTintList(ivShare, ColorStateList.valueOf(iconColor));
            ImageViewCompat.setImageTintList(ivMore, ColorStateList.valueOf(iconColor));
        }
    }

    /**
     * Stores the chosen category as the selected one, clears any own-mix categories, and returns
     * RESULT_OK with "mood_category" true so the caller can load that category.
     */
    public void goBackAndLoadCategory(Category category) {
        MixpanelManager.registerAction("Selected Mood Category", "Category", category.getId());
        CategoryManager.setCategorySelected(category.getId());
        CategoryManager.clearCategoriesOwnMix();
        Intent intent = new Intent();
        intent.putExtra("mood_category", true);
        setResult(RESULT_OK, intent);

        finish();
    }

    public void goMoodHistory() {
        startActivity(new Intent(this, MoodHistoryActivity.class));
    }

    public void hideShowMoreMenu() {

    }

    /**
     * Picks one selected mood category at random, loads its quote file, drops quotes already read,
     * and shows a random quote from what is left.
     */
    public void loadRandomQuote() {
        Random rnd = new Random();
        ArrayList<Category> categories = MoodManager.getSelectedMoodCategories();
        int randomIndex = rnd.nextInt(categories.size());
        Category randomCat = categories.get(randomIndex);

        // The raw resource is looked up by the category id, so the file name must match the id.
        addQuotesFromFile(getResources().getIdentifier(randomCat.getId(), "raw", getPackageName()));
        removeReadQuotesAndSort();
        // The randomly chosen category's file is read again only when every quote from it
        // was already read. The read history is cleared first so its quotes count as unread.
        if (quotesList.isEmpty()) {
            QuotesManager.removeQuotesRead();
            addQuotesFromFile(getResources().getIdentifier(randomCat.getId(), "raw", getPackageName()));
        }
        // Because removeReadQuotesAndSort already reordered the list, the quote is drawn at random
        // from that reordered list.
        randomIndex = rnd.nextInt(quotesList.size());
        randomQuote = quotesList.get(randomIndex);
        setQuote(randomQuote);
    }

    /**
     * Paints the background from the given theme. A "random" theme gets only plain white, or black
     * in dark mode, because the real theme is picked later by getThemeLoad.
     */
    public void loadTheme(Theme theme) {
        int color;
        if (theme != null && theme.getName().equals("random")) {
            color = Color.parseColor("#FFFFFF");
            if (SettingsManager.isDarkMode())
                color = Color.parseColor("#000000");
            bg.setImageResource(0);
            bg.setBackgroundColor(color);
        } else {
            // A null theme or one with no background color is replaced by the default theme, which
            // is also saved.
            if (theme == null || theme.getBackgroundColor() == null) {
                theme = getDefaultTheme();
                ThemeManager.saveThemeData(theme);
            }

            // Default in dark mode uses #151515 here, while changeIconTint and setFavoriteStatus
            // use #1A1C1E.
            if(theme.getName().equals("Default") && SettingsManager.isDarkMode()) {
                theme.setBackgroundColor("#151515");
                theme.setTextColor("#FFFFFF");
            }

            color = Color.parseColor(theme.getBackgroundColor());

            // A user image path wins over a bundled drawable name; the background color is still
            // set under the user image.
            if (theme.getImagePath() != null) {
                bg.setImageResource(0);
                bg.setBackgroundColor(color);
                bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Bitmap bitmap = FileChooserUtils.getBitmapOwn(theme.getImagePath());
                bg.setImageBitmap(bitmap);
            } else if (theme.getBackgroundImageName() != null) {
                int backgroundID = getResources().getIdentifier(theme.getBackgroundImageName(), "drawable", getPackageName());
                bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bg.setImageResource(backgroundID);
            } else {
                bg.setImageResource(0);
                bg.setBackgroundColor(color);
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Removes read quotes from quotesList, then does a partial shuffle that keeps the file order
     * roughly intact.
     */
    public void removeReadQuotesAndSort() {
        ArrayList<String> readQuotes = QuotesManager.getReadQuotes();
        if (readQuotes != null) {
            quotesList.removeAll(readQuotes);
        }


        // Mezcla parcial: cada cita se inserta hasta 10 posiciones antes del final
        int maxOffset = 10;
        ArrayList<String> quotesListNew = new ArrayList<>();
        ArrayList<String> newList = new ArrayList<>();
        quotesListNew.addAll(quotesList);
        // Works on a copy, so quotesList stays unchanged until newList is complete.
        for (String text : quotesListNew) {
            int max = Math.min(maxOffset, newList.size());
            int rnd = 0;
            if (max != 0) {
                rnd = new Random().nextInt(max);
            }
            // Each quote goes in between 0 and 9 places before the end. For [A, B, C]: A is placed
            // at 0; B has max 1, so rnd is 0 and it goes to index 1; C has max 2, so it goes to
            // index 2 or 1, giving [A, B, C] or [A, C, B].
            newList.add(Math.max(0, newList.size() - rnd), text);
        }
        quotesList.clear();
        quotesList.addAll(newList);
    }

    /**
     * Works out the icon color the same way as changeIconTint, then shows a filled or an outline
     * heart drawable as the background of ivFavorite, tinted by MULTIPLY.
     */
    public void setFavoriteStatus() {
        Theme t = getThemeLoad();

        if (t == null) {
            t = getDefaultTheme();
            ThemeManager.saveThemeData(t);
        } else if (t.getName().equals("Default") && SettingsManager.isDarkMode()) {
            t.setBackgroundColor("#1A1C1E");
            t.setTextColor("#FFFFFF");
        }

        int iconColor;
        if (t.getTextColor() != null) {
            iconColor = android.graphics.Color.parseColor(t.getTextColor());
        } else if (t.getTextColors() != null) {
            iconColor = android.graphics.Color.parseColor(t.getTextColors().get(0));
        } else {
            iconColor = android.graphics.Color.parseColor("#ffffff");
        }

        // The image itself is cleared to transparent tint and filter, so only the background
        // drawable set below is visible.
        ivFavorite.setBackgroundResource(0);
        ivFavorite.setBackground(null);
        ImageViewCompat.setImageTintList(ivFavorite, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.transparent)));
        ivFavorite.setColorFilter(ContextCompat.getColor(this, R.color.transparent), PorterDuff.Mode.MULTIPLY);
        // With an empty quote the icon stays blank, because no heart is drawn.
        if (!randomQuote.isEmpty()) {
            if (FavoritesManager.isFavorite(randomQuote)) {
                Drawable d = ContextCompat.getDrawable(this, R.drawable.ic_favorite_full_line);
                d.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
                ivFavorite.setBackground(d);
            } else {
                Drawable d = ContextCompat.getDrawable(this, R.drawable.ic_favorites_line);
                d.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
                ivFavorite.setBackground(d);
            }
        }
    }

    /**
     * Applies the theme's colors, alignment, caps, auto text size, shadow and typeface to
     * txtQuote, and returns the quote with per-character colors for themes with a color list.
     */
    public SpannableString setTextStyle(Theme theme, String textQuote) {

        SpannableString ss = new SpannableString(textQuote);
        if (theme.getTextColor() != null) {
            int color = Color.parseColor(theme.getTextColor());
            txtQuote.setTextColor(color);
        }
        if (theme.getTextColors() != null) {
            int colorIndex = 0;
            // Colors cycle per character: with three colors, characters 0, 1 and 2 get colors 0, 1
            // and 2, and character 3 gets color 0 again.
            for (int i = 0; i < ss.length(); i++) {
                ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor(theme.getTextColors().get(colorIndex)));
                ss.setSpan(fcs, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                colorIndex++;
                if (colorIndex >= theme.getTextColors().size()) {
                    colorIndex = 0;
                }
            }
        }
        // Only left alignment is set here; other themes keep whatever gravity the view already
        // has.
        if (theme.isLeftAligned()) {
            txtQuote.setGravity(Gravity.LEFT);
        }
        if (theme.isCapitalized()) {
            txtQuote.setAllCaps(true);
        } else {
            txtQuote.setAllCaps(false);
        }
        if (theme.isSmallText()) {
            // Small text sizes between 8 px and the small dimen; otherwise between 12 px and the
            // normal dimen, in 1 px steps.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txtQuote,
                    8, (int) getResources().getDimension(R.dimen.max_size_quote_small_text),
                    1, TypedValue.COMPLEX_UNIT_PX);
        } else {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(txtQuote,
                    12, (int) getResources().getDimension(R.dimen.max_size_quote),
                    1, TypedValue.COMPLEX_UNIT_PX);
        }

        if (theme.getShadowColor() != null) {
            // The shadow radius scales with the current text size: 48 px text gives an 8 px
            // radius, with no offset.
            float shadowRadius = txtQuote.getTextSize() / 6;
            float shadowOffset = 0;

            if (theme.isSideShadow()) {
            }

            txtQuote.setShadowLayer(
                    shadowRadius,
                    shadowOffset,
                    shadowOffset,
                    Color.parseColor(theme.getShadowColor()));
        } else {
            txtQuote.setShadowLayer(
                    0,
                    0,
                    0,
                    R.color.transparent);
        }
        // The typeface comes from the theme and needs this context.
        Typeface typeface = theme.getTypeface(this);
        txtQuote.setTypeface(typeface);
        txtQuote.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        return ss;
    }

    /**
     * A "random" saved theme is replaced once by a theme drawn from the app's themes, leaving out
     * the first entry; the cached result is reused afterwards.
     */
    private Theme getThemeLoad() {
        if (themeLoad == null) {
            themeLoad = ThemeManager.getTheme();
            if (themeLoad.getName().equals("random")) {
                ArrayList<Theme> themes = new ArrayList<>();
                themes.addAll(AppDataManager.getThemes(this));
                themes.remove(0);
                int size = themes.size();
                int rnd = new Random().nextInt(size);
                themeLoad = themes.get(rnd);
            }
        }
        return themeLoad;
    }
}
