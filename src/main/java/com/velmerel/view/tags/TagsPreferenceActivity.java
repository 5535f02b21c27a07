/*
 * Lets the user pick any number of tags from a two-column grid and stores the picks at once
 * through SettingsManager. onCreate binds the views, then builds a TagsBigAdapter over the
 * activity's own tags list before loadTags fills it, so adapter and activity share one list. Each
 * tap flips the tag at that position, rebinds the grid and writes every selected tag back, so
 * leaving the screen needs no save step.
 */
package com.velmerel.view.tags;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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

public class TagsPreferenceActivity extends BaseActivity implements TagsBigAdapter.TagClickListener {

    private ImageView ivClose;
    private RecyclerView listTags;

    private ArrayList<Tag> tags = new ArrayList<>();
    private TagsBigAdapter tagsAdapter;

    private void bindUI() {
        ivClose = findViewById(R.id.ivClose);
        listTags = findViewById(R.id.listTags);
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

        listTags.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        listTags.setNestedScrollingEnabled(false);
        // fromSettings is true so selected tags show their check image; the still-empty tags list
        // is passed now and filled by loadTags.
        tagsAdapter = new TagsBigAdapter(tags, this, true, this);
        listTags.setAdapter(tagsAdapter);

        loadTags();
    }

    private void loadTags() {
        tags.addAll(AppDataManager.getTags(this));

        // Selection is flipped, not set, for each saved tag whose id matches, starting from the
        // state AppDataManager returned; a saved id listed twice flips its tag back.
        for (Tag pTag : SettingsManager.getTags()){
            for (Tag tag : tags){
                if (tag.getId().equals(pTag.getId())) {
                    tag.toggleSelected();
                }
            }
        }

        // On the path from loadData the adapter already exists, so this rebinds the grid with the
        // filled list.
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
        // The list is stored first, then the boolean overload of saveTags is called with true.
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
        // bindUI must run first because the later steps use ivClose and listTags; loadDarkMode
        // comes after setTheme so in dark mode its white tint replaces the textColorDark one.
        loadData();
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
        // position indexes this activity's tags, the same list the adapter shows, so the toggle
        // here is what the rebind below paints.
        tags.get(position).toggleSelected();
        tagsAdapter.updateItems(tags);
        saveSelectedTags();
    }
}
