/*
 * A screen for choosing which categories feed a routine's reminders. The routine arrives as a
 * serializable intent extra. Its categories are matched by id onto the reminder flags of the
 * categories held in the app-wide Information data. Those same Category objects are shown in a
 * flat list of sections, each followed by its categories. Taps toggle the flags for premium users
 * and send anyone else to the premium screen. Saving rebuilds the routine's categories from the
 * flags, persists the routine and returns it as the result, while closing returns the routine
 * without rebuilding it.
 */
package com.velmerel.view.reminders;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Information;
import com.velmerel.model.Routine;
import com.velmerel.model.Section;
import com.velmerel.motivation.R;
import com.velmerel.view.premium.PremiumActivity;
import com.velmerel.view.reminders.adapters.CategoriesRemindersAdapter;

import java.util.ArrayList;

public class CategoriesRemindersActivity extends BaseActivity
        implements CategoriesRemindersAdapter.RecyclerViewClickListener {

    /**
     * Declared here but never used by this class; the premium screen is started with request code
     * PREMIUM_PURCHASED instead.
     */
    public static final int RESULT_UPDATE_CATEGORIES = 101;
    public static final int PREMIUM_PURCHASED = 3;


    /**
     * Deserialized from the launching intent, so its Category objects are separate instances from
     * those in information; they are compared by id.
     */
    private Routine routine;
    private View linearDivider;
    private NestedScrollView scroll;
    private TextView txtSave;
    private CategoriesRemindersAdapter mCategoriesAdapter;
    private RecyclerView listCategories;
    private Information information;
    /**
     * The adapter is given this same list instance; it holds Section and Category objects mixed,
     * and a category can appear more than once.
     */
    private ArrayList<Object> list = new ArrayList<>();
    private Button btnUnlockAll;
    private Button btnSelectAll;
    private ImageView ivClose;
    private LinearLayout linearPremium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_reminders);
        // Must be set before loadData, because loadCategoriesSelected reads the routine's
        // categories.
        routine = (Routine) getIntent().getSerializableExtra("extra_routine");
        bindUi();
        setListeners();
        loadDarkMode();
        loadData();
    }

    private void bindUi() {
        ivClose = findViewById(R.id.ivClose);
        listCategories = findViewById(R.id.recyclerView);
        btnUnlockAll = findViewById(R.id.btnUnlockAll);
        txtSave = findViewById(R.id.txtSave);
        linearPremium = findViewById(R.id.linearPremium);
        btnSelectAll = findViewById(R.id.btnSelectAll);
        linearDivider = findViewById(R.id.linearDivider);
        scroll = findViewById(R.id.scroll);
    }

    private void setListeners() {
        ivClose.setOnClickListener(v -> finishOk());
        txtSave.setOnClickListener(v -> updateSelectedCategoriesAndBack());
        btnUnlockAll.setOnClickListener(v-> goPremiumActivity());
        btnSelectAll.setOnClickListener(v-> {

            if (SettingsManager.isPremium()) {
                // The button label itself acts as the toggle state: a label equal to select_all
                // means the next tap selects every category and flips the label.
                if (btnSelectAll.getText().toString().equalsIgnoreCase(getString(R.string.select_all))) {
                    selectAllCategories(true);
                    btnSelectAll.setText(getString(R.string.unselect_all));
                } else {
                    selectAllCategories(false);
                    btnSelectAll.setText(getString(R.string.select_all));
                }
            } else{
                goPremiumActivity();
            }
        });
        scroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
            // The divider is hidden only while the scroll view sits exactly at the top.
            if(scroll.getScrollY() == 0){
                linearDivider.setVisibility(View.GONE);
            } else{
                linearDivider.setVisibility(View.VISIBLE);
            }
        });
    }

    private void goPremiumActivity() {
        Intent premiumIntent = new Intent(CategoriesRemindersActivity.this, PremiumActivity.class);
        premiumIntent.putExtra("origin", "Reminders Category");
        startActivityForResult(premiumIntent, PREMIUM_PURCHASED);
    }


    private void updateSelectedCategoriesAndBack() {
        // The routine's categories are rebuilt from scratch from the reminder flags, so deselected
        // categories drop out.
        routine.clearCategoriesRoutine();
        for (Category category : information.getCategories()) {
            if (category.isReminderSelected()) {
                routine.addCategoriesRoutine(category);
            }
        }
        // Every save of the category set resets the quote reminder position to 0 before the
        // routine is stored.
        QuotesManager.setQuoteReminderPosition(0);
        RoutinesManager.updateRoutine(routine, true);
        finishOk();
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        } else {
            ImageViewCompat.setImageTintList(ivClose,ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
        }
    }

    private void finishOk() {
        Intent intent = new Intent();
        intent.putExtra("extra_routine", routine);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void loadData() {
        // The adapter is created before any selection work because selectAllCategories calls
        // notifyDataSetChanged on it.
        mCategoriesAdapter = new CategoriesRemindersAdapter(list, this, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        listCategories.setLayoutManager(mLayoutManager);
        listCategories.setAdapter(mCategoriesAdapter);
        // Information must be loaded before loadCategoriesSelected and loadSectionsAndCategories,
        // which both read its categories.
        information = AppDataManager.getInformation(this);
        loadCategoriesSelected();
        changePremiumVisibility();
        loadSectionsAndCategories();
    }

    private void changePremiumVisibility() {
        if (SettingsManager.isPremium()) {
            linearPremium.setVisibility(View.GONE);
        }
    }

    private void loadCategoriesSelected() {
        ArrayList<Category> selectedCategories = routine.getCategoriesRoutine();
        // All flags are cleared first so that only the routine's categories end up selected.
        selectAllCategories(false);
        if (selectedCategories.isEmpty()) {
            // A routine with no categories defaults to the first category selected.
            information.getCategories().get(0).setReminderSelected(true);
        } else {
            for (Category sel : selectedCategories) {
                for (Category category : information.getCategories()) {
                    // The match is by id because the routine's categories are different objects
                    // from those in information.
                    if (sel.getId().equals(category.getId())) {
                        category.setReminderSelected(true);
                    }
                }
            }
        }
    }

    private void loadSectionsAndCategories() {
        ArrayList<Section> sections = information.getSections();
        final ArrayList<Category> categories = information.getCategories();

        // Example: with sections A holding ids 1 and 2 and B holding ids 2 and 3, the list becomes
        // A, 1, 2, B, 2, 3. Category 2 appears twice as the same object, and categories in no
        // section are left out.
        if (!sections.isEmpty()) {
            for (Section s : sections) {
                list.add(s);
                for (Category c : categories) {
                    if (s.getCategoriesId().contains(c.getId())) {
                        list.add(c);
                    }
                }
            }
        } else {
            // Without sections the list is just every category, with no headers.
            list.addAll(categories);
        }

        if (mCategoriesAdapter != null) {
            mCategoriesAdapter.updateItems(list);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PREMIUM_PURCHASED && resultCode == RESULT_OK) {
            // Every row is redrawn after a successful purchase.
            mCategoriesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        if (list.get(position) instanceof Category) {
            // Only premium users can change selections; a tap on a row from anyone else opens the
            // premium screen.
            Category cat = (Category) list.get(position);
            if (!SettingsManager.isPremium()) {
                goPremiumActivity();
            } else {
                boolean isSelected;
                if (cat.isReminderSelected()) {
                    isSelected = false;
                    cat.setReminderSelected(false);
                } else {
                    isSelected = true;
                    cat.setReminderSelected(true);
                }
                // Entries with the same id are set to the same state, so a category shown under
                // several sections stays consistent wherever it appears.
                for (Object o : list) {
                    if (o instanceof Category) {
                        Category c = (Category) o;
                        if (c.getId().equals(cat.getId())) {
                            c.setReminderSelected(isSelected);
                        }
                    }
                }
                mCategoriesAdapter.notifyDataSetChanged();
            }
        } else if (list.get(position) instanceof Section) {
            if (SettingsManager.isPremium()) {
                Section section = (Section) list.get(position);
                // Select every category listed under the tapped section
                boolean sectionFound = false;
                for (Object o : list) {
                    if (o instanceof Section) {
                        Section sec = (Section) o;
                        if (sec.getName().equals(section.getName())) {
                            sectionFound = true;
                        } else {
                            sectionFound = false;
                        }
                    } else if (o instanceof Category && sectionFound) {
                        Category category = (Category) o;
                        category.setReminderSelected(true);
                    }
                }
                mCategoriesAdapter.notifyDataSetChanged();
            } else {
                goPremiumActivity();
            }
        }
    }

    private void selectAllCategories(boolean isSelected) {
        // These are the same Category objects placed in list, so the adapter sees the change after
        // the notify.
        for (Category c : information.getCategories()) {
            c.setReminderSelected(isSelected);
        }
        mCategoriesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The result holds the routine as it stands, without rebuilding its categories from the
        // flags.
        finishOk();
        super.onBackPressed();
    }
}
