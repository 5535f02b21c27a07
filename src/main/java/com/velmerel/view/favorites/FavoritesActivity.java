/*
 * Screen listing the user's favorite quotes, held as strings in mFavorites, which both the list
 * adapter and the click handlers index by position. onCreate binds views, installs listeners,
 * tints the close icon, loads the favorites and then applies dark mode settings, in that order. A
 * tap opens QuotesHomeActivity with the chosen entry. A long press opens a dialog to remove or
 * share it. updateData rebuilds the adapter from FavoritesManager and switches between the list
 * and an empty placeholder.
 */
package com.velmerel.view.favorites;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.velmerel.managers.FavoritesManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.managers.ShareManager;
import com.velmerel.model.Quote;
import com.velmerel.motivation.R;
import com.velmerel.view.past.PastQuotesListAdapter;
import com.velmerel.view.quotes.QuotesHomeActivity;

import java.util.ArrayList;

public class FavoritesActivity extends BaseActivity implements PastQuotesListAdapter.Callback {

    // UI
    private RecyclerView recyclerView;
    private ImageView ivClose;
    private PastQuotesListAdapter mQuotesListAdapter;
    private LinearLayout linearEmpty;
    private View linearDivider;

    // Data
    private ArrayList<String> mFavorites = new ArrayList<>();
    /**
     * The dialog theme used by showFavoritesDialog. loadDarkMode switches it to the dark style,
     * and it starts as the light style.
     */
    private int dialogStyleSmall = R.style.DialogStyleSmallLight;

    private void bindUI() {
        ivClose = findViewById(R.id.ivClose);
        recyclerView = findViewById(R.id.recyclerView);
        linearEmpty = findViewById(R.id.linearEmpty);
        linearDivider = findViewById(R.id.linearDivider);
    }

    private void loadDarkMode() {
        // This runs after setTheme in onCreate, so in dark mode its white tint replaces the
        // textColorDark tint on the close icon.
        if (SettingsManager.isDarkMode()) {
            dialogStyleSmall = R.style.DialogStyleSmallDark;
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        } else {
            dialogStyleSmall = R.style.DialogStyleSmallLight;
        }
    }

    private void setListeners() {

        ivClose.setOnClickListener(view -> {
            FavoritesActivity.this.finish();
            // Uses the same slide animation as the back press, so both ways of leaving this screen
            // look the same.
            overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
        });

        // Add events to RecyclerView
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A direction of -1 asks whether the list can still scroll up, meaning it is not
                // at the top. The divider shows only while content has scrolled under the header.
                if (recyclerView.canScrollVertically(-1)){
                    linearDivider.setVisibility(View.VISIBLE);
                } else {
                    linearDivider.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setTheme() {
        ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is overridden after the activity finishes, matching the close button.
        overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        // Registers a "Favorites View" action each time the activity is created.
        MixpanelManager.registerAction("Favorites View", null, null);

        // Bind UI
        bindUI();

        // Set listeners
        setListeners();

        // Set theme's color
        setTheme();

        // Update content
        updateData();

        // Must follow setTheme, because it overrides the close icon tint that setTheme applies.
        loadDarkMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onQuoteClick(int position) {
        // The position indexes mFavorites, which is the same list the last updateData call handed
        // to the adapter.
        String quoteKey = mFavorites.get(position);

        Intent intent = new Intent(FavoritesActivity.this, QuotesHomeActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, if QuotesHomeActivity is already in the task, the
        // activities above it are cleared. The existing instance then gets the intent in
        // onNewIntent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("quote_selected", quoteKey);
        startActivity(intent);
    }

    @Override
    public void onQuoteLongClick(int position) {
        showFavoritesDialog(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showFavoritesDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogStyleSmall);
                builder.setItems(
                R.array.options_list_quotes,
                (dialog, which) -> {
                    // The value of which is the index of the tapped entry in options_list_quotes:
                    // 0 removes the favorite and 1 shares it, and any other index does nothing.
                    switch (which) {
                        case 0:
                            FavoritesManager.removeFavorite(mFavorites.get(position));
                            // Reloading after a removal rebuilds the adapter and shows the empty
                            // placeholder if the last favorite was removed.
                            updateData();
                            break;
                        case 1:
                            Quote quote = QuotesManager.getQuote(1, mFavorites.get(position), true);
                            // The author goes on a new line only when it is present and non-empty.
                            // For example, text "X" with author "Y" is shared as "X\nY", while a
                            // blank author shares just "X".
                            if (quote.getAuthor() == null || quote.getAuthor().isEmpty()) {
                                ShareManager.shareMessageIntent(FavoritesActivity.this, quote.getText());
                            } else {
                                ShareManager.shareMessageIntent(FavoritesActivity.this, quote.getText() + "\n" + quote.getAuthor());
                            }
                            break;
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void updateData() {
        // The adapter starts with the list held before the reload; setItems below passes it
        // the new one.
        mQuotesListAdapter = new PastQuotesListAdapter(mFavorites, this, FavoritesActivity.this);
        // Each reload creates a new layout manager and adapter, so the list is rebuilt instead of
        // being updated in place.
        recyclerView.setLayoutManager(new LinearLayoutManager(FavoritesActivity.this));
        recyclerView.setAdapter(mQuotesListAdapter);

        // Replaces the reference with a fresh list from FavoritesManager, which the click handlers
        // read from then on.
        mFavorites = FavoritesManager.getFavoritesTexts();

        // An empty result hides the list and shows the placeholder, and a non-empty result does
        // the reverse.
        if (mFavorites.isEmpty()) {
            linearEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            linearEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        if (mQuotesListAdapter != null) {
            mQuotesListAdapter.setItems(mFavorites);
        }
    }
}
