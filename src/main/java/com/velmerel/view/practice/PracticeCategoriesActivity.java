/*
 * Lists the practice categories and sends each tap to one of three places: the premium screen for
 * a locked category, an empty-state screen for an empty favorites or own-quotes category, or a
 * dialog that picks a practice length. The dialog then opens PracticeActivity with the category id
 * and the chosen length. The adapter reports only a row position, which is resolved against the
 * same categories list it displays. A successful premium purchase rebinds the list so the lock
 * icons update.
 */
package com.velmerel.view.practice;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.FavoritesManager;
import com.velmerel.managers.OwnQuotesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Category;
import com.velmerel.motivation.R;
import com.velmerel.view.practice.adapters.PracticeCategoriesAdapter;
import com.velmerel.view.premium.PremiumActivity;

import java.util.ArrayList;
import java.util.Collections;

public class PracticeCategoriesActivity extends BaseActivity implements PracticeCategoriesAdapter.Callback {

    /**
     * Intent extra keys for the category id and the chosen practice length sent to
     * PracticeActivity.
     */
    public static final String PRACTICE_TYPE = "practice_type";
    public static final String PRACTICE_CATEGORY = "practice_category";

    /**
     * Values stored under PRACTICE_TYPE, one for each dialog button.
     */
    public static final int PRACTICE_QUICK = 1;
    public static final int PRACTICE_REGULAR = 2;
    public static final int PRACTICE_EXPERT = 3;

    /**
     * Request code for the premium screen, matched again in onActivityResult.
     */
    public static final int PREMIUM_PURCHASED = 3;

    private ImageView ivClose;

    /**
     * Replaced in loadData and handed to the adapter, so a row position from onCategoryClick
     * indexes the same order the user sees.
     */
    private ArrayList<Category> categories = new ArrayList<>();


    private RecyclerView listCategories;
    private PracticeCategoriesAdapter practiceCategoriesAdapter;

    private AppCompatDialog practiceDialog;

    /**
     * Set by loadDarkMode and read each time showPracticeDialog builds a dialog.
     */
    private int dialogStyle = R.style.DialogStyleLight;


    private View linearDivider;
    private NestedScrollView scroll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme applies the light tint first so loadDarkMode can override it afterwards.
        // loadData needs bindUi to have found the RecyclerView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_categories);
        bindUi();
        setListeners();
        setTheme();
        loadData();
        loadDarkMode();
    }


    private void bindUi() {
        ivClose = (ImageView) findViewById(R.id.ivClose);
        listCategories = (RecyclerView) findViewById(R.id.recyclerView);
        linearDivider = findViewById(R.id.linearDivider);
        scroll = (NestedScrollView) findViewById(R.id.scroll);
    }



    private void setListeners() {

        // Close Activity
        ivClose.setOnClickListener((view) -> finish());



        // Hide the divider while the list is scrolled to the top
        scroll.getViewTreeObserver().addOnScrollChangedListener(() -> {

            // At scrollY 0 the list sits at its top, so the divider is hidden. Any downward offset
            // shows it.
            if( scroll.getScrollY() == 0 ) {
                linearDivider.setVisibility(View.GONE);
            }else{
                linearDivider.setVisibility(View.VISIBLE);
            }


        });


    }


    /**
     * Builds a fresh dialog on every call, which replaces the previous practiceDialog reference.
     */
    private void showPracticeDialog(Category category) {
        practiceDialog = new AppCompatDialog(this, dialogStyle);
        practiceDialog.setContentView(R.layout.dialog_practice);
        practiceDialog.setCanceledOnTouchOutside(true);

        TextView txtCategory = (TextView) practiceDialog.findViewById(R.id.txtCategory);
        TextView sendFeedback = (TextView) practiceDialog.findViewById(R.id.cancel);
        Button btnQuick = (Button) practiceDialog.findViewById(R.id.btnQuick);
        Button btnRegular = (Button) practiceDialog.findViewById(R.id.btnRegular);
        Button btnExpert = (Button) practiceDialog.findViewById(R.id.btnExpert);
        LinearLayout linearDialog = (LinearLayout) practiceDialog.findViewById(R.id.linearDialog);

        // Only the dark case swaps the background. In light mode the layout's own background
        // stays.
        if (SettingsManager.isDarkMode()) {
            linearDialog.setBackground(getResources().getDrawable(R.drawable.bg_rounded_corners_dark));
        }

        txtCategory.setText(category.getTitle());

        Window window = practiceDialog.getWindow();
        // Stretches the dialog to full screen width, with its height sized to its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // One Intent is shared by all three buttons. Each button overwrites PRACTICE_TYPE before
        // starting the activity. CLEAR_TOP with SINGLE_TOP reuses a PracticeActivity already on
        // the back stack instead of stacking a new one.
        Intent intent = new Intent(this, PracticeActivity.class);
        intent.putExtra(PRACTICE_CATEGORY, category.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


        btnQuick.setOnClickListener((view) -> {
            intent.putExtra(PRACTICE_TYPE, PRACTICE_QUICK);
            startActivity(intent);
            practiceDialog.dismiss();
        });

        btnRegular.setOnClickListener((view) -> {
            intent.putExtra(PRACTICE_TYPE, PRACTICE_REGULAR);
            startActivity(intent);
            practiceDialog.dismiss();
        });

        btnExpert.setOnClickListener((view) -> {
            intent.putExtra(PRACTICE_TYPE, PRACTICE_EXPERT);
            startActivity(intent);
            practiceDialog.dismiss();
        });

        // Cancel closes the dialog
        sendFeedback.setOnClickListener((view) -> {
            practiceDialog.dismiss();
        });
        // A newly built dialog is never already showing. The isFinishing check keeps it from being
        // shown over an activity that is closing.
        if (!practiceDialog.isShowing() && !isFinishing()) {
            practiceDialog.show();
        }
    }

    private void loadCategorySelected(Category category) {

        // The favorites id is the resource string with the language suffix appended, while the
        // own-quotes id below has no suffix. Both empty cases open PracticeEmptyActivity, with the
        // flag set to true for favorites and false for own quotes.
        if(category.getId().equals(getString(R.string.favorites_category)+ SettingsManager.getLanguageFiles()) && FavoritesManager.getFavorites().isEmpty()){

            Intent intent = new Intent(this, PracticeEmptyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(PracticeEmptyActivity.TYPE_FAVORITES, true);
            startActivity(intent);

        }else if(category.getId().equals(getString(R.string.own_quotes_category))&& OwnQuotesManager.getOwnQuotes().isEmpty()){

            Intent intent = new Intent(this, PracticeEmptyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(PracticeEmptyActivity.TYPE_FAVORITES, false);
            startActivity(intent);
        }else{
            showPracticeDialog(category);
        }
    }


    /**
     * Runs after setTheme, so in dark mode the white tint replaces the light one. It also picks
     * the dialog style used by later dialogs.
     */
    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            dialogStyle = R.style.DialogStyleDark;
            ImageViewCompat.setImageTintList(ivClose,  ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));

        } else {
            dialogStyle = R.style.DialogStyleLight;
            ImageViewCompat.setImageTintList(ivClose,  ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
        }
    }


    public void loadData() {


        // Needs at least three categories, or the swaps below throw IndexOutOfBoundsException.
        categories = AppDataManager.getInformation(this).getCategories();


        // The two swaps move the first category to third place: [A,B,C,D] becomes [B,A,C,D], then
        // [B,C,A,D].
        Collections.swap(categories, 0, 1);
        Collections.swap(categories, 1, 2);

        practiceCategoriesAdapter = new PracticeCategoriesAdapter(categories, this, this);
        listCategories.setLayoutManager(new LinearLayoutManager(this));
        listCategories.setAdapter(practiceCategoriesAdapter);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Rebinding every row lets onBindViewHolder re-check SettingsManager.isPremium and hide
        // the lock icons.
        if (requestCode == PREMIUM_PURCHASED && resultCode == RESULT_OK) {
            practiceCategoriesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_CANCELED with an empty Intent to whichever screen started this one.
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
        super.onBackPressed();
    }

    public void setTheme() {

        // Gives the close icon the light-mode tint. loadDarkMode replaces it when dark mode is on.
        ImageViewCompat.setImageTintList(ivClose,
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));

    }

    private void goPremiumActivity() {

        Intent intent = new Intent(this, PremiumActivity.class);
        // Tells the premium screen that it was opened from practice.
        intent.putExtra("origin", "Practice");

        startActivityForResult(intent, PREMIUM_PURCHASED);
    }

    @Override
    public void onCategoryClick(int position) {

        // A category is unlocked if the user is premium, its id is "my_affirmations", or it is
        // marked free. This is the same rule the adapter uses to hide the lock icon.
        if (SettingsManager.isPremium() || categories.get(position).getId().equals("my_affirmations")
                    || categories.get(position).isFree()) {
            loadCategorySelected(categories.get(position));

        } else {
            goPremiumActivity();
        }
    }
}
