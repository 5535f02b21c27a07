/*
 * Shows the saved own-mix selection as a checklist of Category rows under Section headers, and
 * saves the checked rows through CategoryManager when Save is tapped. onCreate binds views and
 * listeners. loadData then builds the adapter around categoriesList, marks saved categories on
 * Information by exact id and fills the list. For English, the list also carries collection rows
 * placed after the "Categories" section's rows. Handlers walk the mixed list by type and redraw
 * with notifyDataSetChanged.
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
import com.velmerel.managers.CollectionsManager;
import com.velmerel.managers.FavoritesManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.OwnQuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.model.Collection;
import com.velmerel.model.Information;
import com.velmerel.model.Section;
import com.velmerel.motivation.R;
import com.velmerel.view.categories.adapters.CategoriesOwnMixAdapter;
import com.velmerel.view.favorites.FavoritesActivity;
import com.velmerel.view.menu.YourOwnEmptyActivity;

import java.util.ArrayList;

public class CategoriesOwnMixMotivationActivity extends BaseActivity implements CategoriesOwnMixAdapter.RecyclerViewClickListener {

    private ImageView ivClose;
    private RecyclerView listCategories;
    private TextView txtSelectAll;
    private TextView txtSave;

    /**
     * Section and Category rows in display order. This is the same list the adapter was given.
     */
    private ArrayList<Object> categoriesList = new ArrayList<>();

    private Information information;
    private CategoriesOwnMixAdapter categoriesOwnMixAdapter;

    //Variables
    private boolean showSelectAll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_own_mix);

        MixpanelManager.registerAction("Categories View", null, null);

        bindUi();
        setListeners();
        loadDarkMode();
        loadData();
    }

    /*Bind UI Components*/
    private void bindUi(){
        ivClose = findViewById(R.id.ivClose);
        listCategories = findViewById(R.id.recyclerView);
        txtSelectAll = findViewById(R.id.txtSelectAll);
        txtSave = findViewById(R.id.txtSave);
    }

    private void setListeners() {
        ivClose.setOnClickListener(v -> finish());
        txtSelectAll.setOnClickListener(v -> doActionSelectAllButton());
        txtSave.setOnClickListener(v -> updateSelectedCategoriesAndBack());
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));

        } else {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
        }
    }

    /*Get Data*/
    private void loadData() {
        // The adapter must exist before loadCategoriesSelected, because selectAllCategories
        // notifies it.
        categoriesOwnMixAdapter = new CategoriesOwnMixAdapter(categoriesList, this, this);
        listCategories.setLayoutManager(new LinearLayoutManager(this));
        listCategories.setAdapter(categoriesOwnMixAdapter);

        information = AppDataManager.getInformation(this);
        loadCategoriesSelected();
        loadSectionsAndCategories();
    }

    /**
     * position indexes categoriesList directly, so it has to match the adapter's row order.
     */
    @Override
    public void recyclerViewListClicked(View v, int position) {
        if (categoriesList.get(position) instanceof Category) {
            Category category = (Category) categoriesList.get(position);
            // The favorites id must equal the favorites_category string plus the language-files
            // suffix. Together with an empty favorites store, that opens FavoritesActivity instead
            // of toggling.
            if(category.getId().equals(getString(R.string.favorites_category) + SettingsManager.getLanguageFiles()) && FavoritesManager.getFavorites().isEmpty()) {
                startActivity(new Intent(this, FavoritesActivity.class));
            }
            else if (category.getId().equals(getString(R.string.own_quotes_category)) && OwnQuotesManager.getAllQuotes().isEmpty()) {
                startActivity(new Intent(this, YourOwnEmptyActivity.class));
            }
            else {
                boolean isSelected;
                //Update local list and selected castegory
                if (category.isOwnMixSelected()){
                    category.setOwnMixSelected(false);
                    isSelected = false;
                }
                else {
                    category.setOwnMixSelected(true);
                    isSelected = true;
                }
                // Rows that share the tapped id all get the new flag, so a category listed under
                // two sections stays consistent.
                for (Object item : this.categoriesList) {
                    if (item instanceof Category) {
                        Category categoryItem = (Category)item;
                        if (categoryItem.getId().equals(category.getId())){
                            categoryItem.setOwnMixSelected(isSelected);
                        }
                    }
                }

                //Update Adapter and Recycler
                categoriesOwnMixAdapter.notifyDataSetChanged();
            }
        }
        else if (categoriesList.get(position) instanceof Section) {
            // Selects this header's categories after it, up to the next header. It never unselects.
            // Headers are matched by name.
            Section section = (Section) categoriesList.get(position);
            boolean isSectionSelected = false;
            // The last header passed. While isSectionSelected is true, this header has the tapped
            // name, and its id list filters the rows below it. For example, with a tapped header
            // listing ids a and b followed by rows a, b, c, d, only a and b are selected.
            Section sectionRun = null;
            for (Object item: categoriesList) {
                if (item instanceof Section) {
                    sectionRun = (Section) item;
                    if (((Section) item).getName().equals(section.getName())) {
                        isSectionSelected = true;
                        continue;
                    } else {
                        isSectionSelected = false;
                    }
                }
                if (item instanceof Category){

                    // The collections header lists no ids; the headerless "Categories" rows that
                    // follow another header are not among that header's ids.
                    if (isSectionSelected && (sectionRun.getCategoriesId().isEmpty()
                            || sectionRun.getCategoriesId().contains(((Category) item).getId()))){
                        ((Category) item).setOwnMixSelected(true);
                    }
                }
            }
            categoriesOwnMixAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears every Information category, then marks the ones whose id equals a saved id. When
     * nothing is saved, the first category becomes the default, so at least one category must
     * exist.
     */
    private void loadCategoriesSelected(){
        ArrayList<Category> categoriesSelected = CategoryManager.getCategoriesOwnMix();
        selectAllCategories(false);
        //Get categories selected
        if (categoriesSelected.isEmpty()){
            information.getCategories().get(0).setOwnMixSelected(true);
        } else {
            //Get categorie and compare with selected
            for (Category categorySelected : categoriesSelected) {
                for (Category category : information.getCategories()) {
                    if (categorySelected.getId().equals(category.getId())) {
                        category.setOwnMixSelected(true);
                    }
                }
            }
        }
    }

    //Whether the given id is among the saved own mix categories
    private boolean checkCollectionSelected(String collectionId) {
        ArrayList<Category> categoriesSelected = CategoryManager.getCategoriesOwnMix();
        for (Category category : categoriesSelected) {
            if (category.getId().equals(collectionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each section adds its header unless it is named "Categories", then the Information
     * categories whose ids it lists, in Information's order rather than the section's id order.
     * Without sections, every category is listed with no header.
     */
    private void loadSectionsAndCategories(){
        ArrayList<Section> sections = information.getSections();
        ArrayList<Category> categories = information.getCategories();

        // A section named exactly "Categories" gets no header row, but its categories are still
        // listed. Its rows then sit under the previous header, but a header click selects only
        // that header's own categories.
        if (!sections.isEmpty()){
            for (Section section: sections){
                //Add section
                if (!section.getName().equals("Categories")){
                    categoriesList.add(section);
                }

                //Get categories for section
                for (Category category : categories) {
                    if (section.getCategoriesId().contains(category.getId())) {
                        categoriesList.add(category);
                    }
                }

                // COLLECTIONS
                if (!CollectionsManager.getCollections().isEmpty() && SettingsManager.getLanguage().contains("en") && section.getName().equals("Categories"))  {
                    categoriesList.add(new Section(getString(R.string.collections), new ArrayList<>()));
                    for (Collection collection: CollectionsManager.getCollections()) {
                        categoriesList.add(new Category(collection.getId(), checkCollectionSelected(collection.getId()), collection.getName()));
                    }
                }
            }
        }
        else {
            categoriesList.addAll(information.getCategories());

            // COLLECTIONS
            if (!CollectionsManager.getCollections().isEmpty() && SettingsManager.getLanguage().contains("es")) {
                categoriesList.add(new Section(getString(R.string.collections), new ArrayList<>()));
                for (Collection collection: CollectionsManager.getCollections()) {
                    categoriesList.add(new Category(collection.getId(), checkCollectionSelected(collection.getId()), collection.getName()));
                }
            }
        }

        //Update list
        if (categoriesOwnMixAdapter != null) {
            categoriesOwnMixAdapter.updateItems(categoriesList);
        }
    }

    /**
     * Only Information's categories are changed; collection rows keep the flag they were built
     * with.
     */
    private void selectAllCategories(boolean isSelected){
        //Update categories
        for (Category category : information.getCategories()) {
            category.setOwnMixSelected(isSelected);
        }

        //Update Adapter and Recycler
        categoriesOwnMixAdapter.notifyDataSetChanged();
    }

    private void updateSelectedCategoriesAndBack(){
        // The stored own mix is cleared and rebuilt from every selected Category row, collections
        // included, before RESULT_OK is returned.
        CategoryManager.clearCategoriesOwnMix();
        //Save every selected category
        for (Object item : this.categoriesList) {
            if (item instanceof Category){
                if (((Category) item).isOwnMixSelected()) {
                    CategoryManager.addCategoryOwnMix(((Category) item));
                }
            }
        }
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Applies showSelectAll to every Category row, shows the opposite action on the button, then
     * flips the flag.
     */
    private void doActionSelectAllButton() {
        //Select or unselect every category
        for (Object item : this.categoriesList) {
            if (item instanceof Category){
                ((Category) item).setOwnMixSelected(showSelectAll);
            }
        }
        //Update buttons
        if (showSelectAll) {
            txtSelectAll.setText(getString(R.string.unselect_all));
        } else {
            txtSelectAll.setText(getString(R.string.select_all));
        }
        showSelectAll = !showSelectAll;
        categoriesOwnMixAdapter.notifyDataSetChanged();
    }
}
