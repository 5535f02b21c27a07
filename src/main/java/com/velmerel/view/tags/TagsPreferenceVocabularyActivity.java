/*
 * Offers the tags as a one-column list where only one can be chosen, under a prompt to pick a
 * vocabulary level. Setup mirrors the multi-select preference screen: the adapter is built over
 * the activity's own tags list, loadTags fills it and marks the saved tags, and each tap rewrites
 * the selection and saves it straight to SettingsManager. It uses the same activity_tags layout
 * and registers the same Favorites View action.
 */
package com.velmerel.view.tags;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Tag;
import com.velmerel.motivation.R;
import com.velmerel.view.tags.adapter.TagsBigAdapter;

import java.util.ArrayList;

public class TagsPreferenceVocabularyActivity extends BaseActivity implements TagsBigAdapter.TagClickListener {

    private ImageView ivClose;
    private TextView txtInfoTags;
    private RecyclerView listTags;

    private ArrayList<Tag> tags = new ArrayList<>();
    private TagsBigAdapter tagsAdapter;

    private void bindUI() {
        ivClose = findViewById(R.id.ivClose);
        listTags = findViewById(R.id.listTags);
        txtInfoTags = findViewById(R.id.txtInfoTags);
    }

    private void loadDarkMode() {
        if(SettingsManager.isDarkMode()){
            ImageViewCompat.setImageTintList(
                    ivClose,
                    ColorStateList.valueOf(
                            ContextCompat.getColor(this, R.color.white)
                    )
            );
        }
    }

    private void loadData() {
        // One column, unlike the two-column grid of the multi-select screen.
        listTags.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        listTags.setNestedScrollingEnabled(false);
        tagsAdapter = new TagsBigAdapter(tags, this, true, this);
        listTags.setAdapter(tagsAdapter);
        txtInfoTags.setText(getString(R.string.select_vocabulary_level));
        loadTags();
    }

    private void loadTags() {
        tags.addAll(AppDataManager.getTags(this));

        // Saved tags are matched by id and flipped; if more than one is saved, more than one row
        // shows as selected until the first tap clears the rest.
        for (Tag pTag : SettingsManager.getTags()){
            for (Tag tag : tags){
                if (tag.getId().equals(pTag.getId())) {
                    tag.toggleSelected();
                }
            }
        }

        if (tagsAdapter != null) {
            tagsAdapter.updateItems(tags);
        }
    }

    private void saveSelectedTags() {
        ArrayList<Tag> selectedTags = new ArrayList<>();
        for (Tag tag: tags) {
            if (tag.isSelected()){
                selectedTags.add(tag);
            }
        }

        SettingsManager.saveTags(selectedTags);
        // After a tap this stores a one-element list, then calls the boolean overload with true.
        SettingsManager.saveTags(true);
    }

    private void setListeners() {
        ivClose.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
        });
    }


    private void setTheme() {
        ImageViewCompat.setImageTintList(
                ivClose,
                ColorStateList.valueOf(
                        ContextCompat.getColor(this, R.color.textColorDark)
                )
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);

        MixpanelManager.registerAction("Favorites View", null, null);

        bindUI();
        setListeners();
        setTheme();
        loadData();
        // loadDarkMode runs after setTheme so its white tint wins in dark mode.
        loadDarkMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void tagClicked(View view, int position) {
        // Clearing every tag before the toggle leaves exactly one selected. Example: A is selected
        // and C is tapped; all go false, then C flips to true. Tapping the selected A clears it
        // and flips it back, so the choice can be changed but not removed.
        for (Tag tag : tags){
            tag.setSelected(false);
        }

        tags.get(position).toggleSelected();
        tagsAdapter.updateItems(tags);
        saveSelectedTags();
    }
}
