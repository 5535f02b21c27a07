/*
 * Shows the user's own quotes in a list and lets them add, edit, remove, share or open one.
 * onCreate binds the views, wires the listeners, applies the theme and calls updateData.
 * updateData reloads the stored strings into mOwn and hands them to a new PastQuotesListAdapter.
 * Every change goes through OwnQuotesManager and is followed by updateData, so after each refresh
 * mOwn and the adapter list line up by index. Row taps and long presses come back through the
 * adapter callback with a position into mOwn, which the options and edit dialogs use to find the
 * stored string.
 */
package com.velmerel.view.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.OwnQuotesManager;
import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Quote;
import com.velmerel.motivation.R;
import com.velmerel.utils.Utils;
import com.velmerel.view.past.PastQuotesListAdapter;
import com.velmerel.view.quotes.QuotesHomeActivity;

import java.util.ArrayList;

/**
 * Lists the user's own quotes and lets them add, edit, remove and share them. It also receives row
 * taps and long presses from PastQuotesListAdapter.
 */
public class AddYourOwnActivity extends BaseActivity implements PastQuotesListAdapter.Callback {

    /**
     * Holds the most recently built add or edit dialog; the save and cancel handlers dismiss
     * through this field, so each new dialog replaces the reference to the previous one.
     */
    private AppCompatDialog addQuoteDialog;
    private Button btnAddQuote;
    private ImageView ivClose;
    private LinearLayout linearEmpty;
    private RecyclerView recyclerView;
    private PastQuotesListAdapter mQuotesListAdapter;
    /**
     * The stored own-quote strings in display order. updateData replaces this list rather than
     * changing it, and adapter callback positions index into it, so it must be reloaded after
     * every add, edit or remove.
     */
    private ArrayList<String> mOwn = new ArrayList<>();
    private TextView txtAdd;
    private View linearDivider;
    /**
     * Theme for the add and edit dialogs; it starts light and loadDarkMode switches it when dark
     * mode is on.
     */
    private int dialogStyle = R.style.DialogStyleLight;
    /**
     * Theme for the long-press options list, switched together with dialogStyle.
     */
    private int dialogStyleSmall = R.style.DialogStyleSmallLight;

    int wordType = 0;

    /**
     * Must run right after setContentView and before setListeners, setTheme, updateData and
     * loadDarkMode, since they all use these views.
     */
    private void bindUI() {
        ivClose = findViewById(R.id.ivClose);
        recyclerView = findViewById(R.id.recyclerView);
        linearEmpty = findViewById(R.id.linearEmpty);
        btnAddQuote = findViewById(R.id.btnAddQuote);
        txtAdd = findViewById(R.id.txtAdd);
        linearDivider = findViewById(R.id.linearDivider);
    }

    private void disableVocabularySelection(LinearLayout verb, LinearLayout noun, LinearLayout adj, LinearLayout adv) {
        verb.setBackgroundResource(R.drawable.bg_rounded_transparent);
        noun.setBackgroundResource(R.drawable.bg_rounded_transparent);
        adj.setBackgroundResource(R.drawable.bg_rounded_transparent);
        adv.setBackgroundResource(R.drawable.bg_rounded_transparent);
    }

    /**
     * In dark mode this also tints the close icon white; in light mode it leaves the dark tint
     * that setTheme applied.
     */
    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            dialogStyle = R.style.DialogStyleDark;
            dialogStyleSmall = R.style.DialogStyleSmallDark;
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        } else {
            dialogStyle = R.style.DialogStyleLight;
            dialogStyleSmall = R.style.DialogStyleSmallLight;
        }
    }

    private void setListeners() {
        // Closing plays the same slide pair as the back press, so both exits look the same.
        ivClose.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
        });


        // Both add entry points pass null, which showAddOwnDialog treats as a new quote rather
        // than an edit.
        btnAddQuote.setOnClickListener(view -> showAddOwnDialog(null));
        txtAdd.setOnClickListener(view -> showAddOwnDialog(null));

        // Recomputed on every scroll event, so the divider under the header tracks the list's
        // scroll position.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (recyclerView.canScrollVertically(-1)) {
                    //recyclerView can still scroll up
                    linearDivider.setVisibility(View.VISIBLE);

                } else {
                    //recyclerView is at the top
                    linearDivider.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Applies the dark tint unconditionally; onCreate calls loadDarkMode afterwards so the white
     * tint wins in dark mode.
     */
    private void setTheme() {
        ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
    }

    private void shareIntent(final String quote) {
        // Both events are recorded before the chooser opens, so they are counted even if the user
        // then cancels the share.
        MixpanelManager.registerAction("Share Touched", "Quote", quote);
        MixpanelManager.registerAction("Shared", "Quote", quote);

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // For a quote "Be kind." the body is "Be kind." followed by the from string, a space, the
        // app name, " app: " and the share URL. No space is added before the from string, so any
        // spacing there has to come from that resource.
        String shareBody = quote + getString(R.string.from) +
                " " + getString(R.string.app_name) + " app: " + getString(R.string.share_url);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        // Wrapping the intent in a chooser makes the user pick a target app on every share.
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
    }

    /**
     * A null position means add; otherwise position is an index into mOwn for the quote being
     * edited and must be valid for the current list.
     */
    private void showAddOwnDialog(final Integer position) {
        // A fresh dialog is built on every call, so the previous dialog's views and listeners are
        // not reused.
        addQuoteDialog = new AppCompatDialog(this, dialogStyle);

        addQuoteDialog.setContentView(R.layout.dialog_add_quote);

        addQuoteDialog.setCanceledOnTouchOutside(true);

        final Button btnSave = addQuoteDialog.findViewById(R.id.btnSave);
        final EditText editQuote = addQuoteDialog.findViewById(R.id.editQuote);
        final TextView editAuthor = addQuoteDialog.findViewById(R.id.editAuthor);
        TextView cancel = addQuoteDialog.findViewById(R.id.cancel);

        LinearLayout linearQuote = addQuoteDialog.findViewById(R.id.linearQuote);
        LinearLayout linearAuthor = addQuoteDialog.findViewById(R.id.linearAuthor);


        LinearLayout linearDialog = addQuoteDialog.findViewById(R.id.linearDialog);

        // The layout has light defaults; dark-mode backgrounds and text colors are set here in
        // code.
        if (SettingsManager.isDarkMode()) {

            linearDialog.setBackground(getResources().getDrawable(R.drawable.bg_rounded_corners_dark));

            linearAuthor.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));
            linearQuote.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));

            editQuote.setTextColor(getResources().getColor(android.R.color.white));
            editQuote.setHintTextColor(getResources().getColor(android.R.color.white));

            editAuthor.setTextColor(getResources().getColor(android.R.color.white));
            editAuthor.setHintTextColor(getResources().getColor(android.R.color.white));

        }

        if (position != null) {
            // For an edit, the fields are pre-filled from the Quote looked up for the stored
            // string at this position.
            final Quote quote = QuotesManager.getQuote(1, mOwn.get(position), true);
            editQuote.setText(quote.getText());

            if (quote.getAuthor() != null && !quote.getAuthor().isEmpty()) {
                // The author field shows the text after the first hyphen. For example "-Anon"
                // splits into "" and "Anon", so "Anon" is shown. This undoes the " @ -" suffix
                // that save appends.
                String author = quote.getAuthor().split("-", 2)[1];
                editAuthor.setText(author);
            }
        }

        editQuote.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editQuote.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // The keyboard request is posted to the view's queue, so it runs after the focus change
        // has been handled rather than inside it.
        editQuote.setOnFocusChangeListener((v, hasFocus) -> editQuote.post(new Runnable() {
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editQuote, InputMethodManager.SHOW_IMPLICIT);

            }
        }));
        // Focus is requested before the dialog is shown, so the quote field is ready for typing
        // when it appears.
        editQuote.requestFocus();
        editAuthor.setVisibility(View.VISIBLE);

        // Sets the window to full width with height wrapping the content; this must come after
        // setContentView.
        addQuoteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnSave.setOnClickListener(view -> {
            String quote = editQuote.getText().toString();
            String author = editAuthor.getText().toString();


            // An empty quote shows a toast and leaves the dialog open with nothing saved. The
            // author is optional, and without one the text is saved as typed.
            if (!quote.isEmpty()) {
                if (!author.isEmpty()) {
                    // Avoids a double period. "Be kind" with author "Anon" becomes "Be kind. @
                    // -Anon", and "Be kind." becomes the same string.
                    if (quote.endsWith(".")) {
                        quote += " @ -" + author;
                    } else {
                        quote += ". @ -" + author;
                    }
                }
                // A null position adds a new entry; otherwise the entry at position is replaced.
                if (position == null) {
                    OwnQuotesManager.addOwnQuote(quote);
                } else {
                    OwnQuotesManager.editOwnQuote(quote, position);
                }
                // The list is refreshed before the dialog is dismissed, so the screen behind
                // already shows the change.
                updateData();

                addQuoteDialog.dismiss();
            } else {
                Toast.makeText(AddYourOwnActivity.this, "Add a quote", Toast.LENGTH_SHORT).show();
            }


        });
        cancel.setOnClickListener(view -> addQuoteDialog.dismiss());

        // A freshly built dialog is never already showing. The isFinishing check avoids showing a
        // dialog on an activity that is being closed, which can fail for lack of a valid window.
        if (!addQuoteDialog.isShowing() && !isFinishing()) addQuoteDialog.show();
    }

    private void showAddOwnWordDialog(final Integer position) {
        addQuoteDialog = new AppCompatDialog(this, dialogStyle);

        addQuoteDialog.setContentView(R.layout.dialog_add_word);

        addQuoteDialog.setCanceledOnTouchOutside(true);

        final Button btnSave = addQuoteDialog.findViewById(R.id.btnSave);
        final EditText editDescription = addQuoteDialog.findViewById(R.id.editDescription);
        final TextView editWord = addQuoteDialog.findViewById(R.id.editWord);
        TextView cancel = addQuoteDialog.findViewById(R.id.cancel);

        LinearLayout linearDescription = addQuoteDialog.findViewById(R.id.linearDescription);
        LinearLayout linearWord = addQuoteDialog.findViewById(R.id.linearWord);


        LinearLayout linearDialog = addQuoteDialog.findViewById(R.id.linearDialog);
        LinearLayout linearVerb = addQuoteDialog.findViewById(R.id.linearVerb);
        LinearLayout linearNoun = addQuoteDialog.findViewById(R.id.linearNoun);
        LinearLayout linearAdj = addQuoteDialog.findViewById(R.id.linearAdj);
        LinearLayout linearAdv = addQuoteDialog.findViewById(R.id.linearAdv);
        LinearLayout linearType = addQuoteDialog.findViewById(R.id.linearType);
        TextView txtVerb = addQuoteDialog.findViewById(R.id.txtVerb);
        TextView txtNoun = addQuoteDialog.findViewById(R.id.txtNoun);
        TextView txtAdj = addQuoteDialog.findViewById(R.id.txtAdj);
        TextView txtAdv = addQuoteDialog.findViewById(R.id.txtAdv);

        linearVerb.setOnClickListener(view -> {
            disableVocabularySelection(linearVerb, linearNoun, linearAdj, linearAdv);
            wordType = 0;
            linearVerb.setBackgroundResource(R.drawable.bg_rounded_white);
        });

        linearNoun.setOnClickListener(view -> {
            disableVocabularySelection(linearVerb, linearNoun, linearAdj, linearAdv);
            wordType = 1;
            linearNoun.setBackgroundResource(R.drawable.bg_rounded_white);
        });

        linearAdj.setOnClickListener(view -> {
            disableVocabularySelection(linearVerb, linearNoun, linearAdj, linearAdv);
            wordType = 2;
            linearAdj.setBackgroundResource(R.drawable.bg_rounded_white);
        });

        linearAdv.setOnClickListener(view -> {
            disableVocabularySelection(linearVerb, linearNoun, linearAdj, linearAdv);
            wordType = 3;
            linearAdv.setBackgroundResource(R.drawable.bg_rounded_white);
        });

        if (SettingsManager.isDarkMode()) {

            linearDialog.setBackground(getResources().getDrawable(R.drawable.bg_rounded_corners_dark));

            linearWord.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));
            linearDescription.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));
            linearType.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));

            editDescription.setTextColor(getResources().getColor(android.R.color.white));
            editDescription.setHintTextColor(getResources().getColor(android.R.color.white));

            editWord.setTextColor(getResources().getColor(android.R.color.white));
            editWord.setHintTextColor(getResources().getColor(android.R.color.white));

            txtVerb.setTextColor(getResources().getColor(R.color.txt_favorites));
            txtNoun.setTextColor(getResources().getColor(R.color.txt_favorites));
            txtAdj.setTextColor(getResources().getColor(R.color.txt_favorites));
            txtAdv.setTextColor(getResources().getColor(R.color.txt_favorites));

        }

        if (position != null) {
            final Quote quote = QuotesManager.getQuote(1, mOwn.get(position), true);

            if (quote.getText().contains(getString(R.string.noun_short))) {
                linearNoun.callOnClick();
                quote.setText(quote.getText().replace("(" + getString(R.string.noun_short) + ")", ""));
            } else if (quote.getText().contains(getString(R.string.verb_short))) {
                linearVerb.callOnClick();
                quote.setText(quote.getText().replace("(" + getString(R.string.verb_short) + ")", ""));
            } else if (quote.getText().contains(getString(R.string.adverb_short) + ")")) {
                linearAdv.callOnClick();
                quote.setText(quote.getText().replace("(" + getString(R.string.adverb_short) + ")", ""));
            } else if (quote.getText().contains(getString(R.string.adjective_short) + ")")) {
                linearAdj.callOnClick();
                quote.setText(quote.getText().replace("(" + getString(R.string.adjective_short) + ")", ""));
            }

            editDescription.setText(quote.getText());
            editWord.setText(quote.getWord());
        }

        editDescription.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editDescription.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editWord.setOnFocusChangeListener((v, hasFocus) -> editWord.post(() -> {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editWord, InputMethodManager.SHOW_IMPLICIT);
        }));
        editWord.requestFocus();

        addQuoteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnSave.setOnClickListener(view -> {
            String description = editDescription.getText().toString();
            String word = editWord.getText().toString();

            String shortName = Utils.getWordNameByType(wordType, this);
            if (!description.isEmpty() && !word.isEmpty()) {
                String aux_quote = word + " @ " + shortName + " " + description + "";
                if (position == null) {
                    OwnQuotesManager.addOwnQuote(aux_quote);
                    MixpanelManager.registerActionMixpanel("Quote Added", aux_quote, null, null, null);
                } else {
                    OwnQuotesManager.editOwnQuote(aux_quote, position);
                }
                updateData();

                addQuoteDialog.dismiss();
            } else {
                Toast.makeText(AddYourOwnActivity.this, "Add a word and description", Toast.LENGTH_SHORT).show();
            }


        });
        cancel.setOnClickListener(view -> addQuoteDialog.dismiss());

        if (!addQuoteDialog.isShowing() && !isFinishing()) addQuoteDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide pair replaces the default exit animation.
        overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order here matters: the layout comes first, then views are bound, then listeners,
        // tint, list data, and dark-mode styles last.
        setContentView(R.layout.activity_add_your_own);
        MixpanelManager.registerAction("Add Your Own View", null, null);
        bindUI();
        setListeners();
        setTheme();
        updateData();
        // Runs after setTheme so its white tint overrides the dark one. The dialog styles it sets
        // are only read later, when a dialog opens.
        loadDarkMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onQuoteClick(int position) {
        // position indexes mOwn as loaded by the last updateData.
        final String quote = mOwn.get(position);
        Intent intent = new Intent(AddYourOwnActivity.this, QuotesHomeActivity.class);
        // If the home screen is already in the back stack, the activities above it are cleared and
        // that existing instance receives this intent instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The raw stored string is passed, including any " @ -author" suffix.
        intent.putExtra("quote_selected", quote);
        startActivity(intent);
    }

    @Override
    public void onQuoteLongClick(int position) {
        showOptionsDialog(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Item indexes follow the order of the options array: 0 edits, 1 removes and 2 shares; any
     * other index does nothing.
     */
    public void showOptionsDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogStyleSmall);
        builder.setItems(R.array.options_list_quotes_edit, (dialogInterface, i) -> {
            switch (i) {
                case 0:
                    showAddOwnDialog(position);
                    break;
                case 1:
                    // Removal goes by the string value, not the position. updateData then reloads,
                    // so the remaining rows get new positions.
                    OwnQuotesManager.removeOwnQuote(mOwn.get(position));
                    updateData();
                    break;
                case 2:
                    final Quote quote = QuotesManager.getQuote(1, mOwn.get(position), true);
                    // When the quote has a non-empty author, it is shared on a second line under
                    // the text; otherwise only the text is shared.
                    if (quote.getAuthor() != null && !quote.getAuthor().isEmpty()) {
                        shareIntent(quote.getText() + "\n" + quote.getAuthor());
                    } else {
                        shareIntent(quote.getText());
                    }
                    break;
                default:
                    break;
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Each call builds a new adapter and layout manager and attaches them, then reloads the stored
     * quotes.
     */
    public void updateData() {
        mQuotesListAdapter = new PastQuotesListAdapter(mOwn, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mQuotesListAdapter);
        // Replaces mOwn with the current stored list, so later positions from the adapter index
        // into this new list.
        mOwn = OwnQuotesManager.getOwnQuotes();
        // An empty list hides the RecyclerView and shows the empty-state layout instead, and the
        // reverse when the list has items.
        if (mOwn.isEmpty()) {
            linearEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            linearEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Gives the new adapter the reloaded list, so the rows match mOwn.
        if (mQuotesListAdapter != null) mQuotesListAdapter.setItems(mOwn);
    }
}
