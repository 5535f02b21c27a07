/*
 * Lets the user search the app's quote lines by case-insensitive substring, with a list of
 * suggestion strings shown before any search runs. onCreate binds the views, attaches listeners
 * and fills the suggestion list. It then reads every line of each category's raw resource into
 * allQuotes, which doSearch filters into mSearchQuotes and hands to a new SearchAdapter. A search
 * typed on the keyboard or picked from the suggestions runs only for premium users; other users
 * are sent to PremiumActivity with request code PREMIUM_PURCHASED, and a RESULT_OK reply hides the
 * unlock prompt. Tapping a result sends its line to QuotesHomeActivity.
 */
package com.velmerel.view.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Information;
import com.velmerel.motivation.R;
import com.velmerel.view.premium.PremiumActivity;
import com.velmerel.view.quotes.QuotesHomeActivity;
import com.velmerel.view.search.adapters.SearchAdapter;
import com.velmerel.view.search.adapters.SuggestionsAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class SearchActivity extends BaseActivity implements
        SuggestionsAdapter.Callback,
        SearchAdapter.Callback {

    private ImageView ivClose;
    private EditText editSearch;
    private RecyclerView listSuggestions;
    private RecyclerView listSearch;
    private ImageView imgClearSearch;
    private TextView txtSuggestions;
    private LinearLayout linearEmpty;
    private TextView txtUnlockAll;
    private RelativeLayout relativeSearch;
    private ImageView imgSearch;
    private View linearDivider;

    /**
     * Current results. onQuoteClick indexes into this list by adapter position, so it must be the
     * same list the current SearchAdapter was built with.
     */
    private ArrayList<String> mSearchQuotes = new ArrayList<>();
    /**
     * Request code for PremiumActivity, checked in onActivityResult.
     */
    public static final int PREMIUM_PURCHASED = 3;

    /**
     * Filled once from R.array.suggestions; onSuggestionClick reads from it by the position
     * SuggestionsAdapter reports.
     */
    private ArrayList<String> mSuggestions = new ArrayList<>();
    private SuggestionsAdapter mSuggestionsAdapter;
    private SearchAdapter mSearchAdapter;
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * Every line of every readable category file, in category order. The same line can appear more
     * than once when categories share it.
     */
    private ArrayList<String> allQuotes = new ArrayList<>();

    /**
     * Runs the filter, then replaces the suggestion view with either the result list or the empty
     * panel.
     */
    private void doSearch(String text) {
        hideKeyboardFrom(this, editSearch);
        MixpanelManager.registerAction("Searched", null, null);
        // A new list is built rather than clearing the old one, because the previous SearchAdapter
        // holds a reference to the old list.
        mSearchQuotes = new ArrayList<>();
        for (String quote: allQuotes) {
            // Both sides are lowercased, so "Dream" matches "Dreams come true" and "dream big". A
            // line already added, or whose lowercase form is already present, is skipped, so a
            // line repeated across categories is listed once.
            if (quote.toLowerCase().contains(text.toLowerCase()) &&
                    !mSearchQuotes.contains(quote) &&
                    !mSearchQuotes.contains(quote.toLowerCase())) {
                mSearchQuotes.add(quote);
            }
        }
        listSuggestions.setVisibility(View.GONE);
        txtSuggestions.setVisibility(View.GONE);
        // The clear button is the way back to the suggestion view.
        imgClearSearch.setVisibility(View.VISIBLE);
        if (mSearchQuotes.isEmpty()) {
            linearEmpty.setVisibility(View.VISIBLE);
            listSearch.setVisibility(View.GONE);
        } else {
            listSearch.setVisibility(View.VISIBLE);
            linearEmpty.setVisibility(View.GONE);
            // A fresh adapter and layout manager are set on every search that has results.
            mSearchAdapter = new SearchAdapter(mSearchQuotes, text, this, this);
            listSearch.setLayoutManager(new LinearLayoutManager(this));
            listSearch.setAdapter(mSearchAdapter);
        }
    }

    /**
     * The "origin" extra is set to "Search". startActivityForResult is used so that
     * onActivityResult can react to a purchase.
     */
    private void goPremiumActivity() {
        Intent intent = new Intent(this, PremiumActivity.class);
        intent.putExtra("origin", "Search");
        startActivityForResult(intent, PREMIUM_PURCHASED);
    }

    /**
     * Must run before every other setup step in onCreate, since they all use these fields. Premium
     * users never see the unlock text.
     */
    private void bindUI() {
        editSearch = (EditText) findViewById(R.id.editSearch);
        listSuggestions = (RecyclerView) findViewById(R.id.listSuggestions);
        listSearch = (RecyclerView) findViewById(R.id.listSearch);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        imgClearSearch = (ImageView) findViewById(R.id.imgClearSearch);
        txtSuggestions = (TextView) findViewById(R.id.txtsuggestions);
        linearEmpty = (LinearLayout) findViewById(R.id.linearEmpty);
        txtUnlockAll = (TextView) findViewById(R.id.txtUnlockAll);
        relativeSearch = (RelativeLayout) findViewById(R.id.relativeSearch);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        linearDivider = findViewById(R.id.linearDivider);
        if (SettingsManager.isPremium()) {
            txtUnlockAll.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the view's window token, so the view must be attached to a window.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Each category id is looked up as a raw resource name. "favorites" is skipped, and so is any
     * id with no raw resource, for which getIdentifier returns 0. On an I/O error the stack trace
     * is printed, and lines already read from that file stay in allQuotes. categories is appended
     * to, not replaced.
     */
    private void initQuotesCategories() {
        Information information = AppDataManager.getInformation(this);
        categories.addAll(information.getCategories());
        for (Category category: categories) {
            try {
                int id = getResources().getIdentifier(category.getId(), "raw", getPackageName());
                if (!category.getId().equals("favorites") && id != 0) {
                    InputStream is = getResources().openRawResource(id);
                    BufferedReader reader = new BufferedReader((new InputStreamReader(is, "utf-8")));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        allQuotes.add(line);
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
     * Runs after setTheme in onCreate, so in dark mode its white tint on ivClose replaces the
     * textColorDark tint that setTheme applied.
     */
    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(imgSearch, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.grey)));
            relativeSearch.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));
            editSearch.setTextColor(getResources().getColor(android.R.color.white));
            editSearch.setHintTextColor(getResources().getColor(android.R.color.white));
        }
    }

    private void loadSuggestions() {
        mSuggestions.addAll(Arrays.asList(getResources().getStringArray(R.array.suggestions)));
        mSuggestionsAdapter = new SuggestionsAdapter(mSuggestions, this, this);
        listSuggestions.setLayoutManager(new LinearLayoutManager(this));
        listSuggestions.setAdapter(mSuggestionsAdapter);
    }

    /**
     * The close button and the back key play the same slide animation. The clear button undoes the
     * visibility changes made by doSearch and empties the box.
     */
    private void setListeners() {
        ivClose.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
        });
        imgClearSearch.setOnClickListener(v -> {
            editSearch.setText("");
            listSuggestions.setVisibility(View.VISIBLE);
            listSearch.setVisibility(View.GONE);
            linearEmpty.setVisibility(View.GONE);
            imgClearSearch.setVisibility(View.GONE);
            txtSuggestions.setVisibility(View.VISIBLE);
        });
        // Only IME_ACTION_SEARCH is consumed. It returns true even when the box is empty or the
        // user is sent to the premium screen; other actions return false and fall through to
        // default handling.
        editSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (editSearch.getText().toString().length() != 0) {
                    if (SettingsManager.isPremium()) {
                        doSearch(editSearch.getText().toString());
                    } else {
                        goPremiumActivity();
                    }
                }
                return true;
            }
            return false;
        });
        txtUnlockAll.setOnClickListener(v -> goPremiumActivity());

        // canScrollVertically(-1) is true once the list has moved off its top, so the divider
        // shows only while content is scrolled. Both lists drive the same divider.
        listSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.canScrollVertically(-1)) {
                    linearDivider.setVisibility(View.VISIBLE);
                } else {
                    linearDivider.setVisibility(View.GONE);
                }
            }
        });

        listSuggestions.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.canScrollVertically(-1)) {
                    linearDivider.setVisibility(View.VISIBLE);
                } else {
                    linearDivider.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Default close-icon tint, overridden by loadDarkMode in dark mode.
     */
    private void setTheme() {
        ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
    }

    // OVERRIDES

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the unlock prompt changes here; any query left in editSearch is not searched again
        // automatically.
        if (requestCode == PREMIUM_PURCHASED) {
            if (resultCode == Activity.RESULT_OK) {
                txtUnlockAll.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }

    /**
     * Order matters: views are bound first, and the dark-mode styling comes last so it wins over
     * setTheme.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        MixpanelManager.registerAction("Search View", null, null);
        bindUI();
        setListeners();
        setTheme();
        loadSuggestions();
        initQuotesCategories();
        loadDarkMode();
    }

    @Override
    public void onQuoteClick(int position) {
        String quote = mSearchQuotes.get(position);
        Intent returnIntent = new Intent(this, QuotesHomeActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a QuotesHomeActivity already in the task gets this intent
        // as a new intent, and the activities above it, including this one, are finished.
        returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        returnIntent.putExtra("quote_selected", quote);
        startActivity(returnIntent);
    }

    @Override
    public void onQuoteLongClick(int position) {

    }

    /**
     * The box is filled in either case. Non-premium users also get the clear button, so they can
     * reset the box after returning from the premium screen.
     */
    @Override
    public void onSuggestionClick(int position) {
        editSearch.setText(mSuggestions.get(position));
        MixpanelManager.registerAction("Search Suggestion Touched", null, null);
        if (SettingsManager.isPremium()) {
            doSearch(mSuggestions.get(position));
        } else {
            imgClearSearch.setVisibility(View.VISIBLE);
            goPremiumActivity();
        }
    }
}
