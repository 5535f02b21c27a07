/*
 * Shows the stored quote history as a list and lets the user reopen a quote on the home screen or
 * share it. onCreate binds the views, wires the close button and a scroll listener, tints the
 * icon, loads the data and then picks the dialog style. updateData reads texts from
 * PastQuotesManager, reverses them and hands them to PastQuotesListAdapter. The adapter calls back
 * onQuoteClick and onQuoteLongClick with a row position that indexes the reversed pastQuotes list.
 * Sharing first records two analytics events and then opens a system chooser.
 */
package com.velmerel.view.past;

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
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.PastQuotesManager;
import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Quote;
import com.velmerel.motivation.R;
import com.velmerel.view.quotes.QuotesHomeActivity;

import java.util.ArrayList;
import java.util.Collections;

public class PastQuotesActivity extends BaseActivity implements PastQuotesListAdapter.Callback {
    /**
     * Holds the texts in the same order the rows show them, because adapter positions are used
     * directly as indexes into this list.
     */
    private ArrayList<String> pastQuotes;
    private PastQuotesListAdapter pastQuotesListAdapter;
    private RecyclerView recyclerView;
    private LinearLayout linearEmpty;
    private ImageView ivClose;
    /**
     * Theme for the options dialog built in showPastQuotesDialog; loadDarkMode sets it from the
     * current mode.
     */
    private int dialogStyleSmall = R.style.DialogStyleSmallLight;
    private View linearDivider;


    public PastQuotesActivity() {
        this.pastQuotes = new ArrayList<>();
    }

    private void bindUI() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearEmpty = (LinearLayout) findViewById(R.id.linearEmpty);
        linearDivider = (View) findViewById(R.id.linearDivider);
    }

    /**
     * Runs after setTheme in onCreate, so in dark mode its white tint replaces the dark tint that
     * setTheme just applied.
     */
    private void loadDarkMode(){
        if(SettingsManager.isDarkMode()){
            dialogStyleSmall = R.style.DialogStyleSmallDark;

            //Tint the close icon white in dark mode
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(
                    ContextCompat.getColor(this, R.color.white)));
        } else {
            dialogStyleSmall = R.style.DialogStyleSmallLight;
        }
    }

    private void setListeners() {
        ivClose.setOnClickListener(v -> {
            PastQuotesActivity.this.finish();
            PastQuotesActivity.this.overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
        });

        // canScrollVertically(-1) is true while rows are hidden above the top, so the divider
        // appears only once the list has moved off its first row. It updates only on scroll
        // events.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.canScrollVertically(-1)) {
                    linearDivider.setVisibility(View.VISIBLE);
                } else {
                    linearDivider.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setTheme() {
        ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(
                ContextCompat.getColor(this, R.color.textColorDark)));
    }

    /**
     * Builds the shared text as the quote, then the "from" string, a space, the app name, " app: "
     * and the share URL. The app name is also used as the subject.
     */
    private void shareIntent(String text) {
        MixpanelManager.registerAction("Share Touched", "Quote", text);
        MixpanelManager.registerAction("Shared", "Quote", text);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareSubHere = getString(R.string.app_name);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubHere);
        // Nothing is inserted between the quote and the "from" string, so any spacing there must
        // come from the resource itself.
        String shareBody = text +
                getString(R.string.from) + " " +
                getString(R.string.app_name) +
                " app: " + getString(R.string.share_url);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super so the closing activity uses the same slide animation
        // as the close button.
        PastQuotesActivity.this.overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_past_quotes);

        MixpanelManager.registerAction("History View", null, null);

        // Order matters: updateData and loadDarkMode use the views that bindUI looks up.
        bindUI();
        setListeners();
        setTheme();
        updateData();
        loadDarkMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * position comes from the adapter and indexes the reversed list. CLEAR_TOP with SINGLE_TOP
     * reuses an existing home activity in the task and delivers the extra to it, removing any
     * activities above it.
     */
    public void onQuoteClick(int position) {
        String quoteStr = this.pastQuotes.get(position);
        Intent i = new Intent(PastQuotesActivity.this, QuotesHomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("quote_selected", quoteStr);
        startActivity(i);
    }

    public void onQuoteLongClick(int position) {
        showPastQuotesDialog(position);
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Only the first option (which == 0) acts, by sharing; picking any other item just dismisses
     * the dialog.
     */
    public void showPastQuotesDialog(int position) {
        AlertDialog.Builder dialogBuilder;

        dialogBuilder = new AlertDialog.Builder(this, dialogStyleSmall);

        dialogBuilder.setItems(R.array.options_list_past_quotes, (dialog, which) -> {
            if (which == 0) {
                // Uses the same getQuote call as the adapter, so the shared text matches the row.
                // The author goes on its own line when present.
                Quote quote = QuotesManager.getQuote(1, pastQuotes.get(position), true);
                if (quote.getAuthor() != null && !quote.getAuthor().isEmpty()) {
                    shareIntent(quote.getText() + "\n" + quote.getAuthor());
                } else {
                    shareIntent(quote.getText());
                }
            }
        });
        AlertDialog finalDialog = dialogBuilder.create();
        finalDialog.show();
    }

    public void updateData() {
        // The adapter starts on the constructor's empty list. pastQuotes is then replaced by a new
        // list, so setItems below is what makes the rows appear.
        pastQuotesListAdapter = new PastQuotesListAdapter(pastQuotes, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(pastQuotesListAdapter);

        // The field now points to a new list, while the adapter still holds the old one until
        // setItems.
        pastQuotes = PastQuotesManager.getPastQuotesTexts();

        // Reverses the order PastQuotesManager returns, for example [a, b, c] becomes [c, b, a],
        // so row 0 shows c and onQuoteClick(0) opens c.
        Collections.reverse(pastQuotes);

        // An empty history shows the placeholder layout instead of the list.
        if (pastQuotes.isEmpty()) {
            linearEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            linearEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        if (this.pastQuotesListAdapter != null) {
            this.pastQuotesListAdapter.setItems(pastQuotes);
        }
    }
}
