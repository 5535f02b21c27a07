/*
 * Lists mood situations read from the mood data and asks a question above them; tapping one opens
 * MoodCategoriesActivity for a result. When that returns RESULT_OK, this screen passes the
 * "mood_category" flag on to its own caller as RESULT_OK and closes.
 */
package com.velmerel.view.mood;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import com.velmerel.managers.AppDataManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Mood;
import com.velmerel.model.MoodJson;
import com.velmerel.motivation.R;
import com.velmerel.view.mood.adapters.SituationAdapter;

import java.util.ArrayList;

public class MoodSituationActivity extends BaseActivity implements SituationAdapter.Callback {

    private RecyclerView listSituation;
    private ImageView ivClose;
    private ImageView ivHistory;
    private TextView txtQuestion;

    private SituationAdapter situationsListAdapter;
    private ArrayList<Mood> situations = new ArrayList<>();
    /**
     * Holds the parsed mood data; its situation part supplies both the question text and the list
     * items.
     */
    private MoodJson moodJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mood_situation);
        MixpanelManager.registerAction("Mood Situation View", null, null);
        // setTheme must come before loadDarkMode, because in dark mode loadDarkMode overrides the
        // close icon tint that setTheme applies.
        bindUI();
        setListeners();
        setTheme();
        loadSituations();
        loadDarkMode();
    }

    private void bindUI() {
        ivClose = findViewById(R.id.ivClose);
        ivHistory = findViewById(R.id.ivHistory);
        listSituation = findViewById(R.id.listSituation);
        txtQuestion = findViewById(R.id.txtQuestion);
    }

    private void loadDarkMode() {
        if (SettingsManager.isDarkMode()) {
            ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
            ImageViewCompat.setImageTintList(ivHistory, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        } else {
            ImageViewCompat.setImageTintList(ivHistory, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
        }
    }

    private void setListeners() {

        // Closing plays the same slide animation as the back button.
        ivClose.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
        });

        ivHistory.setOnClickListener(view -> {
            startActivity(new Intent(this, MoodHistoryActivity.class));
        });
    }

    private void setTheme() {
        ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
    }

    public void loadSituations() {
        // The adapter is created on the empty list and filled later. addAll on the same list
        // followed by setItems refreshes it.
        situationsListAdapter = new SituationAdapter(situations,this, this);
        listSituation.setLayoutManager(new LinearLayoutManager(this));
        listSituation.setAdapter(situationsListAdapter);

        moodJson = AppDataManager.getMoodsInformation(this);
        txtQuestion.setText(moodJson.getSituation().getQuestion());

        if(situationsListAdapter != null){
            situations.addAll(moodJson.getSituation().getSituations());
            situationsListAdapter.setItems(situations);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
    ############################################################
    ################## callbacks
    ############################################################
    */

    @Override
    public void onSituationClick(int position) {
        // position indexes the situations list that backs the adapter.
        Mood situationItem = situations.get(position);

        Intent moodCategories = new Intent(this, MoodCategoriesActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MoodCategoriesActivity already in the task and closes
        // anything above it, instead of stacking a second one.
        moodCategories.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        moodCategories.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        moodCategories.putExtra("situation_selected", situationItem);
        // Request code 7; onActivityResult does not check it and treats any RESULT_OK the same
        // way.
        startActivityForResult(moodCategories, 7);

    }

    /*
    ############################################################
    ################## onActivityResult
    ############################################################
    */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this screen open so the user can pick another situation.
        if(resultCode == RESULT_OK) {
            // An empty result intent yields false here, so only a category pick passes true on.
            boolean fromMood = data.getBooleanExtra("mood_category", false);
            Intent intent = new Intent();
            intent.putExtra("mood_category", fromMood);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
