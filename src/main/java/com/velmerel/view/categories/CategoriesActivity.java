/*
 * Runs the category picker screen: a list of quote categories, grouped into sections or shown as a
 * flat two-column grid when the language setting is "es", plus a search box that filters
 * categories and counts matching quotes. A category tap goes through openCategory or
 * categorySearchClick. Depending on premium state and the category id, the tap selects the
 * category, opens the premium screen, offers an external app, or offers an ad that grants
 * temporary premium. A selection is stored through CategoryManager and returned to the caller as
 * RESULT_OK before the screen finishes. currentCategory carries the tapped category from the tap
 * handlers into the dialogs and ad callbacks.
 */
package com.velmerel.view.categories;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import app.base.BaseActivity;
import com.velmerel.Quotes;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.CategoryManager;
import com.velmerel.managers.FavoritesManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.OwnQuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Information;
import com.velmerel.model.Section;
import com.velmerel.motivation.R;
import com.velmerel.receivers.NetworkChangeReceiver;
import com.velmerel.utils.Utils;
import com.velmerel.view.categories.adapters.CategoriesAdapter;
import com.velmerel.view.categories.adapters.CategoriesSearchAdapter;
import com.velmerel.view.categories.adapters.SectionsAdapter;
import com.velmerel.view.favorites.FavoritesActivity;
import com.velmerel.view.menu.YourOwnEmptyActivity;
import com.velmerel.view.premium.PremiumActivity;
import com.velmerel.view.search.QuotesSearchActivity;
import com.velmerel.view.search.adapters.SuggestionsAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.stream.Collectors;

/**
 * Implements four adapter callbacks, so grid taps, section taps, search-result taps and suggestion
 * taps all arrive here. Each one funnels into the same category gate or into the search.
 */
public class CategoriesActivity extends BaseActivity implements CategoriesAdapter.RecyclerViewClickListener, SuggestionsAdapter.Callback, CategoriesSearchAdapter.RecyclerViewClickListener, SectionsAdapter.Callback {

    /**
     * Request code for every launch of PremiumActivity. onActivityResult uses it to refresh the
     * category lists after a purchase.
     */
    public static final int PREMIUM_PURCHASED = 3;
    /**
     * Request code for CategoriesOwnMixActivity. A RESULT_OK under this code makes this screen
     * finish with the own mix selected.
     */
    public static final int CATEGORIES_OWN_MIX = 4;
    private ImageView ivClose;
    private RecyclerView listCategories, listCategoriesSearch, listSuggestions;
    private TextView txtUnlockAll;
    private CategoriesAdapter mCategoriesAdapter;
    /**
     * Holds mixed entries, Section objects and Category objects. In the sections layout it holds
     * only Section objects, or bare categories when there are no sections. It is appended to and
     * never cleared, so each load function assumes it starts empty.
     */
    private ArrayList<Object> listCategoriesSections = new ArrayList<>();
    private View linearDivider;
    private NetworkChangeReceiver myReceiver;
    private ImageView imgSearch, imgClearSearch, imgArrowSearchQuotes, imgLockSearch;
    private EditText editSearch;
    private TextView txtSuggestions, txtQuotesSearch;
    private TextView txtMakeYourMix;
    private RewardedAd mRewardedVideoAd;
    /**
     * Set false when a rewarded load starts and true only in onAdLoaded. watchAd reads it to
     * choose between the rewarded ad and the interstitial fallback.
     */
    private boolean mRewardedVideoAdLoaded = false;
    private AppCompatDialog rewardedDialog, downloadAppDialog;
    /**
     * Chosen by loadDarkMode before any dialog is built. Both dialogs read it when they are
     * created.
     */
    private int dialogStyle = R.style.DialogStyleLight;
    private RelativeLayout relativeSearch;
    private LinearLayout linearSuggestions, linearEmpty, linearCategories, linearSearch, linearSearchQuotes;
    private ArrayList<String> mSearchQuotes = new ArrayList<>();
    private ArrayList<Category> mSearchCategories = new ArrayList<>();
    /**
     * Every line of every readable raw category file, filled by initQuotesCategories. doSearch
     * only counts matches against this list and never lists them.
     */
    private ArrayList<String> allQuotes = new ArrayList<>();
    private ArrayList<Category> allCategories = new ArrayList<>();
    private ArrayList<String> mSuggestions = new ArrayList<>();
    private SuggestionsAdapter mSuggestionsAdapter;
    private CategoriesSearchAdapter categoriesSearchAdapter;
    /**
     * The last tapped category. The premium extras, the dialog image, the analytics events and
     * both ad reward callbacks all read it, so it must be set before any of them run.
     */
    private Category currentCategory;
    private SectionsAdapter sectionsAdapter;
    /**
     * The query doSearch filters by. It is copied from the text box only when a search is
     * triggered, and reset to empty by resetSearchUi.
     */
    private String searchText = "";
    private InterstitialAd facebookInterstitialAd;
    private NestedScrollView scroll;

    /**
     * Guard against launching a second screen from a fast double tap. Guarded launches set it
     * false, and onActivityResult sets it back to true.
     */
    private boolean buttonsActive = true;

    /**
     * On focus gain, fades the suggestions panel in from alpha 0 and hides the category lists. On
     * focus loss, restores the categories and hides both suggestions and the clear icon.
     */
    private void animationSuggestions(boolean showAnim) {
        if (showAnim) {
            linearSuggestions.setVisibility(View.VISIBLE);
            linearSuggestions.setAlpha(0f);
            linearSuggestions.animate().alpha(1.0f).setListener(null);

            imgClearSearch.setVisibility(View.VISIBLE);
            linearCategories.setVisibility(View.GONE);
        } else {
            linearCategories.setVisibility(View.VISIBLE);
            linearSuggestions.setVisibility(View.GONE);
            imgClearSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Must run first in onCreate, because setListeners, loadDarkMode and loadData all dereference
     * these view fields.
     */
    private void bindUi() {
        ivClose = findViewById(R.id.ivClose);
        listCategories = findViewById(R.id.listCategories);
        txtUnlockAll = findViewById(R.id.txtUnlockAll);
        linearDivider = findViewById(R.id.linearDivider);
        txtMakeYourMix = findViewById(R.id.txtMakeYourMix);
        scroll = findViewById(R.id.scroll);
        imgSearch = findViewById(R.id.imgSearch);
        editSearch = findViewById(R.id.editSearch);
        imgClearSearch = findViewById(R.id.imgClearSearch);
        linearSuggestions = findViewById(R.id.linearSuggestions);
        txtSuggestions = findViewById(R.id.txtsuggestions);
        listSuggestions = findViewById(R.id.listSuggestions);
        relativeSearch = findViewById(R.id.relativeSearch);
        linearEmpty = findViewById(R.id.linearEmpty);
        listCategoriesSearch = findViewById(R.id.listCategoriesSearch);
        linearCategories = findViewById(R.id.linearCategories);
        linearSearch = findViewById(R.id.linearSearch);
        imgArrowSearchQuotes = findViewById(R.id.imgArrowSearchQuotes);
        linearSearchQuotes = findViewById(R.id.linearSearchQuotes);
        imgLockSearch = findViewById(R.id.imgLockSearch);
        txtQuotesSearch = findViewById(R.id.txtQuotesSearch);
        // Makes the search bar visible whatever the layout's default is.
        linearSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the unlock prompts and never shows them again. It runs once, from loadData.
     */
    private void changePremiumVisibility() {
        if (SettingsManager.isPremium()) {
            txtUnlockAll.setVisibility(View.GONE);
            imgLockSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Registered here and unregistered in onDestroy. prepareRewarded must therefore run exactly
     * once per instance, or the unregister call has no matching registration.
     */
    private void createNetworkChangeBroadcastReceiver() {
        myReceiver = new NetworkChangeReceiver(CategoriesActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(myReceiver, intentFilter);
    }

    /**
     * Filters allQuotes and allCategories with a case-insensitive substring test on searchText. It
     * then switches the screen to either the empty state or the results state and logs the query
     * with its category count. Only the matching categories are listed; the matching quotes are
     * shown as a count in the tappable quotes row.
     */
    private void doSearch() {
        MixpanelManager.registerAction("Searched", null, null);
        this.mSearchQuotes = new ArrayList<>();
        // On API 24 and up the stream keeps duplicate quote lines. The loop for older versions
        // skips a quote already in the results, either exactly or in its lowercased form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.mSearchQuotes = (ArrayList<String>) this.allQuotes.stream().filter(s -> s.toLowerCase().contains(searchText.toLowerCase())).collect(Collectors.toList());
        } else {
            for (String quote : this.allQuotes) {
                if (quote.toLowerCase().contains(searchText.toLowerCase()) && !mSearchQuotes.contains(quote) && !mSearchQuotes.contains(quote.toLowerCase())) {
                    this.mSearchQuotes.add(quote);
                }
            }
        }
        this.mSearchCategories = new ArrayList<>();
        // Category matches are deduplicated through Category.equals via contains.
        for (Category category : this.allCategories) {
            if (category.getTitle().toLowerCase().contains(searchText.toLowerCase()) && !this.mSearchCategories.contains(category)) {
                this.mSearchCategories.add(category);
            }
        }
        listSuggestions.setVisibility(View.GONE);
        txtSuggestions.setVisibility(View.GONE);
        imgClearSearch.setVisibility(View.VISIBLE);
        // If neither list matched, only the empty panel stays visible and both result views are
        // hidden.
        if (mSearchQuotes.isEmpty() && mSearchCategories.isEmpty()) {
            listCategories.setVisibility(View.GONE);
            linearSearchQuotes.setVisibility(View.GONE);
            listCategoriesSearch.setVisibility(View.GONE);
            linearEmpty.setVisibility(View.VISIBLE);
        } else {
            linearEmpty.setVisibility(View.GONE);
            listCategories.setVisibility(View.GONE);
            listCategoriesSearch.setVisibility(View.VISIBLE);

            // The adapter is created in loadData, so a search before loadData only fills the list
            // and changes nothing on screen.
            if (this.categoriesSearchAdapter != null) {
                categoriesSearchAdapter.updateItems(mSearchCategories);
            }

            linearSearchQuotes.setVisibility(View.VISIBLE);
            // Queries of two characters or fewer get the short-query message without the arrow.
            // The row's click handler likewise ignores them. For example, "go" shows the short
            // message, while "love" with 1 match, 1500 matches or 40 matches picks the one,
            // more-than-1000 or count string respectively.
            if (editSearch.getText().toString().length() <= 2) {
                txtQuotesSearch.setText(getString(R.string.quotes_search_small));
                imgArrowSearchQuotes.setVisibility(View.GONE);
            } else {
                imgArrowSearchQuotes.setVisibility(View.VISIBLE);
                if (mSearchQuotes.size() == 1) {
                    txtQuotesSearch.setText(getString(R.string.quotes_search_one, editSearch.getText().toString()));
                } else if (mSearchQuotes.size() > 1000) {
                    txtQuotesSearch.setText(getString(R.string.quotes_search_more_1000, editSearch.getText().toString()));
                } else {
                    txtQuotesSearch.setText(getString(R.string.quotes_search_multiple, mSearchQuotes.size(), editSearch.getText().toString()));
                }
            }
        }
        ArrayList<String> properties = new ArrayList<>();
        ArrayList<String> valuesProperties = new ArrayList<>();
        properties.add("Text");
        valuesProperties.add(searchText.toLowerCase());
        // Results reports only the number of matching categories, not matching quotes.
        properties.add("Results");
        valuesProperties.add("" + mSearchCategories.size());

        MixpanelManager.registerActionMixPanelParams("Searched", properties, valuesProperties);

    }

    private void goCategoriesOwnMixActivity() {
        if (buttonsActive) {
            buttonsActive = false;
            startActivityForResult(new Intent(this, CategoriesOwnMixActivity.class), CATEGORIES_OWN_MIX);
        }
    }

    /**
     * Passes currentCategory's id as an extra, so callers must set currentCategory first.
     */
    private void goPremiumActivity() {
        if (buttonsActive) {
            buttonsActive = false;
            Intent intent = new Intent(this, PremiumActivity.class);
            intent.putExtra("origin", "Categories Search");
            intent.putExtra("extra_category", currentCategory.getId());
            intent.putExtra("extra_suborigin", "Categories - Click");
            startActivityForResult(intent, PREMIUM_PURCHASED);
        }
    }

    /**
     * Closes the soft keyboard using the window token of the given view; the view must be attached
     * for the token to be valid.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Loads every category's quotes into memory for search. Each category id is looked up as a raw
     * resource name, and each line of that file becomes one quote. It reads the files
     * synchronously during onCreate.
     */
    private void initQuotesCategories() {
        Information information = AppDataManager.getInformation(this);
        this.allCategories.addAll(information.getCategories());
        for (Category category : this.allCategories) {
            try {
                // getIdentifier returns 0 when no raw resource has that name, so categories
                // without a file contribute no quotes.
                int idResource = getResources().getIdentifier(category.getId(), "raw", getPackageName());
                if (!category.getId().equals("favorites") && idResource != 0) {
                    InputStream inputStream = getResources().openRawResource(idResource);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        this.allQuotes.add(line);
                    }
                    reader.close();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dark mode switches the dialog style and tints and recolors the search bar, then returns
     * early. Light mode only sets the dialog style and tints the close icon.
     */
    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            this.dialogStyle = R.style.DialogStyleDark;
            ImageViewCompat.setImageTintList(this.ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(this.ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(this.imgSearch, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.grey)));
            this.relativeSearch.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));
            this.editSearch.setTextColor(getResources().getColor(android.R.color.white));
            this.editSearch.setHintTextColor(getResources().getColor(android.R.color.white));
            return;
        }
        this.dialogStyle = R.style.DialogStyleLight;
        ImageViewCompat.setImageTintList(this.ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
    }

    /**
     * Builds the flat list for the grid layout. Every section except the one named "Categories"
     * contributes a header entry followed by its categories; the "Categories" section adds its
     * categories without a header. For example, sections Popular(a,b) and Categories(c) give
     * [Popular, a, b, c]. Without sections, the categories are added in their given order.
     */
    private void loadSectionsAndCategories() {
        Information information = AppDataManager.getInformation(this);
        HashMap<String, Category> categoriesHashMap = new HashMap<>();
        ArrayList<Category> categories = information.getCategories();
        ArrayList<Section> arrayListSections = information.getSections();

        // Maps ids to categories so sections, which store only ids, can be resolved; with
        // duplicate ids the later category wins.
        for (Category category : categories) {
            categoriesHashMap.put(category.getId(), category);
        }

        if (!arrayListSections.isEmpty()) {
            for (Section section : arrayListSections) {
                if (!section.getName().equals("Categories")) {
                    listCategoriesSections.add(section);
                }
                for (String categoryId : section.getCategoriesId()) {
                    listCategoriesSections.add(categoriesHashMap.get(categoryId));
                }
            }
        } else {
            listCategoriesSections.addAll(categories);
        }

        if (mCategoriesAdapter != null) {
            mCategoriesAdapter.updateItems(listCategoriesSections);
        }
    }

    /**
     * Builds the list for the sections layout. Each section collects its resolved categories
     * through addCategoryToSection, and only the Section objects go into the list. Padding is
     * removed from the list, presumably because each section row spaces itself.
     */
    private void loadSectionsAndCategoriesHorizontal() {
        listCategories.setPadding(0, 0, 0, 0);
        Information information = AppDataManager.getInformation(this);
        HashMap<String, Category> categoriesHashMap = new HashMap<>();
        ArrayList<Category> categories = information.getCategories();
        ArrayList<Section> arrayListSections = information.getSections();

        for (Category category : categories) {
            categoriesHashMap.put(category.getId(), category);
        }

        if (!arrayListSections.isEmpty()) {
            for (Section section : arrayListSections) {
                for (String categoryId : section.getCategoriesId()) {
                    // addCategoryToSection is called on the Section objects held by the
                    // information object, so running this twice would add each category to its
                    // section twice.
                    section.addCategoryToSection(categoriesHashMap.get(categoryId));
                }
                listCategoriesSections.add(section);
            }
        } else {
            listCategoriesSections.addAll(categories);
        }

        if (sectionsAdapter != null) {
            sectionsAdapter.updateItems(listCategoriesSections);
        }
    }

    /**
     * Fills the suggestion list from a string-array resource. The adapter reports taps through
     * onSuggestionClick with a position into mSuggestions.
     */
    private void loadSuggestions() {
        this.mSuggestions.addAll(Arrays.asList(getResources().getStringArray(R.array.suggestions)));
        this.mSuggestionsAdapter = new SuggestionsAdapter(this.mSuggestions, this, this);
        this.listSuggestions.setLayoutManager(new LinearLayoutManager(this));
        this.listSuggestions.setAdapter(this.mSuggestionsAdapter);
    }

    /**
     * Gate for a tap in the main list. The default and favorites categories (each with the
     * language-file suffix), the own quotes category, and every category for premium users go
     * straight to goBackAndLoadCategory. For other users a locked category opens the premium
     * screen, "funny" and the two affirmation ids offer an external app, and the rest show the
     * ad-or-premium dialog unless temporary premium is active.
     */
    private void openCategory(Category category) {
        currentCategory = category;
        MixpanelManager.registerAction("Category Touched", "Category", this.currentCategory.getId());
        if (!this.currentCategory.getId().equalsIgnoreCase(getString(R.string.default_category) + SettingsManager.getLanguageFiles()) && !this.currentCategory.getId().equalsIgnoreCase(getString(R.string.favorites_category) + SettingsManager.getLanguageFiles()) && !this.currentCategory.getId().equalsIgnoreCase(getString(R.string.own_quotes_category)) && !SettingsManager.isPremium()) {
            if (!this.currentCategory.isFree()) {
                goPremiumActivity();
            } else if (this.currentCategory.getId().equals("funny")) {
                showDownloadAppDialog("com.velmerel.jokes", category);
            } else if (this.currentCategory.getId().equals("affirmations") || this.currentCategory.getId().equals("affirmations_es")) {
                showDownloadAppDialog("com.velmerel.iam", category);
            } else if (!this.currentCategory.isFree() || !SettingsManager.isTemporalPremium()) {
                showRewardedOrPremiumDialog();
            } else {
                goBackAndLoadCategory(this.currentCategory);
            }
        } else {
            goBackAndLoadCategory(this.currentCategory);
        }
    }

    /**
     * Preloads both ad sources so one may be ready when the dialog's watch button is pressed. It
     * also starts listening for connectivity changes.
     */
    private void prepareRewarded() {
        loadRewardedVideoAd();
        createNetworkChangeBroadcastReceiver();
        facebookInterstitialAd = Quotes.getFacebookInterstitialAd();
        requestNewFacebookInterstitial();
    }

    /**
     * The listener grants temporary premium when the interstitial is dismissed, then loads the
     * next interstitial so a later tap has one ready. It does nothing when the app-level instance
     * is null.
     */
    private void requestNewFacebookInterstitial() {
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.loadAd(facebookInterstitialAd.buildLoadAdConfig().withAdListener(new AbstractAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if (rewardedDialog != null && !isFinishing()) {
                        rewardedDialog.dismiss();
                    }
                    requestNewFacebookInterstitial();
                    MixpanelManager.registerAction("Categories - Watched Rewarded Ad", null, null);
                    // Temporary premium must be started before goBackAndLoadCategory; the category
                    // it returns to is one that needs premium.
                    Quotes.startTemporalPremium();
                    goBackAndLoadCategory(currentCategory);
                }
            }).withCacheFlags(CacheFlag.ALL).build());
        }
    }

    /**
     * Wires every control. All handlers read view fields, so this must run after bindUi.
     */
    private void setListeners() {
        ivClose.setOnClickListener(v -> finish());

        // Opens the premium screen without the buttonsActive guard.
        txtUnlockAll.setOnClickListener(view -> {
            Intent intent = new Intent(this, PremiumActivity.class);
            intent.putExtra("origin", "Category");
            intent.putExtra("extra_suborigin", "Categories - Unlock all");
            startActivityForResult(intent, PREMIUM_PURCHASED);
        });

        // The divider under the header shows only once the list has scrolled away from the top.
        scroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (scroll.getScrollY() == 0) {
                linearDivider.setVisibility(View.GONE);
            } else {
                linearDivider.setVisibility(View.VISIBLE);
            }
        });

        txtMakeYourMix.setOnClickListener(view -> {
            MixpanelManager.registerAction("Category mix touched", null, null);
            if (SettingsManager.isPremium()) {
                goCategoriesOwnMixActivity();
            } else {
                Intent intent = new Intent(this, PremiumActivity.class);
                intent.putExtra("origin", "Category");
                intent.putExtra("extra_suborigin", "Categories - Make own mix");
                startActivityForResult(intent, PREMIUM_PURCHASED);
            }
        });

        imgClearSearch.setOnClickListener(view -> resetSearchUi());

        // The IME search action runs a search only when the box has text. It returns true either
        // way so the action is consumed rather than passed on.
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (editSearch.getText().toString().length() != 0) {
                    searchText = editSearch.getText().toString();
                    hideKeyboardFrom(CategoriesActivity.this, editSearch);
                    doSearch();
                }
                return true;
            }
            return false;
        });

        editSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Search while typing runs only on API 24 and up, and only when the change inserted at
            // least three characters at once. Typing one key at a time (count 1) returns early,
            // but pasting text or filling a suggestion triggers it.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || s.toString().isEmpty() || count < 3) {
                    return;
                }
                searchText = s.toString();
                doSearch();
            }
        });

        editSearch.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                animationSuggestions(true);
            } else {
                animationSuggestions(false);
            }
        });

        // The quotes row needs more than two characters. Premium users open the full quote search
        // with the current text; other users go to the premium screen.
        linearSearchQuotes.setOnClickListener(v -> {
            if (editSearch.getText().toString().length() > 2) {
                if (SettingsManager.isPremium()) {
                    Intent intent = new Intent(this, QuotesSearchActivity.class);
                    intent.putExtra(app.util.IntentExtras.SEARCH_TEXT, editSearch.getText().toString());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, PremiumActivity.class);
                    intent.putExtra("origin", "Category");
                    intent.putExtra("extra_suborigin", "Categories - Search Quote");
                    startActivityForResult(intent, PREMIUM_PURCHASED);
                }
            }
        });
    }

    /**
     * Cancel still selects the category and returns RESULT_OK, so declining the download keeps the
     * choice. Only "com.velmerel.iam" gets the iam texts and image, and any other package gets the
     * jokes ones.
     */
    private void showDownloadAppDialog(String packageName, Category category) {
        // Built anew on each call and stored in the field, so the cancel handler dismisses the
        // dialog it belongs to.
        MixpanelManager.registerAction("Categories - Alert Show", null, null);
        downloadAppDialog = new AppCompatDialog(this, dialogStyle);
        downloadAppDialog.setContentView(R.layout.dialog_download_app);
        downloadAppDialog.setCanceledOnTouchOutside(true);
        TextView cancel = downloadAppDialog.findViewById(R.id.cancel);
        LinearLayout linearDialog = downloadAppDialog.findViewById(R.id.linearDialog);
        TextView txtNameApp = downloadAppDialog.findViewById(R.id.txtNameApp);
        TextView txtMessageApp = downloadAppDialog.findViewById(R.id.txtMessageApp);
        ImageView imgDownload = downloadAppDialog.findViewById(R.id.imgDownload);
        Button btnDownload = downloadAppDialog.findViewById(R.id.btnDownload);

        if (SettingsManager.isDarkMode()) {
            linearDialog.setBackground(getResources().getDrawable(R.drawable.bg_rounded_corners_dark));
        }
        // The window width is forced to full screen width after setContentView, otherwise the
        // dialog would wrap its content.
        Window window = downloadAppDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        if (packageName.equals("com.velmerel.iam")) {
            txtNameApp.setText(getString(R.string.download_iam));
            txtMessageApp.setText(getString(R.string.download_iam_message));
            imgDownload.setImageResource(R.drawable.img_download_iam);
        } else {
            txtNameApp.setText(getString(R.string.download_jokes));
            txtMessageApp.setText(getString(R.string.download_jokes_message));
            imgDownload.setImageResource(R.drawable.img_download_jokes);
        }

        // openApp either launches the installed app or falls back to its store page; the dialog
        // stays open in both cases.
        btnDownload.setOnClickListener(v -> openApp(packageName));

        cancel.setOnClickListener(v -> {
            downloadAppDialog.dismiss();
            CategoryManager.setCategorySelected(category.getId());
            CategoryManager.clearCategoriesOwnMix();
            MixpanelManager.registerAction("Selected Category", "Category", currentCategory.getId());
            setResult(RESULT_OK, new Intent());
            finish();
        });

        // Showing a dialog on a closing activity can throw, so it is shown only while the activity
        // is not finishing.
        if (!downloadAppDialog.isShowing() && !this.isFinishing()) {
            downloadAppDialog.show();
        }
    }

    /**
     * Offers the current category through an ad or premium. The category image is looked up in
     * drawables by the category id, so currentCategory must be set before this runs.
     */
    private void showRewardedOrPremiumDialog() {
        MixpanelManager.registerAction("Categories - Alert Show", null, null);
        rewardedDialog = new AppCompatDialog(this, this.dialogStyle);
        rewardedDialog.setContentView(R.layout.dialog_click_category);
        rewardedDialog.setCanceledOnTouchOutside(true);
        Button watchAd = rewardedDialog.findViewById(R.id.watchAd);
        Button goPremium = rewardedDialog.findViewById(R.id.goPremium);
        TextView cancel = rewardedDialog.findViewById(R.id.cancel);
        LinearLayout linearDialog = rewardedDialog.findViewById(R.id.linearDialog);
        ImageView imgCategory = rewardedDialog.findViewById(R.id.imgCategory);

        if (SettingsManager.isDarkMode()) {
            linearDialog.setBackground(getResources().getDrawable(R.drawable.bg_rounded_corners_dark));
        }

        String idCategory = currentCategory.getId();
        int resourceImage = getResources().getIdentifier(idCategory, "drawable", getPackageName());
        imgCategory.setImageResource(resourceImage);

        Window window = this.rewardedDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Prefers the rewarded ad, falls back to a loaded, still-valid interstitial, and otherwise
        // logs and shows a toast. Each ad path grants temporary premium in its own callback.
        watchAd.setOnClickListener(v -> {
            MixpanelManager.registerAction("Show Ad", null, null);
            MixpanelManager.registerAction("Rewarded Ad", null, null);
            if (mRewardedVideoAdLoaded) {
                showRewardedVideoAd();
            } else if (facebookInterstitialAd.isAdLoaded() && !facebookInterstitialAd.isAdInvalidated()) {
                facebookInterstitialAd.show();
            } else {
                MixpanelManager.registerAction("Categories - No Ad Available", null, null);
                Toast.makeText(CategoriesActivity.this, getString(R.string.ad_not_loaded), Toast.LENGTH_LONG).show();
            }
        });

        // Guarded by buttonsActive and closes the dialog after launching, so a second tap cannot
        // open the premium screen twice.
        goPremium.setOnClickListener(v -> {
            if (buttonsActive) {
                buttonsActive = false;
                Intent intent = new Intent(this, PremiumActivity.class);
                intent.putExtra("origin", "Category");
                intent.putExtra("extra_suborigin", "Categories - Rewarded");
                startActivityForResult(intent, PREMIUM_PURCHASED);
                rewardedDialog.dismiss();
            }

        });

        cancel.setOnClickListener(v -> rewardedDialog.dismiss());

        if (!this.rewardedDialog.isShowing() && !this.isFinishing()) {
            this.rewardedDialog.show();
        }
    }

    /**
     * Same gate as openCategory, applied to a tap in the search grid; position indexes
     * mSearchCategories. Here the locked-category branch builds its premium intent inline with
     * origin "Category" instead of calling goPremiumActivity.
     */
    @Override
    public void categorySearchClick(View v, int position) {
        currentCategory = mSearchCategories.get(position);
        ArrayList<String> properties = new ArrayList<>();
        ArrayList<String> valuesProperties = new ArrayList<>();
        properties.add("Category");
        valuesProperties.add(currentCategory.getId());
        properties.add("Text");
        valuesProperties.add(searchText.toLowerCase());

        MixpanelManager.registerAction("Category Touched", "Category", currentCategory.getId());

        if (!this.currentCategory.getId().equalsIgnoreCase(getString(R.string.default_category) + SettingsManager.getLanguageFiles()) && !this.currentCategory.getId().equalsIgnoreCase(getString(R.string.favorites_category) + SettingsManager.getLanguageFiles()) && !this.currentCategory.getId().equalsIgnoreCase(getString(R.string.own_quotes_category)) && !SettingsManager.isPremium()) {
            if (!this.currentCategory.isFree()) {
                Intent intent = new Intent(this, PremiumActivity.class);
                intent.putExtra("origin", "Category");
                intent.putExtra("extra_category", currentCategory.getId());
                intent.putExtra("extra_suborigin", "Categories - Click");
                startActivityForResult(intent, PREMIUM_PURCHASED);
            } else if (this.currentCategory.getId().equals("funny")) {
                showDownloadAppDialog("com.velmerel.jokes", currentCategory);
            } else if (this.currentCategory.getId().equals("affirmations") || this.currentCategory.getId().equals("affirmations_es")) {
                showDownloadAppDialog("com.velmerel.iam", currentCategory);
            } else if (!this.currentCategory.isFree() || !SettingsManager.isTemporalPremium()) {
                showRewardedOrPremiumDialog();
            } else {
                goBackAndLoadCategory(this.currentCategory);
            }
        } else {
            goBackAndLoadCategory(this.currentCategory);
        }
    }

    /**
     * Final step of a selection. A null category just finishes with no result. Empty favorites or
     * empty own quotes open their own screens and keep this one open. "funny" and the affirmation
     * ids reopen the download dialog. Any other category is stored as selected, the own mix is
     * cleared, and the activity finishes with RESULT_OK.
     */
    public void goBackAndLoadCategory(Category category) {
        if (category != null) {
            MixpanelManager.registerAction("Selected Category", "Category", currentCategory.getId());
            if (category.getId().equals(getString(R.string.favorites_category) + SettingsManager.getLanguageFiles()) && FavoritesManager.getFavorites().isEmpty()) {
                startActivity(new Intent(this, FavoritesActivity.class));
            } else if (category.getId().equals(getString(R.string.own_quotes_category)) && OwnQuotesManager.getAllQuotes().isEmpty()) {
                startActivity(new Intent(this, YourOwnEmptyActivity.class));
            } else if (category.getId().equals("funny")) {
                showDownloadAppDialog("com.velmerel.jokes", category);
            } else if (category.getId().equals("affirmations") || currentCategory.getId().equals("affirmations_es")) {
                showDownloadAppDialog("com.velmerel.iam", category);
            } else {
                CategoryManager.setCategorySelected(category.getId());
                CategoryManager.clearCategoriesOwnMix();
                setResult(RESULT_OK, new Intent());
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Passes null to setCategorySelected so no single category stays selected, then returns
     * RESULT_OK. It is reached only after the own-mix screen reports success.
     */
    public void goBackAndLoadOwnMix() {
        CategoryManager.setCategorySelected(null);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Chooses the layout by language. "es" gets a two-column grid of the flat list. Every other
     * language gets a vertical list of SectionsAdapter rows. The search grid is two columns in
     * both. It then fills the chosen list, hides premium prompts and loads suggestions.
     */
    public void loadData() {
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this.getApplicationContext(), 2);
        GridLayoutManager searchGridLayoutManager = new GridLayoutManager(this.getApplicationContext(), 2);
        if (!SettingsManager.getLanguage().equalsIgnoreCase("es")) {
            this.listCategories.setLayoutManager(new LinearLayoutManager(this));
            this.listCategories.setNestedScrollingEnabled(false);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The section item size starts as 4% of the screen width in pixels, for example 43.2
            // for a 1080-pixel screen, and that value is passed to Utils.convertDpToPixel before
            // it reaches SectionsAdapter.
            float widthPXCategory = (float) (metrics.widthPixels * 0.04);
            int widthCategoryInDP = Utils.convertDpToPixel(widthPXCategory, this);
            sectionsAdapter = new SectionsAdapter(listCategoriesSections, this, widthCategoryInDP, this);
            this.listCategories.setAdapter(sectionsAdapter);

            this.listCategoriesSearch.setLayoutManager(searchGridLayoutManager);
            this.listCategoriesSearch.setNestedScrollingEnabled(false);
            this.categoriesSearchAdapter = new CategoriesSearchAdapter(this.mSearchCategories, this, this);
            this.listCategoriesSearch.setAdapter(this.categoriesSearchAdapter);
            // Runs after the adapter is created, so the updateItems call inside it reaches the new
            // adapter.
            loadSectionsAndCategoriesHorizontal();
        } else {
            this.listCategories.setLayoutManager(mGridLayoutManager);
            this.listCategories.setNestedScrollingEnabled(false);
            this.mCategoriesAdapter = new CategoriesAdapter(this.listCategoriesSections, mGridLayoutManager, 2, this, this);
            this.listCategories.setAdapter(this.mCategoriesAdapter);

            this.listCategoriesSearch.setLayoutManager(searchGridLayoutManager);
            this.listCategoriesSearch.setNestedScrollingEnabled(false);
            this.categoriesSearchAdapter = new CategoriesSearchAdapter(this.mSearchCategories, this, this);
            this.listCategoriesSearch.setAdapter(this.categoriesSearchAdapter);
            loadSectionsAndCategories();
        }
        changePremiumVisibility();
        loadSuggestions();
    }

    /**
     * Clears the loaded flag before requesting, so watchAd never shows an ad that was already
     * used. Only a successful load sets the flag back to true.
     */
    public void loadRewardedVideoAd() {
        this.mRewardedVideoAdLoaded = false;
        RewardedAd.load(this, getString(R.string.rewarded_ad_unit_id),
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedVideoAd = rewardedAd;
                        mRewardedVideoAdLoaded = true;
                    }
                });
    }

    /**
     * Every returned screen re-enables buttonsActive, whatever the request code or result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        buttonsActive = true;
        if (requestCode == PREMIUM_PURCHASED) {
            if (resultCode == RESULT_OK) {
                // Only one of the two adapters exists, depending on the language layout
                if (this.mCategoriesAdapter != null) {
                    this.mCategoriesAdapter.notifyDataSetChanged();
                }
                if (sectionsAdapter != null) {
                    sectionsAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == CATEGORIES_OWN_MIX && resultCode == RESULT_OK) {
            goBackAndLoadOwnMix();
        }
    }

    /**
     * With text in the search box, Back clears the search through the clear icon's handler instead
     * of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (!this.editSearch.getText().toString().isEmpty()) {
            this.imgClearSearch.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCategoryClick(Category category) {
        openCategory(category);
    }

    /**
     * Order matters. Views are bound before listeners and theme use them. Ads and the receiver are
     * prepared once. The theme sets dialogStyle before any dialog can open. Adapters are created
     * before the lists are filled. Quotes for search are loaded last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        MixpanelManager.registerAction("Categories View", null, null);
        bindUi();
        setListeners();
        prepareRewarded();
        loadDarkMode();
        loadData();
        initQuotesCategories();
    }

    /**
     * Balances the registerReceiver call made in prepareRewarded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills the box with the tapped suggestion, which on API 24 and up also fires onTextChanged.
     * It then runs the search explicitly so it works on older versions too.
     */
    @Override
    public void onSuggestionClick(int position) {
        this.editSearch.setText(mSuggestions.get(position));
        MixpanelManager.registerAction("Search Suggestion Touched", null, null);
        searchText = mSuggestions.get(position);
        hideKeyboardFrom(this, editSearch);
        doSearch();
    }

    /**
     * Launches the package if it is installed. Otherwise it opens the store app's details page
     * through the market scheme, and if no activity handles that, the store web page.
     */
    public void openApp(String packageName) {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            startActivity(launchIntent);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    /**
     * position must point at a Category entry, because a Section header at that index would fail
     * the cast.
     */
    @Override
    public void recyclerViewListClicked(View v, int position) {
        openCategory((Category) listCategoriesSections.get(position));
        currentCategory = (Category) listCategoriesSections.get(position);
    }

    /**
     * Restores the category view and hides every search view. It clears focus, which fires the
     * focus listener, then empties the text, which fires onTextChanged with empty text and returns
     * early. searchText is reset last.
     */
    public void resetSearchUi() {
        this.linearSuggestions.setAlpha(0f);
        this.linearSuggestions.setVisibility(View.GONE);
        this.linearCategories.setVisibility(View.VISIBLE);
        this.listCategories.setVisibility(View.VISIBLE);
        this.linearSuggestions.setVisibility(View.GONE);
        this.imgClearSearch.setVisibility(View.GONE);
        this.linearSearchQuotes.setVisibility(View.GONE);
        this.listCategoriesSearch.setVisibility(View.GONE);
        this.linearEmpty.setVisibility(View.GONE);

        hideKeyboardFrom(this, editSearch);
        // Keeps the soft keyboard from reopening when the window regains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.editSearch.clearFocus();
        this.editSearch.setText("");
        this.searchText = "";
    }

    /**
     * Shows the loaded rewarded ad. The reward callback starts temporary premium and returns with
     * currentCategory. The dialog is dismissed at once, and a fresh ad is requested because a
     * rewarded ad can be shown only once.
     */
    public void showRewardedVideoAd() {
        mRewardedVideoAd.show(CategoriesActivity.this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                MixpanelManager.registerAction("Categories - Watched Rewarded Ad", null, null);
                Quotes.startTemporalPremium();
                goBackAndLoadCategory(currentCategory);
            }
        });
        rewardedDialog.dismiss();
        loadRewardedVideoAd();
    }
}
