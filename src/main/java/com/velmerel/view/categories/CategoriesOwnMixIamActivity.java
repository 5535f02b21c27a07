/*
 * Shows the saved own-mix selection as a checklist of Category rows grouped under Section header
 * rows. The user can toggle single rows, whole sections or everything, and tapping Save writes the
 * selected rows back through CategoryManager. onCreate binds views and listeners before loadData.
 * loadData builds the adapter around the shared categoriesList, marks saved categories on
 * Information and only then fills the list. Every handler walks that mixed list and tells rows
 * apart by type.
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

public class CategoriesOwnMixIamActivity extends BaseActivity implements CategoriesOwnMixAdapter.RecyclerViewClickListener {

    private ImageView ivClose;
    private RecyclerView listCategories;
    private TextView txtSelectAll;
    private TextView txtSave;

    /**
     * Section and Category rows in display order. The adapter was given this same list, so
     * changing it and then calling notifyDataSetChanged redraws the screen.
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
        // The adapter must exist before loadCategoriesSelected runs, because selectAllCategories
        // calls notifyDataSetChanged on it.
        categoriesOwnMixAdapter = new CategoriesOwnMixAdapter(categoriesList, this, this);
        listCategories.setLayoutManager(new LinearLayoutManager(this));
        listCategories.setAdapter(categoriesOwnMixAdapter);

        information = AppDataManager.getInformation(this);
        // Selection flags go on Information's categories first. loadSectionsAndCategories then
        // takes its section rows from the same Information.
        loadCategoriesSelected();
        loadSectionsAndCategories();
    }

    /**
     * position indexes categoriesList directly, so it has to match the adapter's row order. A
     * Category tap toggles the row or opens an empty-state screen, and a Section tap selects rows
     * in bulk.
     */
    @Override
    public void recyclerViewListClicked(View v, int position) {
        if (categoriesList.get(position) instanceof Category) {
            Category category = (Category) categoriesList.get(position);
            // The favorites row matches when its id contains the favorites_category string, and
            // the own-quotes row only on an exact id. Each opens its screen, without toggling,
            // only while its store is empty.
            if(category.getId().contains(getString(R.string.favorites_category)) && FavoritesManager.getFavorites().isEmpty()) {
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
                // One category can appear as several rows, for example when two sections list its
                // id. Every row with the same id gets the new flag so that they stay in step.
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
            // Every Category row after a header with the tapped name is selected, up to the next
            // header with another name. Rows before the first header, such as the English
            // favorites and own rows, are never reached. A header tap never unselects.
            Section section = (Section) categoriesList.get(position);
            boolean isSectionSelected = false;
            for (Object item: categoriesList) {
                if (item instanceof Section) {
                    if (((Section) item).getName().equals(section.getName())) {
                        isSectionSelected = true;
                        continue;
                    } else {
                        isSectionSelected = false;
                    }
                }
                if (item instanceof Category){

                    if (isSectionSelected){
                        ((Category) item).setOwnMixSelected(true);
                    }
                }
            }
            categoriesOwnMixAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears every Information category, then marks the ones that match the saved own mix. When
     * nothing is saved, the first category becomes the default, so Information must hold at least
     * one category.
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
                    // This is a substring match, so one saved id marks every category whose id
                    // includes it.
                    if (category.getId().contains(categorySelected.getId())) {
                        category.setOwnMixSelected(true);
                    }
                }
            }
        }
    }

    //Whether a saved own mix category id contains the given id
    private boolean checkCollectionCategorySelected(String collectionId) {
        ArrayList<Category> categoriesSelected = CategoryManager.getCategoriesOwnMix();
        for (Category category : categoriesSelected) {
            if (category.getId().contains(collectionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the language contains "en", the favorites and own rows come first, then a Collections
     * header and its collection rows. Each section header follows, with the Information categories
     * whose ids it lists. Without sections, all categories are listed with no header, and
     * collections follow only when the language contains "es".
     */
    private void loadSectionsAndCategories() {
        ArrayList<Section> sections = information.getSections();
        ArrayList<Category> categoriesSections = information.getCategories();

        // ADD FAVORITES, MY OWN FIRST
        if (SettingsManager.getLanguage().contains("en")) {
            // These are new Category objects whose flag comes from the saved list, not from
            // Information.
            categoriesList.add(new Category("favorites", checkCollectionCategorySelected("favorites"), getString(R.string.my_favorites)));
            categoriesList.add(new Category("my_affirmations", checkCollectionCategorySelected("my_affirmations"), getString(R.string.my_own)));
        }

        // COLLECTIONS IF EN
        if (!CollectionsManager.getCollections().isEmpty() && SettingsManager.getLanguage().contains("en"))  {
            categoriesList.add(new Section(getString(R.string.collections), new ArrayList<>()));
            for (Collection collection: CollectionsManager.getCollections()) {
                categoriesList.add(new Category(collection.getId(), checkCollectionCategorySelected(collection.getId()), collection.getName()));
            }
        }

        if (!sections.isEmpty()) {
            for (Section section: sections) {
                //Add section
                categoriesList.add(section);

                //Get categories for section
                for (Category category: categoriesSections) {
                    // A category listed by several sections is added once under each of them.
                    if (section.getCategoriesId().contains(category.getId())) {
                        categoriesList.add(category);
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
                    categoriesList.add(new Category(collection.getId(), checkCollectionCategorySelected(collection.getId()), collection.getName()));
                }
            }
        }

        //Update list
        if (categoriesOwnMixAdapter != null) {
            categoriesOwnMixAdapter.updateItems(categoriesList);
        }
    }

    /**
     * Only Information's categories are changed here; collection, favorites and own rows keep
     * their flags.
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
        // The stored own mix is cleared and then rebuilt from every selected Category row,
        // collection rows included, before RESULT_OK is returned.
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
     * Applies showSelectAll to every Category row and leaves headers untouched. The button then
     * shows the opposite action.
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
