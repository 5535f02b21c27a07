/*
 * Shows the quotes stored in one collection, which arrives as a Serializable extra from
 * CollectionsActivity, and lets the user rename the collection or act on a quote by long press.
 * The local collection object is edited in place, saved with CollectionsManager.updateCollection
 * and then redrawn by updateData, so the title, list and empty state follow each rename and
 * removal. Each collection entry is a quote string, which sharing looks up through QuotesManager
 * to get its text and author. The parent screen reloads from CollectionsManager when this one
 * returns, which is how renames and removals reach it.
 */
package com.velmerel.view.collections;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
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

import com.velmerel.BaseActivity;
import com.velmerel.managers.CollectionsManager;
import com.velmerel.managers.FavoritesManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Collection;
import com.velmerel.model.Quote;
import com.velmerel.motivation.R;
import com.velmerel.view.past.PastQuotesListAdapter;

public class CollectionsQuotesActivity extends BaseActivity implements PastQuotesListAdapter.Callback {

    private ImageView ivClose;
    private RecyclerView recyclerView;
    /**
     * Set once in onCreate from the intent extra; every later read and edit works on this object
     * and pushes changes with updateCollection.
     */
    private Collection collection;
    private PastQuotesListAdapter pastQuotesListAdapter;
    private LinearLayout linearEmpty;
    private View linearDivider;
    private TextView txtNameCollection, txtEdit;
    private AppCompatDialog editCollectionDialog;

    /**
     * Dialog themes set by loadDarkMode and read only when a dialog is built.
     */
    private int dialogStyle = R.style.DialogStyleLight;
    private int dialogStyleSmall = R.style.DialogStyleSmallLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections_quotes_list);

        collection = (Collection) getIntent().getSerializableExtra(CollectionsActivity.EXTRA_COLLECTION);

        MixpanelManager.registerAction("History View", null, null);

        bindUI();
        setListeners();
        setTheme();
        updateData();
        // Runs after setTheme so that in dark mode its white close-icon tint overrides the dark
        // tint.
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

    private void bindUI() {
        ivClose = findViewById(R.id.ivClose);
        recyclerView = findViewById(R.id.recyclerView);
        linearEmpty = findViewById(R.id.linearEmpty);
        linearDivider = findViewById(R.id.linearDivider);
        txtNameCollection = findViewById(R.id.txtNameCollection);
        txtEdit = findViewById(R.id.txtEdit);
    }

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
        ivClose.setOnClickListener(view -> finish());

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

        txtEdit.setOnClickListener(view -> showEditCollectionDialog());
    }

    private void setTheme() {
        ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
    }

    /**
     * Past Quotes list adapter
     * Callback methods
     */
    @Override
    public void onQuoteClick(int pos) {

    }

    @Override
    public void onQuoteLongClick(final int pos) {
        showPastQuotesDialog(pos);
    }

    /**
     * Rebuilds the adapter over the collection's quote list and shows the empty view instead of
     * the list when it holds no quotes; called again after each rename and removal.
     */
    public void updateData() {
        txtNameCollection.setText(collection.getName());

        pastQuotesListAdapter = new PastQuotesListAdapter(collection.getQuotes(), this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(pastQuotesListAdapter);

        if (collection.getQuotes().isEmpty()) {
            linearEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            linearEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        if (pastQuotesListAdapter != null)
            pastQuotesListAdapter.setItems(collection.getQuotes());
    }


    /**
     * which is the index of the tapped option in options_list_quote_collection: 0 shares, 1 adds
     * to favorites, 2 removes the quote from this collection.
     */
    public void showPastQuotesDialog(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogStyleSmall);
        builder.setItems(R.array.options_list_quote_collection, (dialog, which) -> {
            if (which == 0) {
                //Share
                Quote weeklyQuote = QuotesManager.getQuote(1, collection.getQuotes().get(pos), true);

                // The author goes on a second line only when one is present: text T with author A
                // becomes "T\nA", while a null or empty author shares T alone.
                if (weeklyQuote.getAuthor() != null && !weeklyQuote.getAuthor().isEmpty()) {
                    shareIntent(weeklyQuote.getText() + "\n" + weeklyQuote.getAuthor());
                } else {
                    shareIntent(weeklyQuote.getText());
                }
            } else if (which == 1) {
                //Add to favorite
                FavoritesManager.addFavorite(collection.getQuotes().get(pos));
            } else if (which == 2) {
                //Delete from collection
                collection.getQuotes().remove(pos);
                // remove(pos) removes by index because pos is an int; the shortened list is saved
                // and redrawn so positions match the list again.
                CollectionsManager.updateCollection(collection);
                updateData();
            }
        });
        builder.create().show();
    }

    /**
     * Native share
     */
    private void shareIntent(String text) {
        // Both share events are logged before the chooser opens, whichever app is picked and even
        // if the user cancels.
        MixpanelManager.registerAction("Share Touched", "Quote", text);
        MixpanelManager.registerAction("Shared", "Quote", text);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The body is the quote followed by the from string, a space, the app name, " app: " and
        // the share URL, e.g. T + from + " " + name + " app: " + url.
        String textShare = text + getString(R.string.from) + " " + getString(R.string.app_name) + " app: " + getString(R.string.share_url);
        sendIntent.putExtra(Intent.EXTRA_TEXT, textShare);
        // Wrapping in a chooser shows the system picker each time rather than going to a
        // remembered default app.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
    }

    private void showEditCollectionDialog() {
        editCollectionDialog = new AppCompatDialog(this, dialogStyle);
        editCollectionDialog.setContentView(R.layout.dialog_add_collection);
        editCollectionDialog.setCanceledOnTouchOutside(true);

        Button btnSave = editCollectionDialog.findViewById(R.id.btnSave);
        EditText editCollection = editCollectionDialog.findViewById(R.id.editCollection);
        TextView cancel = editCollectionDialog.findViewById(R.id.cancel);
        LinearLayout linearCollection = editCollectionDialog.findViewById(R.id.linearCollection);
        LinearLayout linearDialog = editCollectionDialog.findViewById(R.id.linearDialog);

        // Prefills the current name, so saving without edits keeps it.
        editCollection.setText(collection.getName());

        if (SettingsManager.isDarkMode()) {
            linearDialog.setBackground(getResources().getDrawable(R.drawable.bg_rounded_corners_dark));
            linearCollection.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));
            editCollection.setTextColor(getResources().getColor(android.R.color.white));
            editCollection.setHintTextColor(getResources().getColor(android.R.color.white));
        }

        editCollection.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editCollection.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // Any focus change posts a keyboard request to the view's queue; requestFocus below causes
        // the first one.
        editCollection.setOnFocusChangeListener((v, hasFocus) -> editCollection.post(new Runnable() {
            public void run() {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editCollection, InputMethodManager.SHOW_IMPLICIT);
            }
        }));
        editCollection.requestFocus();

        editCollectionDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Unlike creating, an empty name is refused: a toast asks for a name and the dialog stays
        // open. A non-empty name is saved, logged and redrawn before the dialog closes, and a name
        // made of spaces counts as non-empty.
        btnSave.setOnClickListener(v -> {
            String name = editCollection.getText().toString();

            if (!name.isEmpty()) {
                collection.setName(name);
                CollectionsManager.updateCollection(collection);
                MixpanelManager.registerAction("Collection - Edit Name", null, null);
                updateData();
                editCollectionDialog.dismiss();
            } else {
                Toast.makeText(this, "Add a name", Toast.LENGTH_SHORT).show();
            }
        });

        cancel.setOnClickListener(v -> editCollectionDialog.dismiss());

        if (!editCollectionDialog.isShowing() && !isFinishing()) {
            editCollectionDialog.show();
        }
    }
}
