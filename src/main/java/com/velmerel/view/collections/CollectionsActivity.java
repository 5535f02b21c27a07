/*
 * Lists the user's saved collections and lets the user create or delete them, or open one to see
 * its quotes. The screen runs in two modes. When the starting intent carries EXTRA_QUOTE, tapping
 * a collection or saving a new one appends that quote and closes the screen. Otherwise a tap opens
 * CollectionsQuotesActivity for that collection. CollectionsManager holds the data, and updateData
 * reloads from it after each create or delete and whenever a started screen returns, so changes
 * made there show up here. Creating is gated on SettingsManager.isPremium, and non-premium users
 * are sent to PremiumActivity instead.
 */
package com.velmerel.view.collections;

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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmerel.BaseActivity;
import com.velmerel.managers.CollectionsManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Collection;
import com.velmerel.motivation.R;
import com.velmerel.view.collections.adapters.CollectionsListAdapter;
import com.velmerel.view.premium.PremiumActivity;

import java.util.ArrayList;
import java.util.UUID;

public class CollectionsActivity extends BaseActivity implements CollectionsListAdapter.Callback {

    /**
     * Request codes for startActivityForResult; onActivityResult refreshes the same way for both
     * of them and for any result code.
     */
    public static final int COLLECTIONS = 1;
    public static final int PREMIUM_PURCHASED = 2;
    /**
     * Intent keys: EXTRA_COLLECTION carries a Serializable Collection to the quotes screen, and
     * EXTRA_QUOTE carries the quote string to add to a collection.
     */
    public final static String EXTRA_COLLECTION = "extra_collection";
    public final static String EXTRA_QUOTE = "extra_quote";

    /**
     * Snapshot from CollectionsManager, replaced on each updateData; adapter positions index into
     * it, so the callbacks read it by position.
     */
    private ArrayList<Collection> collections = new ArrayList<>();

    private ImageView ivClose;
    private RecyclerView recyclerView;
    private LinearLayout linearEmpty;
    private View linearDivider;
    private CollectionsListAdapter collectionsListAdapter;
    private Button btnCreateCollection, btnCUnlockCollection;
    private TextView txtAdd;
    private AppCompatDialog addCollectionDialog;

    /**
     * Dialog themes chosen by loadDarkMode; they are read only when a dialog is built, so onCreate
     * must set them before any dialog opens.
     */
    private int dialogStyle = R.style.DialogStyleLight;
    private int dialogStyleSmall = R.style.DialogStyleSmallLight;

    /**
     * Quote to add when the screen was opened in add mode; null means browse mode.
     */
    private String quoteAdd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);

        MixpanelManager.registerAction("Collections View", null, null);

        if (getIntent().hasExtra(EXTRA_QUOTE))
            quoteAdd = getIntent().getStringExtra(EXTRA_QUOTE);

        bindUI();
        setListeners();
        // setTheme tints the close icon dark, and loadDarkMode runs after it so that in dark mode
        // its white tint replaces the dark one; swapping the two calls would leave the dark tint
        // in place.
        setTheme();
        updateData();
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
        btnCreateCollection = findViewById(R.id.btnCreateCollection);
        txtAdd = findViewById(R.id.txtAdd);
        linearDivider = findViewById(R.id.linearDivider);
        btnCUnlockCollection = findViewById(R.id.btnCUnlockCollection);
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

    /**
     * The origin extra tells PremiumActivity where it was opened from; its return goes through
     * onActivityResult, whose updateData re-reads isPremium and switches the create and unlock
     * buttons.
     */
    private void openPremium() {
        Intent intent = new Intent(this, PremiumActivity.class);
        intent.putExtra("origin", "Collections");
        startActivityForResult(intent, PREMIUM_PURCHASED);
    }

    private void setListeners() {
        ivClose.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
        });

        btnCreateCollection.setOnClickListener(view -> {
            showAddCollectionDialog();
        });

        txtAdd.setOnClickListener(view -> {
            // The header add link checks premium at tap time, while the create button is only
            // visible to premium users (see updateData).
            if (SettingsManager.isPremium()) {
                showAddCollectionDialog();
            } else {
                openPremium();
            }
        });

        btnCUnlockCollection.setOnClickListener(view -> openPremium());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is true once the list has scrolled away from the top, so
                // the divider shows only while content sits above the visible area.
                if (recyclerView.canScrollVertically(-1)) {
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

    private void showAddCollectionDialog() {
        addCollectionDialog = new AppCompatDialog(this, dialogStyle);
        addCollectionDialog.setContentView(R.layout.dialog_add_collection);
        addCollectionDialog.setCanceledOnTouchOutside(true);
        // ADJUST_RESIZE resizes the dialog window to fit above the soft keyboard.
        addCollectionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Button btnSave = addCollectionDialog.findViewById(R.id.btnSave);
        EditText editCollection = addCollectionDialog.findViewById(R.id.editCollection);
        TextView cancel = addCollectionDialog.findViewById(R.id.cancel);
        LinearLayout linearCollection = addCollectionDialog.findViewById(R.id.linearCollection);
        LinearLayout linearDialog = addCollectionDialog.findViewById(R.id.linearDialog);

        if (SettingsManager.isDarkMode()) {
            linearDialog.setBackground(getResources().getDrawable(R.drawable.bg_rounded_corners_dark));
            linearCollection.setBackground(getResources().getDrawable(R.drawable.bg_rounded_dm));
            editCollection.setTextColor(getResources().getColor(android.R.color.white));
            editCollection.setHintTextColor(getResources().getColor(android.R.color.white));
        }

        editCollection.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editCollection.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // Any focus change on the field posts a request to show the keyboard, deferring it to the
        // view's message queue; requestFocus below causes the first such change.
        editCollection.setOnFocusChangeListener((v, hasFocus) -> editCollection.post(new Runnable() {
            public void run() {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editCollection, InputMethodManager.SHOW_IMPLICIT);
            }
        }));
        editCollection.requestFocus();

        addCollectionDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        btnSave.setOnClickListener(v -> {
            String name = editCollection.getText().toString();

            // Each new collection gets a random UUID as its id and starts with the default name. A
            // blank field keeps that default: "" saves the default name, while "Gym" saves Gym.
            // Only the empty string counts as blank, so a name made of spaces is kept as typed.
            Collection collection = new Collection(UUID.randomUUID().toString(), getString(R.string.new_collection_default_name), new ArrayList<String>());
            if (!name.isEmpty()) {
                collection.setName(name);
            }

            // In add mode the new collection is saved already holding the pending quote, and the
            // screen closes after saving instead of staying on the list.
            if (quoteAdd != null) {
                collection.getQuotes().add(quoteAdd);

                MixpanelManager.registerActionMixpanel("Added to Collection", quoteAdd, null, null, collection.getName());
            }

            MixpanelManager.registerAction("Created Collection", null, null);

            CollectionsManager.addCollection(collection);

            // Reloads before dismissing so the list and the empty state include the new
            // collection.
            updateData();
            addCollectionDialog.dismiss();

            if (quoteAdd != null)
                finish();
        });

        cancel.setOnClickListener(v -> addCollectionDialog.dismiss());

        if (!addCollectionDialog.isShowing() && !isFinishing()) {
            addCollectionDialog.show();
        }
    }

    /**
     * Rebuilds the adapter, reloads collections from CollectionsManager and toggles the empty
     * view. It also flips the create and unlock buttons by premium state, so calling it after a
     * purchase is enough to enable creating.
     */
    public void updateData() {
        if (SettingsManager.isPremium()) {
            btnCreateCollection.setVisibility(View.VISIBLE);
            btnCUnlockCollection.setVisibility(View.GONE);
        } else {
            btnCreateCollection.setVisibility(View.GONE);
            btnCUnlockCollection.setVisibility(View.VISIBLE);
        }

        // The adapter is built over the previous list and then handed the fresh one through
        // setCollections below.
        collectionsListAdapter = new CollectionsListAdapter(collections, this, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(collectionsListAdapter);

        collections = CollectionsManager.getCollections();

        if (collections.isEmpty()) {
            linearEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            linearEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        if (collectionsListAdapter != null)
            collectionsListAdapter.setCollections(collections);
    }

    /**
     * List of Collections adapter
     * Callback methods
     */
    @Override
    public void onCollectionClick(int position) {
        // position indexes the list loaded by the last updateData. In add mode the quote is
        // appended to that collection, the update is saved and the screen closes. Otherwise the
        // collection is passed to the quotes screen as a Serializable extra.
        Collection collection = collections.get(position);
        if (quoteAdd != null) {
            collection.getQuotes().add(quoteAdd);

            MixpanelManager.registerActionMixpanel("Added to Collection", quoteAdd, null, null, collection.getName());

            CollectionsManager.updateCollection(collection);
            finish();
        } else {
            Intent intent = new Intent(this, CollectionsQuotesActivity.class);
            intent.putExtra(EXTRA_COLLECTION, collection);
            startActivityForResult(intent, COLLECTIONS);
        }
    }

    @Override
    public void onCollectionLongClick(int pos) {
        showOptionsDialog(pos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateData();
    }

    public void showOptionsDialog(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogStyleSmall);
        // Only the option at index 0 of options_list_collection acts: it removes the collection at
        // pos and then reloads.
        builder.setItems(R.array.options_list_collection, (dialog, which) -> {
            if (which == 0) {
                CollectionsManager.removeCollection(collections.get(pos));
                updateData();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide transition as the close icon, so both ways out animate alike.
        overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }
}
