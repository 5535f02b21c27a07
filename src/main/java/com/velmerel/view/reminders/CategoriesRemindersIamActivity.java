/*
 * Lets the user choose which categories feed a reminder routine received in the launching intent,
 * and returns the edited routine as the activity result. onCreate binds views and listeners, then
 * loadData creates the adapter over the shared list, loads app information, marks the routine's
 * saved categories and fills list with Section headers and Category rows. Clicks and the
 * select-all button change selection flags on the Category objects in list; only premium users may
 * change them, and others are sent to the premium screen. Saving copies every selected Category
 * back into the routine, persists it and finishes.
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.CollectionsManager;
import com.velmerel.managers.QuotesManager;
import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Collection;
import com.velmerel.model.Information;
import com.velmerel.model.Routine;
import com.velmerel.model.Section;
import com.velmerel.motivation.R;
import com.velmerel.view.premium.PremiumActivity;
import com.velmerel.view.reminders.adapters.CategoriesRemindersAdapter;

import java.util.ArrayList;

public class CategoriesRemindersIamActivity extends BaseActivity implements CategoriesRemindersAdapter.RecyclerViewClickListener{

    private ImageView ivClose;
    private TextView txtSave;
    private Button btnUnlockAll;

    /**
     * Mixed rows for the adapter: Section objects are headers and Category objects are selectable
     * rows. The adapter is built over this same list, and click positions index straight into it.
     */
    private ArrayList<Object> list = new ArrayList<>();
    /**
     * Request code for the premium screen, matched again in onActivityResult.
     */
    public static final int PREMIUM_PURCHASED = 3;
    private RecyclerView listCategories;
    private CategoriesRemindersAdapter mCategoriesAdapter;
    private Information information;
    private LinearLayout linearPremium;
    /**
     * Routine being edited, read from the "extra_routine" extra; later steps dereference it
     * without a check, so the extra must be present.
     */
    private Routine routine;
    private Button btnSelectAll;
    private View linearDivider;
    private NestedScrollView scroll;

    //LIFECYCLE METHOD
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_categories_reminders);
        routine = (Routine) getIntent().getSerializableExtra("extra_routine");
        bindUi();
        setListeners();
        loadDarkMode();
        loadData();
    }

    @Override
    public void onBackPressed() {
        // Sets the RESULT_OK result carrying the routine before the default back handling runs, so
        // back returns the routine just as the close icon does.
        finishOk();
        super.onBackPressed();
    }
    //LIFECYCLE METHOD END


    //SUPPORT METHODS
    private void bindUi(){
        ivClose = findViewById(R.id.ivClose);
        listCategories = findViewById(R.id.recyclerView);
        btnUnlockAll = findViewById(R.id.btnUnlockAll);
        txtSave = findViewById(R.id.txtSave);
        linearPremium = findViewById(R.id.linearPremium);
        btnSelectAll = findViewById(R.id.btnSelectAll);
        linearDivider = findViewById(R.id.linearDivider);
        scroll = findViewById(R.id.scroll);
    }

    private void finishOk(){
        Intent intent = new Intent();
        // Returned under the same key it arrived with, so the caller reads the edited routine back
        // the way it passed it in.
        intent.putExtra("extra_routine",routine);
        setResult(RESULT_OK,intent);
        finish();
        // Called after finish so that the exit uses the custom slide animations.
        overridePendingTransition(R.anim.slide_exit_left_right,R.anim.slide_enter_left_right);
    }

    private void goPremiumActivity() {
        Intent intent = new Intent(this, PremiumActivity.class);
        intent.putExtra("origin", "Reminders Category");
        // The outcome comes back in onActivityResult under PREMIUM_PURCHASED.
        startActivityForResult(intent, PREMIUM_PURCHASED);
    }

    private void setListeners() {
        ivClose.setOnClickListener(v -> finishOk());

        txtSave.setOnClickListener(v -> updateSelectedCategoriesAndBack());

        btnUnlockAll.setOnClickListener(v -> goPremiumActivity());

        btnSelectAll.setOnClickListener(v -> {
            if(SettingsManager.isPremium()){
                // The button's current label decides the direction. While it reads select_all,
                // every category is selected and the label flips to unselect_all; otherwise all
                // are cleared and the label flips back.
                if(btnSelectAll.getText().toString().equalsIgnoreCase(getString(R.string.select_all))){
                    selectAllCategories(true);
                    btnSelectAll.setText(getString(R.string.unselect_all));
                }else{
                    selectAllCategories(false);
                    btnSelectAll.setText(getString(R.string.select_all));
                }
            }else{
                goPremiumActivity();
            }
        });

        scroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
            // The divider shows only once the content is scrolled away from the very top.
            if (scroll.getScrollY() == 0) {
                linearDivider.setVisibility(View.GONE);
            } else {
                linearDivider.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadCategoriesSelected(){
        // Needs information, so it must run after loadData has loaded it.
        ArrayList<Category> selectedCategories = routine.getCategoriesRoutine();
        // Runs before loadSectionsAndCategories fills list, so this loop finds no rows yet. The
        // flags that matter are set next, on the categories read from information.
        selectAllCategories(false);
        if(selectedCategories.isEmpty()){
            // A routine with no saved categories starts with the first category selected; this
            // expects information to hold at least one category.
            information.getCategories().get(0).setReminderSelected(true);
        } else{
            for(Category selectedCategory :selectedCategories){
                for(Category category : information.getCategories()){
                    // Matches by id, so each saved category flags every information category that
                    // has the same id.
                    if(selectedCategory.getId().equals(category.getId())){
                        category.setReminderSelected(true);
                    }
                }
            }
        }
    }

    private void changePremiumVisibility(){
        if(SettingsManager.isPremium()){
            linearPremium.setVisibility(View.GONE);
        }
    }

    private void loadSectionsAndCategories(){
        ArrayList<Section> sections = information.getSections();
        ArrayList<Category> categories = information.getCategories();

        // For a language containing "en" only, two fixed pseudo-categories lead the list with no
        // header above them. Their flags come from the routine's saved ids.
        if(SettingsManager.getLanguage().contains("en")) {

            list.add(new Category("favorites", getString(R.string.my_favorites), checkCollectionCategorySelected("favorites")));
            list.add(new Category("my_affirmations", getString(R.string.my_own), checkCollectionCategorySelected("my_affirmations")));

        }

        // For English, the collections block follows those two rows, so it comes before any
        // sections or flat categories.
        if (!CollectionsManager.getCollections().isEmpty() && SettingsManager.getLanguage().contains("en")) {

            list.add(new Section(getString(R.string.collections), new ArrayList<>()));

            for (Collection collection : CollectionsManager.getCollections()) {
                list.add(new Category(collection.getId(), collection.getName(), checkCollectionCategorySelected(collection.getId())));
            }
        }

        // With sections, each header is followed by the categories whose ids it lists, in the
        // order of the categories list. A category listed by two sections therefore appears twice.
        if(!sections.isEmpty()){
            for(Section section : sections){
                list.add(section);

                for(Category category :  categories){
                    if(section.getCategoriesId().contains(category.getId())){
                        list.add(category);
                    }
                }
            }

        }else{
            // Without sections the categories go in flat with no header, and a collections block
            // follows only for a language containing "es".
            list.addAll(categories);

            if (!CollectionsManager.getCollections().isEmpty() && SettingsManager.getLanguage().contains("es")) {

                list.add(new Section(getString(R.string.collections), new ArrayList<>()));

                for (Collection collection : CollectionsManager.getCollections()) {
                    list.add(new Category(collection.getId(), collection.getName(), checkCollectionCategorySelected(collection.getId())));
                }
            }
        }

        // Hands the built list to the adapter when one exists.
        if (mCategoriesAdapter != null){
            mCategoriesAdapter.updateItems(list);
        }
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(CategoriesRemindersIamActivity.this, R.color.white)));
        } else {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(CategoriesRemindersIamActivity.this, R.color.textColorDark)));
        }
    }

    private void updateSelectedCategoriesAndBack() {
        // The routine's categories are rebuilt from scratch out of the flags in list. These
        // include the favorites, own and collection rows as well as plain categories.
        routine.clearCategoriesRoutine();

        for (Object object: list) {
            if(object instanceof Category) {
                Category category = (Category) object;
                if (category.isReminderSelected()) {
                    routine.addCategoriesRoutine(category);
                }
            }
        }
        // Each save resets the stored quote reminder position to 0, then persists the routine
        // before returning it to the caller.
        QuotesManager.setQuoteReminderPosition(0);
        RoutinesManager.updateRoutine(routine,true);
        finishOk();
    }

    private void selectAllCategories(boolean value) {
        for (Object object: list) {
            if(object instanceof Category){
                ((Category)object).setReminderSelected(value);
            }
        }
        // Requires mCategoriesAdapter to be set; loadData creates it before any caller of this
        // method runs.
        mCategoriesAdapter.notifyDataSetChanged();
    }

    private boolean checkCollectionCategorySelected (String id) {
        for (Category category : routine.getCategoriesRoutine()) {
            // The id is matched as a substring. For example, id "work" counts as selected if the
            // routine holds a category with id "work_2".
            if (category.getId().contains(id)) {
                return true;
            }
        }
        return false;
    }

    //SUPPORT METHOD END

    //MAIN METHODS
    public void loadData(){
        // The adapter is created before the data loads so the selection helpers can notify it. It
        // wraps the same list that is filled afterwards.
        mCategoriesAdapter = new CategoriesRemindersAdapter(list, this, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        listCategories.setLayoutManager(layoutManager);
        listCategories.setAdapter(mCategoriesAdapter);
        information = AppDataManager.getInformation(this);

        loadCategoriesSelected();

        changePremiumVisibility();

        loadSectionsAndCategories();
    }

    //MAIN METHOD END


    //INTERFACES METHODS IMPLEMENTATION
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PREMIUM_PURCHASED && resultCode == RESULT_OK) {
            // Redraws the rows after the premium screen returns RESULT_OK.
            mCategoriesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        // A Category row toggles its flag, and a Section row selects the categories beneath it.
        // Non-premium users are sent to the premium screen in either case.
        if(list.get(position) instanceof Category){
            Category category =(Category) list.get(position);
            if(SettingsManager.isPremium()){

                boolean newReminderSelected = true;

                if(category.isReminderSelected())
                {
                    category.setReminderSelected(false);
                    newReminderSelected = false;
                }
                else
                {
                    category.setReminderSelected(true);
                }

                // Copies the new flag onto every row with the same id, so a category shown under
                // two sections stays in step.
                for (Object object: list) {
                    if(object instanceof Category){
                        Category currCategory = ((Category)object);
                        if(currCategory.getId().equals(category.getId())){
                            currCategory.setReminderSelected(newReminderSelected);
                        }
                    }
                }
                mCategoriesAdapter.notifyDataSetChanged();
            }else{
                goPremiumActivity();
            }
        } else if(list.get(position) instanceof Section) {
            if (SettingsManager.isPremium()) {

                // Stays non-zero while the scan is inside a block headed by a section with the
                // clicked section's name.
                int foundCategory = 0;
                Section section = (Section) list.get(position);

                // Select only the categories that follow the clicked section
                for (Object object : list) {

                    // Each header either sets or resets the counter, and categories after a
                    // matching header are selected until the next different header. For example,
                    // [A, c1, c2, B, c3] clicked on A selects c1 and c2 only. Rows before the
                    // first header are never reached, and nothing is ever unselected here.
                    if (object instanceof Section) {
                        Section currSection = ((Section) object);
                        if (currSection.getName().equals(section.getName())) {
                            foundCategory++;
                        } else {
                            foundCategory = 0;
                        }
                    } else if (object instanceof Category && foundCategory != 0) {
                        ((Category) object).setReminderSelected(true);
                    }
                }
                mCategoriesAdapter.notifyDataSetChanged();
            } else {
                goPremiumActivity();
            }
        }

    }
    //INTERFACES METHODS IMPLEMENTATION END
}
