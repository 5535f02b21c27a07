/*
 * Lets the user choose which categories feed a reminder routine passed in the intent, and returns
 * the edited routine as the result. Its flow matches the affirmations variant: loadData creates
 * the adapter over the shared list, loads information, marks saved categories and builds header
 * and category rows. It differs in having no favorites rows, in where the collections block is
 * placed, and in matching collection ids exactly. Selection changes are allowed for premium users
 * only, and saving writes the selected rows back into the routine and persists it.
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

public class CategoriesRemindersMotivationActivity extends BaseActivity implements CategoriesRemindersAdapter.RecyclerViewClickListener {

    private ImageView ivClose;
    private TextView txtSave;
    private Button btnUnlockAll;

    /**
     * Rows for the adapter: Section objects are headers and Category objects are selectable rows.
     * The adapter wraps this same list, and click positions index into it.
     */
    private ArrayList<Object> list = new ArrayList<>();
    /**
     * Request code used when opening the premium screen and checked in onActivityResult.
     */
    public static final int PREMIUM_PURCHASED = 3;
    private RecyclerView listCategories;
    private CategoriesRemindersAdapter mCategoriesAdapter;
    private Information information;
    private LinearLayout linearPremium;
    /**
     * Routine under edit, taken from the "extra_routine" extra; it is used without null checks, so
     * the extra is required.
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
        // Stores RESULT_OK with the routine before the default back handling, so back returns the
        // same result as close.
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
        // Sent back under the key it was received with.
        intent.putExtra("extra_routine",routine);
        setResult(RESULT_OK,intent);
        finish();
        // Placed after finish so the closing transition uses the slide animations.
        overridePendingTransition(R.anim.slide_exit_left_right,R.anim.slide_enter_left_right);
    }

    private void goPremiumActivity() {
        Intent intent = new Intent(this, PremiumActivity.class);
        intent.putExtra("origin", "Reminders Category");
        startActivityForResult(intent, PREMIUM_PURCHASED);
    }

    private void setListeners() {
        ivClose.setOnClickListener(v -> finishOk());

        txtSave.setOnClickListener(v -> updateSelectedCategoriesAndBack());

        btnUnlockAll.setOnClickListener(v -> goPremiumActivity());

        btnSelectAll.setOnClickListener(v -> {
            if(SettingsManager.isPremium()){
                // The label shown decides the action: select_all selects every row and switches
                // the label to unselect_all, while any other label clears every row and switches
                // it back.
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
            // The divider is hidden only while the scroll sits at the top.
            if (scroll.getScrollY() == 0) {
                linearDivider.setVisibility(View.GONE);
            } else {
                linearDivider.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadCategoriesSelected(){
        ArrayList<Category> selectedCategories = routine.getCategoriesRoutine();
        // list is still empty at this point because loadSectionsAndCategories runs later, so only
        // the flags set below on information's categories take effect.
        selectAllCategories(false);
        if(selectedCategories.isEmpty()){
            // With nothing saved, the first category is preselected; information must hold at
            // least one category.
            information.getCategories().get(0).setReminderSelected(true);
        } else {
            for(Category selectedCategory :selectedCategories){
                for(Category category : information.getCategories()){
                    // Flags every information category whose id equals a saved id.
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

        if(sections.isEmpty()){
            // Without sections the categories are listed flat, and a collections block with its
            // own header is appended only for a language containing "es".
            list.addAll(categories);

            if (!CollectionsManager.getCollections().isEmpty() && SettingsManager.getLanguage().contains("es")) {

                list.add(new Section(getString(R.string.collections), new ArrayList<>()));

                for (Collection collection : CollectionsManager.getCollections()) {
                    list.add(new Category(collection.getId(), collection.getName(), checkCollectionSelected(collection.getId())));
                }
            }

        }else{
            for(Section section : sections){
                // The section named "Categories" gets no header row, but its categories are still
                // added. Rows with no header above them are never selected by a section click.
                if (!section.getName().equals("Categories")){
                    list.add(section);}

                for(Category category :  categories){
                    // Categories are added in the order of the categories list, once for each
                    // section that names their id.
                    if(section.getCategoriesId().contains(category.getId())){
                        list.add(category);
                    }
                }

                // For a language containing "en", the collections block goes right after the
                // "Categories" section's rows. For example, sections [Categories, Mood] give the
                // category rows, a Collections header and collection rows, then the Mood header
                // and Mood rows.
                if (!CollectionsManager.getCollections().isEmpty() && SettingsManager.getLanguage().contains("en") && section.getName().equals("Categories")) {

                    list.add(new Section(getString(R.string.collections), new ArrayList<>()));

                    for (Collection collection : CollectionsManager.getCollections()) {
                        list.add(new Category(collection.getId(), collection.getName(), checkCollectionSelected(collection.getId())));
                    }
                }
            }
        }

        // Passes the finished list to the adapter if it exists.
        if (mCategoriesAdapter != null){
            mCategoriesAdapter.updateItems(list);
        }
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(CategoriesRemindersMotivationActivity.this, R.color.white)));
        } else {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(CategoriesRemindersMotivationActivity.this, R.color.textColorDark)));
        }
    }

    private void updateSelectedCategoriesAndBack() {
        // Rebuilds the routine's categories from every flagged Category row, collections included.
        routine.clearCategoriesRoutine();

        for (Object object: list) {
            if(object instanceof Category) {
                Category category = (Category) object;
                if (category.isReminderSelected()) {
                    routine.addCategoriesRoutine(category);
                }
            }
        }
        // Each save resets the stored quote reminder position to 0 and then persists the routine.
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
        // Relies on mCategoriesAdapter, which loadData creates first.
        mCategoriesAdapter.notifyDataSetChanged();
    }

    private boolean checkCollectionSelected (String id){
        for(Category category : routine.getCategoriesRoutine()){
            // Exact id match, so a collection is preselected only when the routine holds a
            // category with that same id.
            if(category.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    //SUPPORT METHOD END

    //MAIN METHODS
    public void loadData(){
        // Created before information loads so selection helpers can notify it; it shares list,
        // which is filled afterwards.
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
            // Refreshes the rows when the premium screen reports RESULT_OK.
            mCategoriesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        // Category rows toggle and Section rows select their block; without premium, both kinds of
        // row open the premium screen instead.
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

                // Applies the new flag to every row sharing the clicked id, keeping duplicates
                // under different sections consistent.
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

                // Non-zero only while scanning rows that follow a header whose name equals the
                // clicked one.
                int foundCategory = 0;
                Section section = (Section) list.get(position);

                // Select only the categories that follow the clicked section
                for (Object object : list) {

                    // A matching header sets the counter and any other header clears it, so only
                    // the categories between the clicked header and the next one are selected. For
                    // example, [Mood, c1, Collections, k1] clicked on Mood selects c1 only.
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
