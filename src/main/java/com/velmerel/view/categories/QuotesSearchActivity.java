/*
 * Shows up to 1000 quotes that contain the word passed in the intent, ignoring case. The word is
 * read in onCreate, then each category's raw text file, one quote per line, is loaded and
 * filtered, and the matches are handed to a new adapter. Tapping a row opens the quote home screen
 * with that quote, the close icon finishes, and a divider is shown while the list is scrolled away
 * from its top.
 */
package com.velmerel.view.categories;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.BaseActivity;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Information;
import com.velmerel.motivation.R;
import com.velmerel.view.categories.adapters.SearchQuotesListAdapter;
import com.velmerel.view.quotes.QuotesHomeActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

public class QuotesSearchActivity extends BaseActivity implements SearchQuotesListAdapter.Callback{
    /**
     * Intent extra key for the search word; the value is read with getSerializableExtra and cast
     * to String.
     */
    public static final String EXTRA_WORD_SEARCH = "extra_word_search";

    private RecyclerView recyclerView;
    private SearchQuotesListAdapter searchQuotesListAdapter;
 
    private ArrayList<String> allQuotes = new ArrayList<>();
    private ArrayList<String> quotes = new ArrayList<>();
    private ArrayList<Category> allCategories = new ArrayList<>();

    private String wordSearch;
    private ImageView ivClose;

    //UI
    private View linearDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_quotes_list);

        wordSearch = (String) getIntent().getSerializableExtra(EXTRA_WORD_SEARCH);

        MixpanelManager.registerAction("Search View", null, null);

        bindUI();
        setListeners();
        searchQuotesByWord();
        loadDarkMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void loadDarkMode() {
        boolean darkEnabled = SettingsManager.isDarkMode();
        if (darkEnabled) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        } else {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
        }
    }

    private void bindUI() {
        this.ivClose = findViewById(R.id.ivClose);
        this.recyclerView = findViewById(R.id.recyclerView);
        this.linearDivider = findViewById(R.id.linearDivider);
    }

    private void searchQuotesByWord() {
        Information information = AppDataManager.getInformation(this);
        allCategories.addAll(information.getCategories());

        InputStream rawDataFile;
        for (Category category : allCategories) {
            try {
                // The raw resource is looked up by using the category id as its name;
                // getIdentifier returns 0 when none exists, and those categories are skipped along
                // with "favorites".
                int resId = getResources().getIdentifier(category.getId(), "raw", getPackageName());

                if (!category.getId().equals("favorites")) {
                    if (resId != 0) {
                        rawDataFile = getResources().openRawResource(resId);

                        // Files are decoded as UTF-8 and every line, blank ones included, is added
                        // as a quote.
                        BufferedReader buf = new BufferedReader(new InputStreamReader(rawDataFile, "utf-8"));
                        String line = buf.readLine();
                        while ((line) != null) {
                            allQuotes.add(line);

                            line = buf.readLine();
                        }

                        buf.close();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // A read failure is printed and the loop moves on to the next category; lines
                // already read from that file stay in allQuotes.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // When no quote was loaded, updateData is never called, so no adapter is attached and the
        // list stays empty.
        if (allQuotes != null && !allQuotes.isEmpty() ) {
            for (String quoteAc : allQuotes) {
                // Matching is a case-insensitive substring test; a quote is skipped when it or its
                // lowercase form is already in the results, so the same line found in two files
                // appears once.
                if (quoteAc.toLowerCase().contains(wordSearch.toLowerCase()) &&
                        (!quotes.contains(quoteAc) && !quotes.contains(quoteAc.toLowerCase()))) {
                    quotes.add(quoteAc);
                }
            }

            updateData();
        }
    }

    private void setListeners() {
        ivClose.setOnClickListener(view -> finish());

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // canScrollVertically(-1) is true when content lies above, meaning the list has
                // been scrolled down.
                if (recyclerView.canScrollVertically(-1)) {
                    linearDivider.setVisibility(View.VISIBLE);
                } else {
                    linearDivider.setVisibility(View.GONE);
                }
            }
        });
    }

    public void updateData() {
        // More than 1000 matches are shuffled and cut to the first 1000, e.g. 1500 matches yield
        // 1000 picked at random, possibly a different set on each search; quotes is replaced
        // before the adapter is built so click positions index the trimmed list.
        if (quotes.size() > 1000) {
            Collections.shuffle(quotes);
            ArrayList<String> quotesAux = new ArrayList<>();
            quotesAux.addAll(quotes.subList(0, 1000));
            quotes = quotesAux;
        }

        searchQuotesListAdapter = new SearchQuotesListAdapter(quotes, this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(searchQuotesListAdapter);
        if (searchQuotesListAdapter != null) {
            searchQuotesListAdapter.setItems(quotes);
        }
    }

    @Override
    public void onQuoteClick(int position) {
        // position indexes quotes, the same list the adapter was given.
        String quoteSelected = quotes.get(position);

        Intent intent = new Intent(this, QuotesHomeActivity.class);
        // With these flags an existing QuotesHomeActivity in the task is brought forward,
        // activities above it are closed, and it receives this intent instead of a new instance
        // being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("quote_selected", quoteSelected);
        startActivity(intent);
    }
}
