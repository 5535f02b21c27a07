/*
 * Shows the available fonts as an expandable list of families and their variants, filters the
 * families by a search box, and returns the tapped font's name to the caller. FontsThemeManager
 * supplies a TreeMap from each family Font to its child fonts, and the sorted key list becomes the
 * group titles of a FontsThemeAdapter. Every search rebuilds the adapter from a filtered copy of
 * that map. Clearing the text reloads the full map. The empty-state view is shown only while a
 * search returns no families.
 */
package com.velmerel.view.themes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.base.BaseActivity;
import com.velmerel.managers.FontsThemeManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Font;
import com.velmerel.motivation.R;
import com.velmerel.view.themes.adapters.FontsThemeAdapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class ThemeFontsActivity extends BaseActivity implements FontsThemeAdapter.Callback {

    private ExpandableListView expandableListFonts;
    private ImageView ivClose;
    private EditText editSearch;
    private ImageView imgClearSearch;
    private ImageView imgSearch;
    private LinearLayout linearEmpty;
    private RelativeLayout relativeSearch;

    /**
     * Full family-to-variants map from FontsThemeManager; its key order sets the group order in
     * the list.
     */
    private TreeMap<Font, ArrayList<Font>> fonts;
    /**
     * Filtered view of fonts for the current query; null means no search is active, which keeps
     * the empty-state view hidden.
     */
    private TreeMap<Font, ArrayList<Font>> fontsSearch;

    private ArrayList<Font> fontsTitleSearch;
    private ArrayList<Font> fontsTitle;

    private FontsThemeAdapter fontsThemeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_make_theme_fonts);

        MixpanelManager.registerAction("Themes View", null, null);

        bindUi();

        setListeners();

        loadFonts();

        loadDarkMode();
    }

    private void bindUi() {
        expandableListFonts = (ExpandableListView) findViewById(R.id.expandableListFonts);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        editSearch = findViewById(R.id.editSearch);
        imgClearSearch = (ImageView) findViewById(R.id.imgClearSearch);
        linearEmpty = (LinearLayout) findViewById(R.id.linearEmpty);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        relativeSearch = (RelativeLayout) findViewById(R.id.relativeSearch);
    }

    /**
     * Matches on the family (group) name only, case-insensitively, so a variant name alone never
     * matches. For example, the query "ro" keeps a family whose name is "Roboto".
     */
    private void doSearch(String search) {
        imgClearSearch.setVisibility(View.VISIBLE);
        fontsSearch = new TreeMap<>();
        fontsTitleSearch = new ArrayList<>();

        for(Map.Entry<Font, ArrayList<Font>> entry : fonts.entrySet()){
            Font font = entry.getKey();
            ArrayList<Font> fontList = entry.getValue();

            if(font.getName().toLowerCase().contains(search.toLowerCase())){
                fontsSearch.put(font, fontList);
            }
        }

        fontsTitleSearch = new ArrayList<>(fontsSearch.keySet());
        // A new adapter is built for each keystroke, not an update of the old one.
        fontsThemeAdapter = new FontsThemeAdapter(this, fontsTitleSearch, fontsSearch, this);
        expandableListFonts.setAdapter(fontsThemeAdapter);
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(imgSearch, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.grey)));
            ImageViewCompat.setImageTintList(imgClearSearch, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.grey)));
            relativeSearch.setBackground(this.getResources().getDrawable(R.drawable.bg_rounded_dm));
            editSearch.setTextColor(this.getResources().getColor(android.R.color.white));
            editSearch.setHintTextColor(this.getResources().getColor(android.R.color.white));

        } else {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
        }
    }

    private void loadFonts() {
        fonts = FontsThemeManager.getFonts();
        fontsTitle =  new ArrayList<>(fonts.keySet());
        fontsThemeAdapter = new FontsThemeAdapter(this, fontsTitle, fonts, this);
        expandableListFonts.setAdapter(fontsThemeAdapter);
    }

    private void setListeners() {

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgClearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which already resets the search and
                // reloads the fonts; the list and empty view are then reset here as well.
                editSearch.setText("");
                imgClearSearch.setVisibility(View.GONE);
                expandableListFonts.setVisibility(View.VISIBLE);
                linearEmpty.setVisibility(View.GONE);
                closeKeyboard();
                loadFonts();
            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length()==0) {
                    // No search active: forget the previous results
                    fontsSearch = null;
                    loadFonts();
                } else {
                    doSearch(charSequence.toString());
                }
                // Only an active search with no results hides the list; an empty query or a
                // non-empty result keeps the list visible.
                if(fontsSearch!=null && fontsSearch.isEmpty()){
                    expandableListFonts.setVisibility(View.GONE);
                    linearEmpty.setVisibility(View.VISIBLE);
                } else {
                    expandableListFonts.setVisibility(View.VISIBLE);
                    linearEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        expandableListFonts.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                fontsThemeAdapter.notifyDataSetChanged();
                // Returning false lets the list expand or collapse the group as usual after the
                // refresh.
                return false;
            }
        });
    }

    @Override
    public void onFontChildClick(Font font) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("fontSelected", font.getName());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onFontParentClick(Font font) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("fontSelected", font.getName());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    public void closeKeyboard() {
        try {
            // Any failure while hiding the keyboard is ignored, so the clear action still
            // completes.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
        } catch (Exception e) {

        }
    }
}
