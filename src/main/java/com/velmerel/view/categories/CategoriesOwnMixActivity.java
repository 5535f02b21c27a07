/*
 * Lets the user pick which categories make up their own mix. On create, the categories from
 * AppDataManager have their selection flags cleared and then restored from the saved own-mix list,
 * and a flat list of section headers and category rows is built for the adapter. Tapping a
 * category toggles it, tapping a header selects the categories under it, and the select-all button
 * flips every listed category. Save replaces the stored own-mix set with the flagged categories
 * and returns RESULT_OK, while close leaves without saving.
 */
package com.velmerel.view.categories;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.CategoryManager;
import com.velmerel.managers.FavoritesManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.OwnQuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Information;
import com.velmerel.model.Section;
import com.velmerel.motivation.R;
import com.velmerel.view.categories.adapters.CategoriesOwnMixAdapter;
import com.velmerel.view.favorites.FavoritesActivity;
import com.velmerel.view.menu.YourOwnEmptyActivity;

import java.util.ArrayList;

public class CategoriesOwnMixActivity extends BaseActivity implements CategoriesOwnMixAdapter.RecyclerViewClickListener {
    private ImageView ivClose;
    private RecyclerView listCategories;
    /**
     * Adapter data holding Section headers and Category rows in display order; the Category rows
     * are added straight from information.getCategories(), so flags set on them are what the save
     * step reads.
     */
    private ArrayList<Object> categoriesList = new ArrayList<>();
    private CategoriesOwnMixAdapter categoriesOwnMixAdapter; //categories
    private Information information;

    private TextView txtSelectAll;
    private TextView txtSave;

    /**
     * True while the button's next tap selects everything; each tap flips it, so taps alternate
     * between select-all and unselect-all.
     */
    private boolean showSelectAll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_own_mix);

        MixpanelManager.registerAction("Categories View", null, null);

        // Views are bound first because the listeners, the icon tint and the adapter setup all use
        // them.
        bindUi();
        setListeners();
        loadDarkMode();
        loadData();
    }

    /**
     * Sets every category in information, not only the listed ones, then redraws; the adapter must
     * already exist for notifyDataSetChanged.
     */
    private void selectAllCategories(boolean enable){
        for(Category category : information.getCategories()){
            category.setOwnMixSelected(enable);
        }
        categoriesOwnMixAdapter.notifyDataSetChanged();
    }

    private void loadData() {
        // The adapter is created over the still-empty list before selections are restored, because
        // selectAllCategories calls notifyDataSetChanged on it; loadSectionsAndCategories fills
        // the list and hands it over through updateItems.
        categoriesOwnMixAdapter = new CategoriesOwnMixAdapter(categoriesList, this, this);
        listCategories.setLayoutManager(new LinearLayoutManager(this));
        listCategories.setAdapter(categoriesOwnMixAdapter);
        // information must be set before the next two calls, which both read it.
        information = AppDataManager.getInformation(this);
        loadCategoriesSelected();
        loadSectionsAndCategories();
    }

    private void bindUi() {
        ivClose = findViewById(R.id.ivClose);
        listCategories = findViewById(R.id.recyclerView);

        this.txtSelectAll = findViewById(R.id.txtSelectAll);
        this.txtSave = findViewById(R.id.txtSave);
    }

    private void loadCategoriesSelected() {
        ArrayList<Category> categoriesSelectedSaved = CategoryManager.getCategoriesOwnMix();

        selectAllCategories(false);

        // With no saved own mix, only the first category is preselected, so the screen never opens
        // with nothing chosen; this needs at least one category. Otherwise saved categories are
        // matched to the loaded ones by id, and saved ids that match nothing are ignored.
        boolean isFirstTime = categoriesSelectedSaved.isEmpty();
        if (isFirstTime) {
            information.getCategories().get(0).setOwnMixSelected(true);
        } else {
            for (Category savedCategorySelected : categoriesSelectedSaved) {
                for(Category category : information.getCategories()){
                    if(savedCategorySelected.getId().equals(category.getId())){
                        category.setOwnMixSelected(true);
                    }
                }
            }
        }
    }

    private void loadDarkMode() {
        boolean darkEnabled = SettingsManager.isDarkMode();
        if (darkEnabled) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        } else {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
        }
    }

    private void setListeners() {
        ivClose.setOnClickListener(view -> finish());

        this.txtSelectAll.setOnClickListener(view -> doActionSelectAllButton());
        this.txtSave.setOnClickListener(view -> updateSelectedCategoriesAndBack());
    }

    private void doActionSelectAllButton(){
        // Only Category rows in the list change, so a category under no section is left as it was
        // when sections exist. Example: the first tap selects all and the label becomes unselect
        // all; the second clears all and the label goes back.
        for(Object object : categoriesList){
            if(object instanceof Category){
                ((Category)object).setOwnMixSelected(showSelectAll);
            }
        }

        if(showSelectAll){
            this.txtSelectAll.setText(getString(R.string.unselect_all));
        }else{
            this.txtSelectAll.setText(getString(R.string.select_all));
        }

        showSelectAll = !showSelectAll;

        categoriesOwnMixAdapter.notifyDataSetChanged();
    }

    private void updateSelectedCategoriesAndBack(){
        // The stored set is cleared and rebuilt from every flagged category, so deselected ones
        // drop out and none is added twice.
        CategoryManager.clearCategoriesOwnMix();

        for(Category category : information.getCategories()){
            if(category.isOwnMixSelected()){
                CategoryManager.addCategoryOwnMix(category);
            }
        }

        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void loadSectionsAndCategories() {
        ArrayList<Section> sections = information.getSections();
        ArrayList<Category> categories = information.getCategories();

        // Each section adds a header row followed by its categories in information's order; a
        // section named "Categories" adds its categories without a header. A category listed by
        // two sections appears twice, and one in no section is not shown. With no sections, all
        // categories are listed without headers.
        if (!sections.isEmpty()) {
            for (Section section : sections) {
                if(!section.getName().equals("Categories"))
                    categoriesList.add(section);

                for (Category category : categories) {
                    if (section.getCategoriesId().contains(category.getId())) {
                        categoriesList.add(category);
                    }
                }
            }
        } else {
            categoriesList.addAll(categories);
        }

        if (categoriesOwnMixAdapter != null)
            categoriesOwnMixAdapter.updateItems(categoriesList);
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        if (categoriesList.get(position) instanceof Category) {
            Category category = (Category) categoriesList.get(position);

            // The favorites id is the resource string followed by the language suffix; when there
            // are no favorites, or no own quotes in the next branch, that screen opens instead of
            // the selection being toggled.
            if (category.getId().equals(getString(R.string.favorites_category) + SettingsManager.getLanguageFiles()) &&
                    FavoritesManager.getFavorites().isEmpty()) {
                startActivity(new Intent(this, FavoritesActivity.class));

            } else if (category.getId().equals(getString(R.string.own_quotes_category)) &&
                    OwnQuotesManager.getAllQuotes().isEmpty()) {
                startActivity(new Intent(this, YourOwnEmptyActivity.class));

            } else {
                boolean isSelected;
                if(category.isOwnMixSelected()){
                    isSelected = false;
                    category.setOwnMixSelected(false);
                }else{
                    isSelected = true;
                    category.setOwnMixSelected(true);
                }

                // Brings every row with the same id in line with the new state, since one category
                // can be listed under several sections.
                for (Object object : categoriesList) {
                    if (object instanceof Category) {
                        Category categoryAux = (Category)object;

                        if(categoryAux.getId().equals(category.getId())){
                            ((Category)object).setOwnMixSelected(isSelected);
                        }
                    }
                }

                categoriesOwnMixAdapter.notifyDataSetChanged();
            }
        } else if (categoriesList.get(position) instanceof Section) {
            Section sectionSelect = (Section) categoriesList.get(position);

            // Select every category listed under the tapped section
            boolean currentSection = false;
            Section sectionRun = null;

            // Walks the list remembering the last header seen; a category row is selected only
            // while that header's name matches the tapped one and its id list contains the
            // category. Section taps only select, never clear.
            for (Object object : categoriesList) {
                if (object instanceof Section) {
                    Section sectionCurrentAux = (Section) object;
                    sectionRun = sectionCurrentAux;
                    if(sectionCurrentAux.getName().equals(sectionSelect.getName())){
                        currentSection = true;
                    }else{
                        currentSection = false;
                    }
                }else if(object instanceof Category){
                    Category categoryAux = (Category)object;
                    if(currentSection && sectionRun.getCategoriesId().contains(categoryAux.getId())){
                        categoryAux.setOwnMixSelected(true);
                    }
                }
            }

            categoriesOwnMixAdapter.notifyDataSetChanged();
        }
    }
}
